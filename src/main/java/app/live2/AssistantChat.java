/*
 * Builds the chat bubbles of an in-app assistant panel and routes each message the user sends.
 * handleUserInput trims the input and answers identity questions with a fixed reply. Otherwise it
 * needs SessionHelper to hold a room id above zero and a non-blank token; it then locks the input
 * behind a shared sending flag and launches ConfirmDialogFlow on the activity's lifecycle scope
 * with a loading bubble. Every bubble helper adds a TextView to the same container and then calls
 * scrollToBottom, and dpToPx turns each size into pixels using the screen density.
 */
package app.live2;

import android.text.Editable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvavan.app.MainActivity;

import app.account.LiveUpdateUtils;
import app.account.SessionHelper;
import app.live.BackendRoom;
import app.live.LiveRoomTask;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.Map;
import java.util.Set;
import kotlin.collections.MapsKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public abstract class AssistantChat {
    /**
     * Set of three identifier key names, built through LiveUpdateUtils.setOf.
     */
    public static final Set idKeys = LiveUpdateUtils.setOf(new String[]{"roomId", "sessionId", "changeId"});
    /**
     * Maps field keys of the room and product settings, such as "productInfo" or "liveUrl", to the
     * display label shown for each.
     */
    public static final Map<String, String> productLabels = MapsKt.mapOf(new Pair("productInfo", "\u4ea7\u54c1\u4ecb\u7ecd"),
            new Pair("welcomeText", "\u6b22\u8fce\u8bed"), new Pair("remark", "\u623f\u95f4\u5907\u6ce8"),
            new Pair("roomName", "\u76f4\u64ad\u95f4\u540d\u79f0"),
            new Pair("hostName", "\u4e3b\u64ad\u540d\u79f0"),
            new Pair("replyIntervalSeconds", "\u5f39\u5e55\u56de\u590d\u95f4\u9694"),
            new Pair("autoReplyEnabled", "\u5f39\u5e55\u81ea\u52a8\u56de\u590d"),
            new Pair("speedFactorEnabled", "\u968f\u673a\u8bed\u901f"),
            new Pair("speedFactorMin", "\u968f\u673a\u8bed\u901f\u4e0b\u9650"),
            new Pair("speedFactorMax", "\u968f\u673a\u8bed\u901f\u4e0a\u9650"),
            new Pair("speakerModelId", "\u5f53\u524d\u97f3\u8272"),
            new Pair("liveUrl", "\u76f4\u64ad\u95f4\u5730\u5740"));
    /**
     * Maps update action keys, such as "update_script", to the label that describes each kind of
     * change.
     */
    public static final Map<String, String> updateLabels = MapsKt.mapOf(new Pair("update_script",
            "\u4fee\u6539\u8bdd\u672f/\u4ea7\u54c1\u4ecb\u7ecd"),
            new Pair("update_danmu_cfg", "\u4fee\u6539\u5f39\u5e55\u914d\u7f6e"),
            new Pair("update_room", "\u4fee\u6539\u76f4\u64ad\u95f4\u8bbe\u7f6e"),
            new Pair("update_voice", "\u4fee\u6539\u97f3\u8272/\u8bed\u901f"));
    /**
     * handleUserInput calls containsMatchIn, so any of these alternated phrases matches when it
     * appears anywhere in the message, not only when it is the whole text.
     */
    public static final Regex offTopicPattern = new Regex("(\u4f60\u662f\u8c01|\u4f60\u53eb\u4ec0\u4e48|\u4f60\u662f\u4ec0\u4e48|\u8c01\u5f00\u53d1\u7684|\u4ec0\u4e48\u6a21\u578b|\u4ec0\u4e48\u5927\u6a21\u578b|\u662f\u4e0d\u662f\u8c46\u5305|\u662f\u8c46\u5305|\u8c46\u5305\u5417|\u4f60\u662f\u673a\u5668\u4eba|\u4f60\u662f\u4ec0\u4e48\u52a9\u624b)");

    /**
     * Puts the bubble in a horizontal row aligned to the start side (8388611 is Gravity.START)
     * with 10 dp above it. It returns the TextView so the caller can change it later, as
     * handleUserInput does with its loading bubble.
     */
    public static final TextView addAssistantBubble(
            LinearLayout container, ScrollView scrollView, MainActivity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(-14536630);
        tv.setTextSize(0, activity.getResources().getDimension(2131099743));
        tv.setLineSpacing(0.0f, 1.6f);
        tv.setBackgroundResource(2131165297);
        // Padding is 15 dp on the sides and 13 dp on top and bottom; at density 2.0 that is 30 and
        // 26 pixels.
        int pad = dpToPx(activity, 15);
        int padV = dpToPx(activity, 13);
        tv.setPadding(pad, padV, pad, padV);
        tv.setMaxWidth(dpToPx(activity, 298));

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(8388611);
        row.setPadding(0, dpToPx(activity, 10), 0, 0);
        row.addView(tv);
        container.addView(row);

        scrollToBottom(scrollView);
        return tv;
    }

    /**
     * Clears every child of the container first, then adds one bubble directly, without the
     * alignment row, so the container ends up holding only this message.
     */
    public static final void replaceWithBubble(
            LinearLayout container, ScrollView scrollView, MainActivity activity, String text) {
        container.removeAllViews();
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(-14536630);
        tv.setTextSize(0, activity.getResources().getDimension(2131099743));
        tv.setLineSpacing(0.0f, 1.6f);
        tv.setBackgroundResource(2131165297);
        int pad = dpToPx(activity, 15);
        int padV = dpToPx(activity, 13);
        tv.setPadding(pad, padV, pad, padV);
        tv.setMaxWidth(dpToPx(activity, 298));
        container.addView(tv);

        scrollToBottom(scrollView);
    }

    /**
     * Adds a plain text line with no background and a smaller text dimension, straight into the
     * container rather than in a row, with only 9 dp of top padding.
     */
    public static final void addHintText(
            LinearLayout container, ScrollView scrollView, MainActivity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(-9469799);
        tv.setTextSize(0, activity.getResources().getDimension(2131099747));
        tv.setLineSpacing(0.0f, 1.6f);
        tv.setMaxWidth(dpToPx(activity, 298));
        int padV = dpToPx(activity, 9);
        tv.setPadding(0, padV, 0, 0);
        container.addView(tv);

        scrollToBottom(scrollView);
    }

    /**
     * The button is enabled only when the input holds non-whitespace text and no request is in
     * flight. A disabled button is dimmed to 0.45 alpha, so its look always tracks its enabled
     * state.
     */
    public static final void updateSendButton(EditText input, TextView sendButton, Ref.BooleanRef sendingRef) {
        Editable text = input.getText();
        boolean hasText = (text != null) && !StringsKt.isBlank(text);
        sendButton.setEnabled(hasText && !sendingRef.element);
        sendButton.setAlpha(sendButton.isEnabled() ? 1.0f : 0.45f);
    }

    public static final void scrollToBottom(ScrollView scrollView) {
        // Posting defers the task to the view's message queue, so it runs after the bubble just
        // added is attached rather than during the current call.
        scrollView.post(new LiveRoomTask(3, scrollView));
    }

    /**
     * The sendingRef flag is shared with the coroutine started here. While it is true every call
     * returns at once, so a second question cannot go out before the first finishes.
     */
    public static final void handleUserInput(
            Ref.BooleanRef sendingRef,
            EditText input,
            String title,
            MainActivity activity,
            LinearLayout container,
            ScrollView scrollView,
            TextView sendButton) {
        if (sendingRef.element) return;

        // A null Editable ends up as an empty string, so the length check below covers null input
        // as well as whitespace-only input.
        Editable raw = input.getText();
        String message;
        String trimmed;
        if (raw != null && (message = raw.toString()) != null) {
            trimmed = StringsKt.trim((CharSequence) message).toString();
        } else {
            trimmed = null;
        }
        if (trimmed == null) {
            trimmed = "";
        }

        // This returns before the field is cleared, so whitespace-only text stays in the input.
        if (trimmed.length() == 0) return;

        // The field is cleared before either branch, so the text is gone even when the fixed reply
        // is used.
        input.setText("");

        // questions about who the assistant is get a fixed answer
        if (offTopicPattern.containsMatchIn(trimmed)) {
            // Fixed-reply path: it makes no network call and leaves the sending flag alone, and
            // the title is inserted into the canned answer.
            addUserBubble(container, scrollView, activity, trimmed);
            addAssistantBubble(container, scrollView, activity,
                    "我是「" + title + "」里的智能助手小元 —— 帮你看直播为什么没声音、断线，也能改话术和弹幕配置。"
                            + "具体用了什么模型不方便透露，直播上的问题直接问我就行。");
            return;
        }

        BackendRoom room = SessionHelper.room;
        // A missing room gives 0, which fails the roomId > 0 check below and leads to the prompt
        // to pick a room.
        long roomId = room != null ? room.roomId : 0L;
        String token = SessionHelper.token;
        addUserBubble(container, scrollView, activity, trimmed);

        // Both a positive room id and a non-blank token are required; roomId 0 with a valid token
        // still gets the fallback reply.
        if (roomId > 0L && token != null && !StringsKt.isBlank(token)) {
            // The flag, the disabled input and the refreshed button are all set synchronously
            // before the launch, so a fast second tap already sees sending as true.
            sendingRef.element = true;
            input.setEnabled(false);
            updateSendButton(input, sendButton, sendingRef);
            // The returned bubble goes to ConfirmDialogFlow together with the flag, the input and
            // the button. This method never clears the flag or re-enables the input itself.
            TextView loadingBubble = addAssistantBubble(container, scrollView, activity, "小元正在看…");

            String question = trimmed;
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, cont) -> ConfirmDialogFlowKt.ConfirmDialogFlow(token, roomId, question, title,
                    loadingBubble, activity, container, scrollView,
                    sendingRef, input, sendButton, cont));
            return;
        }
        addAssistantBubble(container, scrollView, activity,
                "我还不知道你在哪个直播间。先回首页选一个直播间，再来问我。");
    }

    /**
     * Mirror of the assistant bubble with white text, a different background and an end-aligned
     * row (8388613 is Gravity.END) with 16 dp above it, so user messages sit on the opposite side.
     */
    public static final void addUserBubble(
            LinearLayout container, ScrollView scrollView, MainActivity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(-1);
        tv.setTextSize(0, activity.getResources().getDimension(2131099743));
        tv.setLineSpacing(0.0f, 1.6f);
        tv.setBackgroundResource(2131165296);
        int pad = dpToPx(activity, 15);
        int padV = dpToPx(activity, 13);
        tv.setPadding(pad, padV, pad, padV);
        tv.setMaxWidth(dpToPx(activity, 298));

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(8388613);
        row.setPadding(0, dpToPx(activity, 16), 0, 0);
        row.addView(tv);
        container.addView(row);

        scrollToBottom(scrollView);
    }

    /**
     * The cast truncates toward zero: 15 dp at density 2.75 is 41.25 and becomes 41 pixels.
     */
    public static int dpToPx(MainActivity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }
}
