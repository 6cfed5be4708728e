/*
 * Runs the voice-sample training submission as one suspend sequence on MainActivity. Each blocking
 * step is dispatched to IO with withContext, and progress text is written between steps. Each
 * step's output feeds the next: audio, then credentials, then the upload result, then the training
 * JSON. A failure at any step falls into a single catch that turns its message into user-facing
 * text, while cancellation propagates. The finally block always clears SessionState.uploading,
 * re-enables the button and refreshes the voice views; formatFileSize renders byte counts for the
 * progress text.
 */
package app.live2

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.account.LiveUpdateUtils
import app.autoend.PickedAudio
import app.autoend.UploadAudioContinuation
import app.autoend.UploadResult
import app.autoend.UploadSupport
import app.live.ApiException
import com.alvavan.app.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 开播页「提交训练」点击后的完整流程：
 * 步骤一（IO）：读取音频，显示大小、时长与 MD5；
 * 步骤二（IO）：获取上传凭证；
 * 步骤三：解析凭证并校验音频；
 * 步骤四（IO）：上传音频，进度写入进度区；
 * 步骤五（IO）：提交训练，记录 modelId；
 * 步骤六（IO）：后续提交，结果与失败均忽略；
 * 异常：友好错误提示，30002 或「接口不存在」映射为"训练通道暂未开通"。
 * 无论成功或失败，结束时都会清除上传状态、恢复 [submitButton] 并刷新语音页。
 *
 * @param progressArea 进度区容器
 * @param progressText 进度区文案
 * @param submitButton 流程结束后在主线程恢复的按钮
 */
internal suspend fun MainActivity.uploadVoiceSample(
    token: String,
    fileId: String,
    ticket: String,
    progressArea: View,
    progressText: TextView,
    audioUri: Uri,
    submitButton: View
) {
    // Every step sits in one try, so the first step that throws skips all later steps, including
    // the model save and the poller restart.
    try {
        // ── 步骤一：读取音频（IO 线程） ──────────────────────────────
        ViewUtils.showTrainProgress(progressArea, this, progressText, "读取音频…", false)
        // The audio is read once, and the same PickedAudio is reused for validation, upload and
        // training submission.
        val audio = withContext(Dispatchers.IO, AudioImportCoroutine(this@uploadVoiceSample, audioUri, null) as suspend CoroutineScope.() -> PickedAudio)
        ViewUtils.showTrainProgress(
            progressArea,
            this,
            progressText,
            "已读取 ${formatFileSize(audio.sizeBytes)} · ${audio.durationSeconds} 秒 · md5 ${audio.md5.take(8)}…",
            false
        )

        // ── 步骤二：获取上传凭证 ──────────────────────────────
        val credentialsJson = withContext(Dispatchers.IO) {
            // A null result here is turned into an exception by the elvis below, so
            // parseCredentials never receives null.
            RemoteRequestTaskTwo(fileId, ticket)() as JSONObject?
        } ?: throw IllegalStateException("未获取到上传凭证")

        val credentials = UploadSupport.parseCredentials(credentialsJson)

        // ── 步骤三：校验 ──────────────────────────
        val validationError = UploadSupport.validateAudio(audio, token, credentials)
        // A non-null message from validateAudio stops the flow before any bytes are uploaded, and
        // the catch shows that message as the failure text.
        if (validationError != null) throw IllegalStateException(validationError)

        // ── 步骤四：上传 ─────────
        ViewUtils.showTrainProgress(progressArea, this, progressText, "上传中 0%…", false)
        val bytes = audio.bytes
        val mimeType = UploadSupport.mimeTypeOf(token)
        // The listener gets the same progress views, so upload progress replaces the "0%" text
        // written just above.
        val progressListener = ItemActionHandler(progressArea, this, progressText)
        val result = withContext(Dispatchers.IO,
            UploadAudioContinuation(credentials, token, fileId, mimeType, bytes, progressListener, null) as suspend CoroutineScope.() -> UploadResult
        )
        ViewUtils.showTrainProgress(
            progressArea,
            this,
            progressText,
            "上传完成（${formatFileSize(result.fileSize)}），提交训练…",
            false
        )

        // ── 步骤五：提交训练 ──────────────────────────────────────────
        val trainingResult = withContext(Dispatchers.IO) {
            // A null response is tolerated here, unlike the credentials request, and is handled by
            // the modelId fallback below.
            ProfileSaveTask(fileId, ticket, result, audio)() as JSONObject?
        }

        // A missing response and a missing field both give 0. lastModelId is still overwritten,
        // but nothing is saved, refreshed or polled.
        val modelId = trainingResult?.optLong("modelId", 0L) ?: 0L
        SessionState.lastModelId = modelId
        if (modelId > 0) LiveUpdateUtils.saveTrainingItem(this, modelId, ticket)
        val resultMessage = trainingResult?.optString("message", "").orEmpty()
        val suffix = if (resultMessage.isBlank()) "" else "：$resultMessage"
        // For example, message "ok", modelId 42 and ticketNo "T1" give "已提交：ok（modelId=42，单号 T1）".
        // A blank message with modelId 0 gives just "已提交".
        val modelInfo = if (modelId > 0) "（modelId=$modelId，单号 ${trainingResult?.optString("ticketNo", "").orEmpty()}）" else ""
        ViewUtils.showTrainProgress(progressArea, this, progressText, "已提交$suffix$modelInfo", false)

        // ── 步骤六：后续提交（失败忽略） ──────────────────────────────────────
        runCatching {
            // The result of this step is discarded, and runCatching keeps its failure from
            // reaching the catch below.
            withContext(Dispatchers.IO) {
                LatestVersionFetchTask(fileId)()
            }
        }

        // 拿到了 modelId 后刷新语音页并恢复轮询
        if (modelId > 0) {
            val voicePage = pageViews["pg-voice"]
            if (voicePage != null) LiveUiHelper.updateVoiceTrainPanel(this, voicePage)
            // The previous session is cancelled before the new launch, so only one poller job is
            // kept in LiveReviewState.session.
            LiveReviewState.session?.cancel()
            LiveReviewState.session = lifecycleScope.launch { voicePoller(this, this@uploadVoiceSample, this@uploadVoiceSample) }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so it is not shown as a failure, and the finally block still
        // runs.
        throw e
    } catch (e: Exception) {
        // 异常捕获：ApiException 30002 映射为友好提示
        val raw = e.message ?: ""
        val msg = when {
            // Either the text appearing anywhere in the message or API code 30002 selects the
            // channel-not-open wording.
            raw.contains("接口不存在", false) || (e is ApiException && e.code == 30002) ->
                "训练通道暂未开通（$raw），请联系客服"
            raw.isBlank() -> "提交失败，请重试"
            else -> raw
        }
        ViewUtils.showTrainProgress(progressArea, this, progressText, "失败：$msg", true)
    } finally {
        SessionState.uploading = false
        // Posted through runOnUiThread, so the view change runs on the main thread whatever thread
        // resumes here.
        runOnUiThread { submitButton.isEnabled = true }
        val voicePage = pageViews["pg-voice"]
        if (voicePage != null) LiveUiHelper.updateVoiceTrainPanel(this, voicePage)
        LiveUiHelper.refreshVoiceCloneList(this)
    }
}

/** Byte count as the progress area shows it, 1024-based: 1536 → "2 KB", 25_165_824 → "24.0 MB". */
private fun formatFileSize(bytes: Long): String = when {
    // Thresholds are 2^30 and 2^20 and are checked largest first; for example, 1_610_612_736 gives
    // "1.50 GB".
    bytes >= 1073741824L -> String.format("%.2f GB", bytes / 1024.0 / 1024.0 / 1024.0)
    bytes >= 1048576L -> String.format("%.1f MB", bytes / 1024.0 / 1024.0)
    bytes >= 1024L -> String.format("%.0f KB", bytes / 1024.0)
    else -> "$bytes B"
}
