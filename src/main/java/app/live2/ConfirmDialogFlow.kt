/*
 * Runs one assistant chat round. It sends the message on the IO dispatcher and removes the pending
 * message card's row. It then builds either an inline confirm card or a plain assistant bubble,
 * and adds a copyable log-code chip when the reply is degraded or its answer carries the marker
 * text. A failed request also removes the pending row, then appends an error bubble chosen by
 * exception type. After either outcome the shared busy flag is cleared, the input is re-enabled
 * and the send button is refreshed, in that order.
 */
package app.live2

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import app.live.ApiException
import app.live.AssistantReply
import app.live.SendChatMessage
import com.alvavan.app.MainActivity
import com.alvavan.app.R
import java.util.ArrayList
import java.util.UUID
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * messageCard is the waiting placeholder whose parent row is removed on either outcome. Every new
 * row is appended to buttonSection, and roundList is the ScrollView scrolled to the end after each
 * append.
 */
suspend fun ConfirmDialogFlow(
    roomName: String,
    roomShortId: Long,
    token: String,
    session: String,
    messageCard: TextView,
    activity: MainActivity,
    buttonSection: LinearLayout,
    roundList: ScrollView,
    busy: BooleanRef,
    input: EditText,
    statusText: TextView
) {
    // Any exception other than cancellation is caught here, so the success and failure branches
    // below are exclusive and the busy reset at the end runs after either outcome.
    val rpcResult = runCatching {
        val requestId = UUID.randomUUID().toString()
        // The value built by SendChatMessage runs as the withContext block on Dispatchers.IO, and
        // its AssistantReply becomes the runCatching success value.
        withContext(Dispatchers.IO, SendChatMessage(roomShortId, token, roomName, requestId, session, null) as suspend CoroutineScope.() -> AssistantReply)
    }
    // runCatching also captures CancellationException. Rethrowing it keeps coroutine cancellation
    // working, and in that case the function exits here without the busy reset at the end.
    rpcResult.exceptionOrNull()?.let { if (it is CancellationException) throw it }
    if (rpcResult.isSuccess) {
        val reply = rpcResult.getOrThrow()
        // Remove the row holding the pending message card
        (messageCard.parent as? View)?.let { cardHolder ->
            (cardHolder.parent as? LinearLayout)?.removeView(cardHolder)
        }
        val answerText = reply.answer
        // needConfirm replies get an interactive card instead of a bubble, but answerText is still
        // used below for the log-code check.
        if (reply.needConfirm) {
            // 298 dp, converted to pixels via dpToPx, fixes the card width, and the height wraps
            // its content.
            val cardWidth = AssistantChat.dpToPx(activity, 298)
            val confirmCard = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundResource(R.drawable.assistant_confirm_bg)
                setPadding(AssistantChat.dpToPx(activity, 15), AssistantChat.dpToPx(activity, 13), AssistantChat.dpToPx(activity, 15), AssistantChat.dpToPx(activity, 13))
                layoutParams = LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
            val heading = TextView(activity).apply {
                setText("\u9700\u8981\u4f60\u786e\u8ba4")
                setTextColor(-15195336)
                setTextSize(0, activity.getResources().getDimension(R.dimen.assistant_bubble_text_size))
                setTypeface(typeface, Typeface.BOLD)
            }
            val detailText = TextView(activity).apply {
                // Falls back to fixed text when pendingTool is null or has no entry in
                // updateLabels.
                val actionLabel = AssistantChat.updateLabels[reply.pendingTool] ?: "\u4fee\u6539\u914d\u7f6e"
                val summaryLines = ArrayList<String>()
                // A null pendingArgs leaves summaryLines empty, which yields the placeholder at
                // the join below.
                reply.pendingArgs?.let { pendingArgs ->
                    pendingArgs.keys().forEach { argKey ->
                        if (!AssistantChat.idKeys.contains(argKey)) {
                            val displayKey = AssistantChat.productLabels[argKey] ?: argKey
                            val rawValue = pendingArgs.opt(argKey)
                            // opt returns null for a missing key, and both null and
                            // JSONObject.NULL show a fixed placeholder.
                            val displayValue = if (rawValue != null && rawValue != JSONObject.NULL) {
                                // A key ending in Enabled, or any value whose text is 1, maps 1 or
                                // true to the first label and anything else to the second. For
                                // example, key volume with value 1 gets the first label and key
                                // autoReplyEnabled with false gets the second. A value of 0 enters
                                // the switch mapping only when its display label contains the
                                // fixed substring; otherwise the raw text is shown.
                                if (argKey.endsWith("Enabled") || rawValue.toString() == "1") {
                                    if (rawValue.toString() == "1" || rawValue.toString() == "true") "\u5f00\u542f" else "\u5173\u95ed"
                                } else if (rawValue.toString() == "0" && displayKey.contains("\u5f00\u5173")) {
                                    if (rawValue.toString() == "1" || rawValue.toString() == "true") "\u5f00\u542f" else "\u5173\u95ed"
                                } else {
                                    rawValue.toString()
                                }
                            } else {
                                "\uff08\u6e05\u7a7a\uff09"
                            }
                            summaryLines.add("\u00b7 $displayKey \u2192 $displayValue")
                        }
                    }
                }
                // With no usable args, one fixed placeholder line is shown; otherwise the lines
                // are joined with newlines in the key order of pendingArgs.
                val lines = if (summaryLines.isEmpty()) "\uff08\u540e\u7aef\u6ca1\u7ed9\u5177\u4f53\u53c2\u6570\uff09" else summaryLines.joinToString("\n")
                setText("\u5c06\u8981$actionLabel\uff1a\n$lines\n\n\u786e\u8ba4\u540e\u624d\u4f1a\u771f\u6b63\u5199\u5165\uff0c\u53d6\u6d88\u5219\u4ec0\u4e48\u90fd\u4e0d\u6539\u3002")
                setTextColor(-14536630)
                setTextSize(0, activity.getResources().getDimension(R.dimen.assistant_bubble_text_size_small))
                setLineSpacing(0f, 1.6f)
                setPadding(0, AssistantChat.dpToPx(activity, 8), 0, 0)
            }
            val tokenFactory = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, AssistantChat.dpToPx(activity, 12), 0, 0)
            }
            val confirmActionButton = TextView(activity).apply {
                setText("\u786e\u8ba4\u6267\u884c")
                setTextColor(-1)
                setTextSize(0, activity.getResources().getDimension(R.dimen.assistant_bubble_text_size))
                gravity = 17
                setBackgroundResource(R.drawable.assistant_confirm_button_confirm_bg)
                setPadding(AssistantChat.dpToPx(activity, 16), AssistantChat.dpToPx(activity, 9), AssistantChat.dpToPx(activity, 16), AssistantChat.dpToPx(activity, 9))
                isClickable = true
            }
            val dismissConfirmButton = TextView(activity).apply {
                setText("\u53d6\u6d88")
                setTextColor(-12885290)
                setTextSize(0, activity.getResources().getDimension(R.dimen.assistant_bubble_text_size))
                gravity = 17
                setBackgroundResource(R.drawable.assistant_confirm_button_cancel_bg)
                setPadding(AssistantChat.dpToPx(activity, 16), AssistantChat.dpToPx(activity, 9), AssistantChat.dpToPx(activity, 16), AssistantChat.dpToPx(activity, 9))
                isClickable = true
            }
            tokenFactory.addView(confirmActionButton)
            tokenFactory.addView(dismissConfirmButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                marginStart = AssistantChat.dpToPx(activity, 8)
            })
            confirmCard.addView(heading)
            confirmCard.addView(detailText)
            confirmCard.addView(tokenFactory)
            val cardRow = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = 8388611
                setPadding(0, AssistantChat.dpToPx(activity, 10), 0, 0)
            }
            cardRow.addView(confirmCard)
            // The card row is appended to the chat list and scrolled into view before any listener
            // is attached.
            buttonSection.addView(cardRow)
            AssistantChat.scrollToBottom(roundList)

            // Acts only while cardRow is still attached to a LinearLayout. It then adds a fixed
            // hint into that same parent and scrolls.
            dismissConfirmButton.setOnClickListener {
                (cardRow.parent as? LinearLayout)?.let { chatList ->
                    cardRow.setEnabled(false)
                    AssistantChat.addHintText(chatList, roundList, activity, "\u597d\u7684\uff0c\u5df2\u53d6\u6d88\uff0c\u914d\u7f6e\u6ca1\u6709\u6539\u52a8\u3002")
                    AssistantChat.scrollToBottom(roundList)
                }
            }
            // Confirm handling is delegated with both buttons, the card row, the reply's
            // confirmToken and the session.
            confirmActionButton.setOnClickListener(
                ClickActionHandler(confirmActionButton, dismissConfirmButton, activity, cardRow, roundList, reply.confirmToken, session)
            )
        } else {
            // A blank answer is replaced with a fixed fallback message.
            AssistantChat.addAssistantBubble(buttonSection, roundList, activity, if (answerText.isBlank()) "\u8fd9\u6761\u6211\u6ca1\u770b\u61c2\uff0c\u6362\u4e2a\u8bf4\u6cd5\u518d\u95ee\u6211\u4e00\u6b21\uff1f" else answerText)
        }
        // Runs after either the card or the bubble when the reply is flagged degraded or the
        // answer contains the marker text.
        if (reply.degraded || answerText.contains("\u65e5\u5fd7\u7f16\u53f7", ignoreCase = false)) {
            // Matches the marker, an optional ASCII or full-width colon and optional whitespace,
            // then captures at least four letters, digits, underscores or hyphens. For example,
            // the marker followed by ": ab12-x" captures ab12-x, while only three such characters
            // fail the match.
            val codeMatcher = Pattern.compile("\u65e5\u5fd7\u7f16\u53f7[:\uff1a]?\\s*([A-Za-z0-9_\\-]{4,})").matcher(answerText)
            // A missing or blank capture falls back to reply.requestId.
            val code = if (codeMatcher.find()) codeMatcher.group(1)?.takeIf { !it.isBlank() } ?: reply.requestId else reply.requestId
            // When both sources are blank, neither the hint nor the chip is added.
            if (!code.isBlank()) {
                AssistantChat.addHintText(buttonSection, roundList, activity, "\u8fd9\u4e2a\u95ee\u9898\u6211\u67e5\u4e0d\u5230\u7ec6\u8282\uff0c\u628a\u4e0b\u9762\u7684\u7f16\u53f7\u53d1\u7ed9\u5ba2\u670d\u80fd\u66f4\u5feb\u5b9a\u4f4d\u3002")
                if (!code.isBlank()) {
                    val copyCodeChip = TextView(activity).apply {
                        setText("\u590d\u5236\u65e5\u5fd7\u7f16\u53f7\uff1a$code")
                        setTextColor(-12885290)
                        setTextSize(0, activity.getResources().getDimension(R.dimen.assistant_bubble_text_size_tiny))
                        setBackgroundResource(R.drawable.assistant_code_bg)
                        setPadding(AssistantChat.dpToPx(activity, 14), AssistantChat.dpToPx(activity, 7), AssistantChat.dpToPx(activity, 14), AssistantChat.dpToPx(activity, 7))
                        isClickable = true
                    }
                    val codeRow = LinearLayout(activity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        setPadding(0, AssistantChat.dpToPx(activity, 8), 0, 0)
                        addView(copyCodeChip)
                    }
                    buttonSection.addView(codeRow)
                    AssistantChat.scrollToBottom(roundList)

                    copyCodeChip.setOnClickListener {
                        (activity.getSystemService("clipboard") as? ClipboardManager)?.setPrimaryClip(ClipData.newPlainText("request-id", code))
                        Toast.makeText(activity, "\u5df2\u590d\u5236\u65e5\u5fd7\u7f16\u53f7", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    // The pending placeholder row is removed on this path too, so it does not remain after a
    // failed round.
    val rpcError = rpcResult.exceptionOrNull()
    if (rpcError != null) {
        (messageCard.parent as? View)?.let { cardHolder ->
            (cardHolder.parent as? LinearLayout)?.removeView(cardHolder)
        }
        // A 403 ApiException gets a permission message, any other ApiException gets a retry
        // message, and every other exception gets a network message.
        val errMsg = when {
            rpcError is ApiException && rpcError.code == 403 -> "\u8fd9\u4e2a\u76f4\u64ad\u95f4\u5f53\u524d\u8d26\u53f7\u6ca1\u6709\u6743\u9650\uff0c\u5207\u5230\u81ea\u5df1\u7684\u76f4\u64ad\u95f4\u518d\u95ee\u6211\u3002"
            rpcError is ApiException -> "\u8fd9\u4e2a\u95ee\u9898\u6211\u6682\u65f6\u6ca1\u5904\u7406\u6210\u529f\uff0c\u518d\u8bd5\u4e00\u6b21\uff1b\u8fd8\u4e0d\u884c\u5c31\u8054\u7cfb\u5ba2\u670d\u3002"
            else -> "\u7f51\u7edc\u4e0d\u592a\u597d\uff0c\u518d\u8bd5\u4e00\u6b21"
        }
        AssistantChat.addAssistantBubble(buttonSection, roundList, activity, errMsg)
    }
    // Cleared before updateSendButton so the button state is computed from the idle flag.
    busy.element = false
    input.isEnabled = true
    AssistantChat.updateSendButton(input, statusText, busy)
}
