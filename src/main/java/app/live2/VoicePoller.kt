/*
 * Every 45 seconds, while the scope is active and the voice page stays visible, refreshes the
 * voice clone list. It then uses pending training jobs and cached voice stages to decide whether
 * to keep polling.
 */
package app.live2

import android.view.View
import app.account.LiveUpdateUtils
import app.autoend.SessionSettings
import app.autoend.TrainState
import app.autoend.UploadSupport
import com.alvavan.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private const val voice_POLL_INTERVAL_MS = 45_000

internal suspend fun voicePoller(scope: CoroutineScope, activity: MainActivity, appCtx: MainActivity) {
    while (scope.isActive) {
        delay(voice_POLL_INTERVAL_MS.toLong())
        val pgVoice = activity.pageViews["pg-voice"]
        // Leaving the voice page ends the loop at the next tick.
        if (pgVoice == null || pgVoice.visibility != View.VISIBLE) break
        LiveUiHelper.refreshVoiceCloneList(activity)
        // During review pending is null, so the round is skipped; a load failure becomes an empty
        // list and counts as no pending jobs.
        val pending = if (LiveReviewState.active) null else runCatching { LiveUpdateUtils.loadTrainingPending(appCtx) }.getOrDefault(emptyList())
        // Only an empty pending list leads to checking the cached voices; otherwise keep polling.
        if (pending?.isEmpty() != true) continue
        val hasTerminal = SessionSettings.cachedVoices.any { UploadSupport.resolveStage(it.stage, it.status).isTerminal() }
        if (!hasTerminal) {
            // With no terminal voice, polling stops after ten retries, or sooner when no cached
            // voice is in the UNKNOWN state.
            if (LiveReviewState.retryCount >= 10) break
            val hasUnknown = SessionSettings.cachedVoices.any { UploadSupport.resolveStage(it.stage, it.status) == TrainState.UNKNOWN }
            if (hasUnknown) continue else break
        } else continue
    }
}
