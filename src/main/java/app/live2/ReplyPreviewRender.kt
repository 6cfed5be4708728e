/*
 * Runs one reply-preview request and turns its outcome into text on the preview card or into an
 * error tip. The request is not moved to another dispatcher here, so it runs on the caller's
 * dispatcher.
 */
package app.live2

import android.view.View
import android.widget.TextView
import app.account.SessionHelper
import app.autoend.AppLog
import app.live.ApiException
import app.live.LiveApi
import com.alvavan.app.MainActivity

/** 预演回复：对 [prompt] 取一条预演回复并展示。
 *  先恢复发送按钮；成功时渲染标题/耗时字数/回复句/推荐理由，失败走 [SessionHelper.showTip] 提示。 */
suspend fun renderReplyPreview(
  replyBtn: View?,
  key: String,
  roomId: Long,
  prompt: String,
  results: Long,
  enabledKey: Double,
  resultTitle: TextView?,
  body: TextView?,
  hint: TextView?,
  tipText: TextView?,
  openDetail: View?,
  tipTextOut: TextView,
  activity: MainActivity
) {
  val result = runCatching { LiveApi.previewReply(key, roomId, prompt, results, enabledKey, 0.0) }
  // 恢复发送按钮
  replyBtn?.isEnabled = true
  replyBtn?.alpha = 1f

  if (result.isSuccess) {
    // A successful call with a null result returns without updating any other view.
    val r = result.getOrNull() ?: return
    AppLog.logInfo("ReplyPreview", "预演 room=$roomId chars=${r.chars} path=${r.path} elapsed=${r.elapsedMs}ms replyLen=${r.replyText.length}")
    // The path is trimmed and null counts as empty, so unknown or missing paths show the generic
    // title.
    val pathName = when ((r.path ?: "").trim().toString()) {
      "price_intent" -> "价格作答"
      "qa_match"     -> "命中知识库"
      "fallback"     -> "模型现答"
      else           -> "预演结果"
    }
    val fullBody = r.replyText.trim().toString()
      .ifEmpty { "（预览不含托底句）线上这条会改播托底话术" }
    val reason = (r.reason ?: "").trim().toString()
      .ifEmpty { "线上这条会改播托底话术（预览不含托底句，避免改动轮换）" }
    // Example: elapsedMs 320 and chars 18 give 耗时 320 ms · 18 字; chars 18 alone gives 18 字; both
    // zero leave it empty.
    val timeTxt = buildString {
      if (r.elapsedMs > 0) append("耗时 ").append(r.elapsedMs).append(" ms")
      if (r.chars > 0) { if (isNotEmpty()) append(" · "); append(r.chars).append(" 字") }
    }
    resultTitle?.text = pathName
    body?.text = timeTxt  // 耗时 · 字数
    // 回复句
    hint?.text = fullBody
    hint?.visibility = View.VISIBLE
    // 推荐理由
    tipText?.text = reason
    openDetail?.visibility = View.VISIBLE
    SessionHelper.showTip(tipTextOut, activity, "", false)
  } else {
    val e = result.exceptionOrNull()
    // Falls back from a non-blank ApiException message to any non-blank exception message, then to
    // a fixed text.
    val msg = (e as? ApiException)?.message?.takeIf { it.isNotBlank() }
      ?: e?.message?.takeIf { it.isNotBlank() }
      ?: "预演失败，请稍后再试"
    AppLog.logWarn("ReplyPreview", "预演失败 room=$roomId: ${e?.javaClass?.simpleName} $msg")
    SessionHelper.showTip(tipTextOut, activity, msg, true)
  }
}
