/*
 * Gathers candidate voice model ids, queries the details of at most three on Dispatchers.IO, and
 * prunes the saved pending training list along the way. The response with the highest model id
 * decides the status, message, status line and paused flag written into LiveReviewState. If no
 * query succeeds, the cached voice with the highest id supplies the stage instead. run finally
 * redraws the "pg-voice" page if it exists. mainActivity is used for pending-list storage and
 * contextActivity for the page view.
 */
package app.live2

import android.view.View
import app.account.LiveUpdateUtils
import app.autoend.AppLog
import app.autoend.ModelItem
import app.autoend.SessionSettings
import app.autoend.TrainState
import app.autoend.UploadSupport
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 查询声音模型的训练状态，写入 [LiveReviewState]，并刷新声音页的状态显示。
 */
class VoiceTrainStatusSync(
    private val trainingRecords: List<ModelItem>,
    private val mainActivity: MainActivity,
    private val contextActivity: MainActivity,
    private val token: String,
) {

    suspend fun run() {
        // LinkedHashSet drops duplicates and keeps insertion order, so training-record ids come
        // first and take(3) prefers them; e.g. records [5, 9] plus a terminal voice 5 give [5, 9].
        val modelIds = LinkedHashSet<Long>()
        for (trained in trainingRecords) modelIds.add(trained.modelId)
        // Read once and shared by both loops below; the fallback branch reads
        // SessionSettings.cachedVoices again.
        val modelListSnapshot = SessionSettings.cachedVoices
        for (voice in modelListSnapshot) {
            // Voices in a terminal stage are queried even without a training record.
            if (UploadSupport.resolveStage(voice.stage, voice.status).isTerminal()) modelIds.add(voice.modelId)
        }

        // stage 未知的模型也加入查询，总共最多 10 次
        // The counter lives in LiveReviewState, so the cap of ten spans runs, and it rises only
        // when some unknown-stage voice exists.
        if (LiveReviewState.retryCount < 10) {
            val pendingIds = ArrayList<Long>()
            for (voice in modelListSnapshot) {
                // Only voices whose resolved stage is exactly UNKNOWN qualify here.
                if (UploadSupport.resolveStage(voice.stage, voice.status) != TrainState.UNKNOWN) continue
                pendingIds.add(voice.modelId)
            }
            if (pendingIds.isNotEmpty()) {
                modelIds.addAll(pendingIds)
                LiveReviewState.retryCount += 1
                AppLog.logInfo("VoiceTrain", "未知 stage 自愈查询 第${LiveReviewState.retryCount}/10 次 models=$pendingIds")
            }
        }

        var trainDetail: JSONObject? = null
        var relevantModelId = 0L
        // Ids beyond the first three are never queried but still count in the targets size logged
        // below.
        val detailModels = modelIds.take(3)
        for (mid in detailModels) {
            // A thrown failure, a null body or a non-JSONObject result makes runCatching yield
            // null, and that id is skipped.
            val resp = runCatching {
                withContext(Dispatchers.IO) { productSaveTask(mid, token) } as JSONObject?
            }.getOrNull() ?: continue
            // The first successful response is always taken, then replaced only by a higher model
            // id; e.g. ids 5, 9, 7 all answering picks 9.
            if (trainDetail == null || mid > relevantModelId) {
                trainDetail = resp
                relevantModelId = mid
            }
            val stage = UploadSupport.stageFromJson(resp)
            // A terminal stage leaves the pending list untouched; every other stage, UNKNOWN
            // included, drops this id from it.
            if (stage.isTerminal()) continue
            // 从待查的训练记录中移除该模型
            val drained = ArrayList(LiveUpdateUtils.loadTrainingPending(mainActivity).filter { it.modelId != mid })
            LiveUpdateUtils.saveTrainingPending(mainActivity, drained)

            // DONE and APPROVED also trigger fetchSessionCoroutine on IO, and its failure is
            // ignored.
            if (stage == TrainState.DONE || stage == TrainState.APPROVED) {
                runCatching { withContext(Dispatchers.IO) { fetchSessionCoroutine(token) } }
            }
        }
        if (trainDetail != null) {
            val stage = UploadSupport.stageFromJson(trainDetail)
            LiveReviewState.status = stage
            // The reason is trimmed, and an absent field gives an empty message.
            LiveReviewState.message = trainDetail.optString("failReason", "").trim()
            trainDetail.optString("rejectReason", "").trim()
            UploadSupport.stageCode(trainDetail)
            // startTime receives the chosen model id.
            LiveReviewState.startTime = relevantModelId
            // 生成状态行文案
            val failReason = trainDetail.optString("failReason", "")
            val stageCode = UploadSupport.stageCode(trainDetail)
            val stageRaw = trainDetail.optString("stage", "")
            val statusTextRaw = trainDetail.optString("stageText", "")
            // The branches are checked in order: rejection words in stage or stageText first, then
            // a non-blank rejectReason with status "3", and only then the stage code.
            val previewTag = when {
                stageRaw.contains("驳回") || statusTextRaw.contains("驳回") || statusTextRaw.contains("审核未通过") -> {
                    val rejectReason2 = trainDetail.optString("rejectReason", "")
                    if (rejectReason2.isNotEmpty()) "审核未通过：$rejectReason2" else "审核未通过"
                }
                // The reason is tested after trimming but shown untrimmed.
                trainDetail.optString("rejectReason", "").trim().isNotEmpty()
                    && trainDetail.optString("status", "").trim() == "3" -> {
                    val rejectReason3 = trainDetail.optString("rejectReason", "")
                    if (rejectReason3.isNotEmpty()) "审核未通过：$rejectReason3" else "审核未通过"
                }
                else -> when (stageCode) {
                    1 -> "排队中，等待开始预训练"
                    2 -> "预训练中"
                    3 -> "预训练完成，等待选素材"
                    // Progress shows only within 0..100; e.g. 42 gives 训练中（进度 42%） and 120 or a
                    // missing value gives 训练中.
                    4 -> { val p = trainDetail.optInt("progress", -1); if (p in 0..100) "训练中（进度 ${p}%）" else "训练中" }
                    5 -> "等平台审核中"
                    6 -> "训练完成"
                    // A blank failReason is replaced by 原因未返回.
                    7 -> "训练失败：" + failReason.ifBlank { "原因未返回" }
                    else -> if (failReason.isNotEmpty()) {
                        "训练失败：$failReason"
                    } else {
                        val raw = stageRaw
                        val progress = trainDetail.optInt("progress", -1)
                        val completeTime = trainDetail.optString("completeTime", "")
                        // A non-blank completeTime marks success and wins over every later branch.
                        val isSuccess = completeTime.trim().isNotEmpty()
                        // An empty raw stage counts as recognized, so it can never produce 未知状态.
                        val recognized = raw.isEmpty() || UploadSupport.parseStatus(raw) != TrainState.UNKNOWN
                        if (raw.isNotEmpty() && !recognized) {
                            // 未进枚举：原值只进日志，界面显示泛化文案，不把原词暴露给用户
                            AppLog.logWarn(
                                "VoiceTrain",
                                "状态行：未知 stage 原值=$raw status=${trainDetail.optString("status", "")} progress=$progress（界面显示「未知状态」，原值只进日志）"
                            )
                        }
                        when {
                            isSuccess -> "训练完成" + if (raw.isNotEmpty() && recognized) "（${raw}）" else ""
                            raw.isNotEmpty() && !recognized -> if (progress >= 0) "未知状态（进度 ${progress}%）" else "未知状态"
                            // E.g. a recognized raw stage with progress 30 shows 状态：<raw>（进度 30%）.
                            raw.isNotEmpty() && progress >= 0 -> "状态：$raw（进度 ${progress}%）"
                            raw.isNotEmpty() -> "状态：$raw"
                            // Reached only with an empty raw stage.
                            progress >= 0 -> "训练中（进度 ${progress}%）"
                            else -> "已提交，等待云端状态…"
                        }
                    }
                }
            }
            LiveReviewState.tag = previewTag
            // Paused is true only for stages that are neither terminal, DONE nor UNKNOWN.
            LiveReviewState.paused = !stage.isTerminal() && stage != TrainState.DONE && stage != TrainState.UNKNOWN
            AppLog.logInfo(
                "VoiceTrain",
                "queryTrainStatus model=$relevantModelId targets=${modelIds.size} → ${stage}"
            )
        } else {
            // 0 marks that no detail response was chosen.
            LiveReviewState.startTime = 0L
            val cached = SessionSettings.cachedVoices
            // An empty cache leaves status and paused as they were.
            val latest = cached.maxByOrNull { it.modelId }
            if (latest != null) {
                val stage = UploadSupport.resolveStage(latest.stage, latest.status)
                LiveReviewState.status = stage
                LiveReviewState.paused = !stage.isTerminal() && stage != TrainState.DONE && stage != TrainState.UNKNOWN
                AppLog.logInfo("VoiceTrain", "voiceModels 兜底 model=${latest.modelId} stage=${latest.stage.ifBlank{"(空)"}} status=${latest.status} → $stage")
            }
        }
        // 刷新声音页的训练状态显示
        (contextActivity.pageViews["pg-voice"] as View?)?.let { LiveUiHelper.updateVoiceTrainPanel(contextActivity, it) }
    }
}
