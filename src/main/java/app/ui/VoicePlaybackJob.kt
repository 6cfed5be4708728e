/*
 * Plays a voice preview. It asks MainActivity.resolveVoiceUrl for a synthesized audio URL,
 * downloads that audio on the IO dispatcher, and plays the cached file through a MediaPlayer kept
 * on the activity. If no URL comes back, the download yields null, or player setup throws, it
 * shows a hint and hands fallbackText to showVoiceTryHint for local speech.
 */
package app.ui

import app.live.LiveApi
import app.autoend.VoiceOption
import com.alvavan.app.MainActivity
import android.media.AudioAttributes
import android.media.MediaPlayer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 试听：云端按当前参数合成 → 取回音频 → 播放；失败时改用本机语音念所选文本 */
internal suspend fun voicePlaybackJob(activity: MainActivity, voice: String, selectedText: String, fallbackText: String, settings: VoiceOption, cloudText: String, timeoutMs: Long, delayMs: Long) {
    var audioUrl: String? = null
    var errorText = ""
    try {
        audioUrl = MainActivity.resolveVoiceUrl(activity, cloudText, timeoutMs, fallbackText, RetryCallback(activity, 1))
    } catch (t: Throwable) {
        // Cancellation is rethrown so the coroutine actually stops rather than reporting the
        // cancel as a synthesis error.
        if (t is CancellationException) throw t
        errorText = t.message ?: t.javaClass.simpleName
    }

    // A null or blank URL skips the download and goes straight to the fallback message at the end.
    if (!audioUrl.isNullOrBlank()) {
        val cachedFile = withContext(Dispatchers.IO) {
            activity.downloadVoiceAudio(audioUrl)
        }
        if (cachedFile != null) {
            val suffix = voice
            val previewSource = "云端按当前参数合成"
            val preview = MediaPlayer()
            // The activity holds the player before any setup call, so the catch below can call
            // releasePreview on it.
            activity.mediaPlayer = preview
            try {
                preview.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                preview.setDataSource(cachedFile.absolutePath)
                preview.setOnCompletionListener(
                    PlaybackCompletionListener(activity, preview, previewSource, suffix)
                )
                preview.setOnErrorListener(
                    VoiceErrorFallbackListener(activity, fallbackText, suffix)
                )
                preview.prepare()
                preview.start()
                activity.updateVoiceProgress(-1)
                val chosenText = selectedText.ifEmpty { "你选的那条" }
                activity.setVoiceHint("▶ 正在播放：$chosenText · $suffix（$previewSource）")
            } catch (e: Throwable) {
                activity.releasePreview()
                activity.updateVoiceProgress(-1)
                activity.setVoiceHint(
                    "音频已取回但打不开（${e.javaClass.simpleName}）→ 改用本机语音念你选的这条"
                )
                activity.showVoiceTryHint(fallbackText.ifEmpty { "这是当前音色的本地合成试听。" })
            }
            // Returning here keeps a downloaded file from reaching the generic fallback, even when
            // playback setup failed.
            return
        }
        // A null download replaces any earlier error text with this message.
        errorText = "合成音频取回失败"
    }

    activity.updateVoiceProgress(-1)
    // An empty errorText means resolveVoiceUrl returned null or blank without throwing, so it is
    // reported as a timeout.
    activity.setVoiceHint(
        "云端这次没合成出来（${errorText.ifEmpty { "等待超时" }}）→ 先用本机语音念你选的这条。现在听到的是系统语音，不是「${voice}」的音色；再点一次试听可重试云端。"
    )
    activity.showVoiceTryHint(fallbackText.ifEmpty { "这是当前音色的本地合成试听。" })
}
