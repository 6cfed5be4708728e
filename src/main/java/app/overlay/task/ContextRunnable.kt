package app.overlay.task

import android.content.Context
import android.util.Log

/**
 * The delayed start-up step that TaskRunnable kind 0 posts (AndroidX ProfileInstaller's
 * "write in background"): kind 0 looks, off the main thread, for the app's baseline profile to
 * install. This build ships none, so the step only reports that.
 */
class ContextRunnable(private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        if (kind != 0) return
        Thread {
            val present = runCatching { context.assets.open("dexopt/baseline.prof").use { true } }.getOrDefault(false)
            Log.d("ProfileInstaller", if (present) "baseline profile present" else "no baseline profile to install")
        }.start()
    }
}
