/*
 * Runs one docx import as a suspend pipeline. It reads the picked file on the IO dispatcher,
 * checks the extension, size and emptiness, then submits the bytes for async parsing in the
 * current room. A returned task number is polled every 2 seconds for up to 5 minutes, while a
 * cache hit fetches the stored result once. If neither path yields data, the same bytes go to a
 * synchronous parse. The local errorMessage, parseError and resultData decide which path is taken,
 * and the finally block dismisses the dialog and clears the dirty flag on every exit.
 */
package app.live2

import android.net.Uri
import android.view.View
import android.widget.TextView
import app.account.LiveUpdateUtils
import app.account.SessionHelper
import app.autoend.AppLog
import app.live.ApiException
import com.alvavan.app.MainActivity
import com.alvavan.app.ui.SvProgress
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.ui.RetryCallback

/**
 * 一次 docx 文档导入的完整流水线：
 *
 *  流水线（每一步独立可读）：
 *   [1] 读取文件
 *   [2] 前端校验
 *   [3] 提交异步解析任务（异步入口不可用时回落同步解析）
 *   [4] 轮询直到有结果（缓存命中时直接取回结果）
 *   [5] 提取+解析items
 *   [6] UI 反馈
 *   [7] 弹出预览
 */
class DocxImportJob(
    private val activity: MainActivity,
    private val statusView: TextView?,
    private val rootView: View,
    private val progressView: SvProgress,
    private val hostActivity: MainActivity,
    private val fileUri: Uri,
    private val docKey: String
) {

    /**
     * Puts the busy indicators back in their idle state with uiMsg and shows toastMsg as a type-2
     * toast. toastMsg defaults to uiMsg, so callers pass a shorter toast only when the status text
     * is long. It does not close the progress dialog; callers dismiss it first.
     */
    private fun fail(uiMsg: String, toastMsg: String = uiMsg) {
        LiveUiHelper.setBusy(rootView, progressView, statusView, false, uiMsg)
        activity.showToast(2, toastMsg)
    }

    /**
     * 执行完整流水线。解析出的问答收集到 [KbRow] 后，
     * 交给 [LiveUpdateUtils.showDuplicateQuestionsDialog] 展示。
     */
    suspend fun run() {
        // Declared outside the try so that finally can dismiss it on any exit, including early
        // returns, exceptions and cancellation.
        var progressDialog: DialogHelper? = null
        // Set only for errors that must not fall back to sync parsing: a non-retryable
        // ApiException from submit, or a cached result in state 3 with no items.
        var errorMessage: String? = null
        // Starts empty so that the log lines in the catch blocks still have a value when reading
        // fails before a name is known.
        var fileName = ""
        try {
            // [1] 读取文件
            var bytes = byteArrayOf()
            LiveUiHelper.setBusy(rootView, progressView, statusView, true, "正在读取文件…")
            // Reading runs on IO and yields a pair of display name and raw bytes. Any exception it
            // throws reaches the outer catches.
            val (n, b) = withContext(Dispatchers.IO,
                app.live2.DocumentReader(hostActivity, fileUri, null) as suspend CoroutineScope.() -> Pair<String, ByteArray>
            )
            fileName = n
            bytes = b
            AppLog.logDebug("KB", "docx 读取完成 name=$fileName bytes=${bytes.size}")

            // [2] 前端校验
            if (!fileName.endsWith(".docx", ignoreCase = true)) {
                fail(
                    uiMsg = "只支持 .docx 格式的 Word 文档；.doc / .pdf 请先另存为 .docx",
                    toastMsg = "只支持 .docx 格式的 Word 文档"
                )
                return
            }
            // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. A file of exactly that size
            // passes, and one more byte is rejected.
            if (bytes.size > 10 * 1024 * 1024) {
                fail("文件超过 10MB，请压缩或拆分后再传", "文件超过 10MB")
                return
            }
            // Checked after the extension and size, so an empty file with a .docx name still ends
            // up here.
            if (bytes.isEmpty()) {
                fail("文件读不出来，换一份试试")
                return
            }

            // [3] 提交异步解析任务
            LiveUiHelper.setBusy(rootView, progressView, statusView, true, "正在上传并排队解析…")
            // The dialog opens before the room check, which is why that branch dismisses it before
            // returning.
            progressDialog = LiveUpdateUtils.showParsingDialog(activity, fileName)

            // A missing room maps to 0, so both a null room and a non-positive id are rejected by
            // the check below.
            val roomId = SessionHelper.room?.roomId ?: 0L
            if (roomId <= 0L) {
                progressDialog?.dismissSafely()
                fail("直播间未加载，请回到首页重新进入直播间后再导入", "直播间未加载，请重新进入后再导入")
                AppLog.logWarn("KB", "拒绝导入：当前房间 id 不可用 roomId=${roomId}")
                return
            }

            AppLog.logDebug("KB", "开始异步上传 name=$fileName bytes=${bytes.size} roomId=$roomId")
            // A null result means "fall back to sync parsing", unless errorMessage was set in the
            // catch.
            val submitData: JSONObject? = try {
                withContext(Dispatchers.IO) {
                    app.live2.KnowledgeBaseImportTask(docKey, roomId, fileName, bytes)()
                }
            } catch (e: ApiException) {
                // Retryable codes only log, so the import continues through the sync path. Any
                // other code becomes the user-facing error, or a generic message if the
                // exception's message is blank.
                if (LiveUiHelper.isRetryableError(e.code)) {
                    AppLog.logWarn("KB", "异步接口不可用 code=${e.code}，回落同步入口：${e.message}")
                } else {
                    errorMessage = e.message?.takeIf { it.isNotBlank() } ?: "导入失败，请稍后重试"
                    AppLog.logWarn("KB", "异步导入业务错误 code=${e.code}，不回退同步：${e.message}")
                }
                null
            } catch (e: Exception) {
                AppLog.logWarn("KB", "异步上传异常，回落同步入口：${e.javaClass.simpleName} ${e.message}")
                null
            }

            if (errorMessage != null) {
                progressDialog?.dismissSafely()
                fail(errorMessage)
                return
            }

            // When submitData is null, fromCache is false and taskNo is blank. Both the polling
            // and the cache branches are then skipped, and resultData stays null, which triggers
            // sync parsing.
            val fromCache = submitData?.optBoolean("fromCache", false) ?: false
            val taskNo = submitData?.optString("taskNo", "") ?: ""
            submitData?.optJSONArray("qaList")
            val acceptedState = submitData?.optInt("state", -1) ?: -1
            val acceptedBatchesTotal = submitData?.optInt("batchesTotal", 0) ?: 0
            AppLog.logDebug(
                "KB",
                "异步受理 taskNo=$taskNo fromCache=$fromCache state=$acceptedState batchesTotal=$acceptedBatchesTotal"
            )

            // [4] 轮询直到有结果
            var resultData: JSONObject? = null
            var parseError: String? = null
            if (!fromCache) {
                if (taskNo.isNotBlank()) {
                    val startTime = System.currentTimeMillis()
                    while (true) {
                        // Elapsed time is measured before each query. With the 2-second delay this
                        // gives at most about 150 rounds before the 300,000 ms cap, and fewer if
                        // queries are slow.
                        val elapsed = System.currentTimeMillis() - startTime
                        if (elapsed > 300_000L) {
                            parseError = "解析超过 5 分钟仍未完成，请稍后重试（任务号 $taskNo）"
                            break
                        }

                        // 查询失败不中断轮询，下一轮自动重试
                        val statusData = runCatching {
                            withContext(Dispatchers.IO) {
                                app.live2.RemoteRequestTaskAlt(docKey, taskNo)() as JSONObject?
                            }
                        }.getOrNull()

                        if (statusData != null) {
                            val state = statusData.optInt("state", -1)
                            val batchesDone = statusData.optInt("batchesDone", 0)
                            val batchesTotal = statusData.optInt("batchesTotal", 0)
                            val qaCount = statusData.optInt("qaCount", 0)
                            val currentItems = LiveUiHelper.optItemsArray(statusData)
                            val hasItems = currentItems != null && currentItems.length() > 0

                            // Any non-empty items array ends the wait even if state is not yet 2.
                            // State 2 with no items also ends it, and that later produces the "no
                            // usable Q&A" message.
                            if (hasItems || state == 2) {
                                resultData = statusData  // DONE
                                break
                            }
                            if (state == 3) {        // FAILED
                                val backendError = statusData.optString("error", "")
                                // The backend's error text is preferred, and the generic text is
                                // used only when it is blank.
                                parseError = if (backendError.isBlank()) "解析失败，请稍后重试" else backendError
                                break
                            }

                            // For example, batchesDone=3, batchesTotal=8 and qaCount=25 gives "第
                            // 3/8 批（已出 25 条）". Without a batch total, only the count is shown.
                            var progressText = if (batchesTotal > 0) "正在生成：第 ${batchesDone}/${batchesTotal} 批（已出 ${qaCount} 条）" else "正在生成：已出 ${qaCount} 条"
                            // After 60 seconds a second line is appended to ask the user to stay
                            // on the page.
                            if (elapsed >= 60_000L) {
                                progressText += "\n文档较大，仍在解析，请留在本页…"
                            }
                            statusView?.text = progressText
                            progressDialog?.setTip(progressText)
                            AppLog.logDebug("KB", "导入进度 state=$state $batchesDone/$batchesTotal qa=$qaCount")
                        } else {
                            // A failed query shows a retrying hint, or the stay-on-page hint after
                            // 60 seconds, and the loop continues.
                            val progressText = if (elapsed >= 60_000L) "文档较大，仍在解析，请留在本页…" else "正在查询解析进度…（网络有点慢，自动重试中）"
                            statusView?.text = progressText
                            progressDialog?.setTip(progressText)
                        }
                        delay(2000)
                    }
                }
            } else {
                // 缓存命中：按任务号取回已有结果
                val cachedData = if (taskNo.isNotBlank()) {
                    // The fetching state is shown only when there is a task number to fetch with.
                    progressDialog?.showFetching()
                    progressDialog?.setTip("同一份文档导入过，正在取结果…")
                    runCatching {
                        withContext(Dispatchers.IO) {
                            app.live2.RemoteRequestTask(docKey, taskNo)() as JSONObject?
                        }
                    }.getOrNull()
                } else {
                    null
                }

                // Items from the fetched result win, and the items embedded in the submit response
                // are the fallback. State follows the same order, defaulting to -1.
                val cachedItems = LiveUiHelper.optItemsArray(cachedData) ?: LiveUiHelper.optItemsArray(submitData)
                val cachedState = cachedData?.optInt("state", -1) ?: submitData?.optInt("state", -1) ?: -1
                if (cachedItems != null && cachedItems.length() > 0) {
                    resultData = cachedData ?: submitData
                    activity.showToast(1, "同一份文档导入过，本次复用未消耗额度")
                    statusView?.text = "同一份文档导入过，本次复用未消耗额度"
                    AppLog.logDebug("KB", "缓存命中，取回 items=${cachedItems.length()} state=$cachedState")
                } else if (cachedState != 3) {
                    resultData = cachedData ?: submitData
                    AppLog.logWarn("KB", "缓存命中 state=$cachedState 但 items 为空")
                } else {
                    val backendError = (cachedData?.optString("error", "") ?: "").trim()
                    errorMessage = if (backendError.isBlank()) "这个文档里的问答都已存在，没有新增" else backendError
                    AppLog.logWarn("KB", "缓存命中 state=3 且无 items，不回退同步：$errorMessage")
                }
            }

            if (errorMessage != null) {
                progressDialog?.dismissSafely()
                fail(errorMessage)
                return
            }
            // parseError is set only by polling, either on timeout or when the backend reports
            // state 3.
            if (parseError != null) {
                progressDialog?.dismissSafely()
                fail("解析失败：$parseError", parseError)
                AppLog.logWarn("KB", "异步导入失败 name=$fileName msg=$parseError")
                return
            }

            // 异步入口没有给出结果时回落同步解析
            if (resultData == null) {
                // Reached when submit failed retryably, returned no task number and no cache, or
                // the cache fetch produced nothing usable.
                LiveUiHelper.setBusy(rootView, progressView, statusView, true, "正在解析并生成问答…（约需 10~20 秒，请留在本页）")
                AppLog.logDebug("KB", "回落同步解析 name=$fileName")
                resultData = withContext(Dispatchers.IO) {
                    app.live2.KnowledgeBaseSyncParseTask(docKey, fileName, bytes)()
                }
            }

            // [5] 提取 items 并解析
            val itemsArray = LiveUiHelper.optItemsArray(resultData)
            AppLog.logDebug("KB", "解析返回 items=${itemsArray?.length() ?: -1}")
            // Entries that are not objects, or that have a blank question or answer after
            // trimming, are skipped. Warnings are trimmed and blank ones dropped, and a missing
            // duplicate flag counts as false.
            val rows = ArrayList<KbRow>().also { list ->
                if (itemsArray != null) {
                    for (i in 0 until itemsArray.length()) {
                        val it = itemsArray.optJSONObject(i) ?: continue
                        val q = it.optString("question", "").trim()
                        val a = it.optString("answer", "").trim()
                        if (q.isEmpty() || a.isEmpty()) continue
                        val warnings = ArrayList<String>().also { wl ->
                            val warningsArr = it.optJSONArray("warnings")
                            if (warningsArr != null) {
                                for (j in 0 until warningsArr.length()) {
                                    val w = warningsArr.optString(j, "").trim()
                                    if (w.isNotEmpty()) wl.add(w)
                                }
                            }
                        }
                        list.add(KbRow(q, a, warnings, it.optBoolean("duplicate", false)))
                    }
                }
            }
            val truncated = resultData?.optBoolean("truncated", false) ?: false
            val filtered = resultData?.optInt("existingFiltered", 0) ?: 0

            // [6] UI 反馈
            LiveUiHelper.resetBusyState(rootView, progressView, statusView)
            if (rows.isEmpty()) {
                statusView?.text = "这份文档没解析出可用的问答；换一份带「问题 + 答案」结构的文档试试"
                activity.showToast(2, "没解析出问答，换一份文档试试")
                AppLog.logWarn("KB", "导入文档未生成问答 name=$fileName")
                return
            }

            // For example, existingFiltered=4 adds "（已过滤 4 条与现有重复的）"; a value of zero or less adds
            // nothing.
            val filteredHint = if (filtered > 0) "（已过滤 $filtered 条与现有重复的）" else ""
            statusView?.text = "解析完成：共 ${rows.size} 条$filteredHint，请在弹窗里勾选/修改后再保存"
            AppLog.logDebug("KB", "解析可用问答 ${rows.size} 条 truncated=$truncated filtered=$filtered，准备弹预览")

            // [7] 弹出预览
            progressDialog?.dismissSafely()
            LiveUpdateUtils.showDuplicateQuestionsDialog(
                activity,
                rows,
                fileName,
                truncated,
                RetryCallback(activity, 5)
            )

        } catch (e: ApiException) {
            val message = e.message ?: "解析失败，请稍后重试"
            fail("解析失败：$message", message)
            AppLog.logDebug("KB", "导入文档失败 name=$fileName code=${e.code} msg=${e.message}")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            fail("解析失败：请检查网络后重试", "解析失败，请检查网络后重试")
            AppLog.logDebug("KB", "导入文档异常 name=$fileName ${e.javaClass.simpleName}: ${e.message}")
        } finally {
            // Runs on every exit, including the early returns after validation. It dismisses the
            // dialog again and clears the activity's dirty flag.
            progressDialog?.dismissSafely()
            activity.clearDirty()
        }
    }
}
