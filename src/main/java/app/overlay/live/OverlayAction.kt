/*
 * Wraps one numbered OverlayService callback as a no-argument function, so a single class stands
 * for many actions picked by the action code. invoke switches on action: code 0 and any unmatched
 * code return an object, while the rest act on the service and return Unit.
 */
package app.overlay.live

import android.content.Context
import android.content.Intent
import android.view.WindowManager
import app.account.SessionHelper
import app.autoend.AppLog
import app.autoend.SessionSettings
import app.util.ErrorReporter
import com.alvavan.app.MainActivity
import com.alvavan.app.overlay.OverlayService
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * OverlayService 中按编号分派的回调动作
 */
class OverlayAction (
    val service: OverlayService,
    val action: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when(action) {
            0 -> {
                // Returns the cacheDir/liveaudio path each time, creating it only when it is
                // absent.
                return File(service.applicationContext.cacheDir, "liveaudio").apply {
                    if (!exists()) mkdirs()
                }
            }
            1 -> {
                val context: Context = service
                val packageManager = context.packageManager
                // Tries the first package, then the alternate one; if both are null, only a
                // warning is logged.
                val intent = packageManager.getLaunchIntentForPackage("com.ss.android.ugc.aweme")
                    ?: packageManager.getLaunchIntentForPackage("com.ss.android.ugc.aweme.lite")
                if (intent == null) {
                    AppLog.logWarn("OverlayService", "本机未安装抖音，自动下播无从执行")
                } else {
                    // NEW_TASK is needed because the context is a Service, not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    runCatching {
                        context.startActivity(intent)
                    }.onFailure {
                        ErrorReporter.report("唤起抖音失败：", it.message, "OverlayService")
                    }
                }
                return Unit
            }
            2 -> {
                // Guarded so a late callback after the session ended, or while stopping, does
                // nothing.
                if (SessionSettings.pendingSync && !service.stopping) {
                    AppLog.logInfo("OverlayService", "自动下播点击流成功，走 endLive() 收口")
                    service.stopCollecting()
                }
                return Unit
            }
            3 -> {
                // Runs only when a reconnect banner exists or failures were counted, and clears
                // the failure count that LiveStatusMonitor increments before the stop task is
                // launched.
                if (service.reconnectBanner != null || service.statusCode != 0) {
                    service.statusCode = 0
                    service.scope.launch(block = ServiceStopTask(service, null) as suspend CoroutineScope.() -> Unit)
                }
                return Unit
            }
            4 -> {
                service.scope.launch(block = StopCaptureCoroutine(service, null) as suspend CoroutineScope.() -> Unit)
                return Unit
            }
            5 -> {
                // Toggles: detaches when overlayAttached is true, otherwise shows the overlay.
                if (service.overlayAttached) service.detachWebView() else service.showOverlay()
                return Unit
            }
            6 -> {
                service.removeOverlayLayout()
                return Unit
            }
            7 -> {
                service.removeOverlayLayout()
                service.stopCollecting()
                return Unit
            }
            8 -> {
                service.mediaPlayer?.let { SessionHelper.applyPreferredDevice(it) }
                return Unit
            }
            9 -> {
                val player = service.mediaPlayer
                // First tries to re-pin output to the preferred device; if there is no player or
                // pinning fails, the player is muted and paused so audio never falls back to the
                // phone speaker.
                if (player != null && SessionHelper.applyPreferredDevice(player)) {
                    (service.activity as MainActivity?)?.showShortToast("外接声卡已重新接入，音频已切回外设")
                } else {
                    runCatching { service.mediaPlayer?.setVolume(0f, 0f) }
                    runCatching {
                        service.mediaPlayer?.let { if (it.isPlaying) it.pause() }
                    }
                    (service.activity as MainActivity?)?.showShortToast("外接声卡已断开，已静音暂停播讲以防手机外放；请重新插入声卡后继续")
                    AppLog.logWarn("OverlayService", "外设移除后重钉失败 ⇒ 已静音暂停（禁止外放）")
                }
                return Unit
            }
            else -> {
                // Every unmatched code, negatives included, returns the WindowManager.
                return service.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }
        }
    }
}
