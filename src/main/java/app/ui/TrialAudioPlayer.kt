/*
 * Plays a voice trial. It resolves a synthesized audio URL for the track's model, fetches the file
 * on the IO dispatcher, then plays it through a new MediaPlayer stored on the activity. Progress
 * goes through statusCallback. Failures while resolving, fetching or playing end with a message
 * instead of throwing.
 */
package app.ui

import app.autoend.VoiceOption
import app.live.LiveApi
import com.alvavan.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun playTrial(statusCallback: (String) -> Unit, activity: MainActivity, track: VoiceOption, promptText: String, waitMillis: Long) {
    val trackName = track.name
    val voiceModelId = track.modelId
    val sampleText = "你好，我是你的专属主播，今天给大家带来一款好物。"
    // 先请求云端试听，再取合成后的音频地址；任一步失败都按未合成处理
    val audioUrl = runCatching {
        MainActivity.resolveVoiceUrl(activity, promptText, voiceModelId, sampleText, { statusCallback(it) })
    }.getOrNull() as? String
    if (audioUrl == null || audioUrl.isBlank()) { statusCallback("这次没合成出来，请稍后重试"); return }
    statusCallback("云端已合成，正在取回音频…")
    val cacheFile = runCatching { withContext(Dispatchers.IO, LoadConfigCoroutine(activity, audioUrl, statusCallback, null) as suspend CoroutineScope.() -> Any?) }.getOrNull() as? File
    if (cacheFile == null) { statusCallback("试听音频取回失败，请检查网络后重试"); return }
    // Releases the previous preview before the new player replaces activity.mediaPlayer.
    activity.releasePreview()
    val mediaPlayer = android.media.MediaPlayer()
    activity.mediaPlayer = mediaPlayer
    runCatching {
        mediaPlayer.setAudioAttributes(android.media.AudioAttributes.Builder().setUsage(1).setContentType(1).build())
        mediaPlayer.setDataSource(cacheFile.absolutePath)
        mediaPlayer.setOnCompletionListener(PlaybackCompletionListener(activity, mediaPlayer, statusCallback, trackName, 1))
        // prepare() runs synchronously on the local cache file before start().
        mediaPlayer.prepare()
        mediaPlayer.start()
        statusCallback("正在试听「$trackName」…")
    }.onFailure { playbackError -> statusCallback("试听失败：" + (playbackError.message ?: "播放器错误")) }
}
