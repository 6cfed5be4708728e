/*
 * Fills a shared dialog with an editor that attaches an answer to one danmu row, and runs once per
 * row through invoke. It clears container, then adds the quoted row text, its time and user name,
 * and a multi-line editor prefilled from answerCache by danmuId. Below the editor come a warning
 * line, a hint line and a row holding the back and submit buttons. DraftTextWatcher and both
 * button listeners each receive the same answerCache and submitState, so the dialog's state lives
 * in those shared holders, not in this object. updateSubmitState keeps the submit button and both
 * helper lines in step with the trimmed text.
 */
package app.live2;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavan.app.MainActivity;

import app.account.LiveUpdateUtils;

import java.util.HashMap;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class AnswerViewUpdater extends Lambda implements Function1 {
    public final TextView titleView;
    public final TextView hintView;
    public final int placeholderColor;
    public final LinearLayout container;
    public final MainActivity activity;
    public final TextView statusView;
    public final int textColor;
    public final float density;
    public final int mutedColor;
    /**
     * Drafts keyed by danmuId. Read here to prefill the editor, and handed to the watcher and both
     * button listeners.
     */
    public final HashMap answerCache;
    public final int backColor;
    /**
     * While element is true the submit button stays disabled whatever the text. updateSubmitState
     * reads it, and the listeners created in invoke share it.
     */
    public final Ref.BooleanRef submitState;
    public final Ref.ObjectRef saveCallback;
    public final TextView warningView;
    public final Dialog dialog;
    public final Ref.IntRef closeCallback;
    public final String sourceTag;
    public final long sessionId;

    public AnswerViewUpdater(TextView titleView, TextView hintView, int placeholderColor, LinearLayout container, MainActivity activity, TextView statusView, int textColor, float density, int mutedColor, HashMap answerCache, int backColor, Ref.BooleanRef submitState, Ref.ObjectRef saveCallback, TextView warningView, Dialog dialog, Ref.IntRef closeCallback, String sourceTag, long sessionId) {
        // Arity 1 matches Function1: invoke takes the row as its single argument.
        super(1);
        this.titleView = titleView;
        this.hintView = hintView;
        this.placeholderColor = placeholderColor;
        this.container = container;
        this.activity = activity;
        this.statusView = statusView;
        this.textColor = textColor;
        this.density = density;
        this.mutedColor = mutedColor;
        this.answerCache = answerCache;
        this.backColor = backColor;
        this.submitState = submitState;
        this.saveCallback = saveCallback;
        this.warningView = warningView;
        this.dialog = dialog;
        this.closeCallback = closeCallback;
        this.sourceTag = sourceTag;
        this.sessionId = sessionId;
    }

    /**
     * Recomputes the submit button and two helper lines from the trimmed editor text. The button
     * is enabled at full opacity only when the text is non-empty and booleanRef.element is false;
     * otherwise it is disabled at half opacity. textView2 shows only for empty text and textView3
     * only for exactly one character (0 is VISIBLE, 8 is GONE). For example, "  a " trims to "a",
     * length 1: with no submit in progress the button is enabled, textView2 hidden and textView3
     * shown.
     */
    public static final void updateSubmitState(EditText editText, Ref.BooleanRef booleanRef, TextView textView, TextView textView2, TextView textView3) {
        String text = StringsKt.trim((CharSequence) editText.getText().toString()).toString();
        boolean z = text.length() > 0 && !booleanRef.element;
        textView.setEnabled(z);
        textView.setAlpha(z ? 1.0f : 0.5f);
        textView2.setVisibility(text.length() == 0 ? 0 : 8);
        textView3.setVisibility(text.length() == 1 ? 0 : 8);
    }

    @Override
    public final Object invoke(Object obj) {
        final DanmuRow answerRow = (DanmuRow) obj;
        // The cast already ran, but this still throws before any view is changed when the row is
        // null.
        Intrinsics.checkNotNullParameter(answerRow, "row");
        this.titleView.setText("给这条弹幕补上答案");
        this.hintView.setText("问答库里只收有答案的内容。答案会直接给 AI 用，按你的商品情况写就行。");
        LiveUpdateUtils.setTextOrHide(this.statusView, "", this.placeholderColor);
        LinearLayout linearLayout = this.container;
        // The same container is reused for every row, so the previous row's views are removed
        // before new ones go in.
        linearLayout.removeAllViews();
        MainActivity mainActivity = this.activity;
        TextView textView = new TextView(mainActivity);
        textView.setText("「" + answerRow.content + "」");
        Resources resources = textView.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        // Text sizes are given in pixels (unit 0), read from dimension resources.
        textView.setTextSize(0, resources.getDimension(2131099743));
        int i = this.textColor;
        textView.setTextColor(i);
        textView.setTypeface(textView.getTypeface(), 1);
        // Extra line spacing of 2 dp in pixels; at density 3.0 this is 6 px.
        textView.setLineSpacing((int) (2 * this.density), 1.0f);
        linearLayout.addView(textView);
        TextView textView2 = new TextView(mainActivity);
        textView2.setText(LiveUpdateUtils.formatTimestamp(answerRow.createdAt) + " · " + answerRow.userName);
        Resources resources2 = textView2.getResources();
        Intrinsics.checkNotNullExpressionValue(resources2, "getResources(...)");
        textView2.setTextSize(0, resources2.getDimension(2131099746));
        int i2 = this.mutedColor;
        textView2.setTextColor(i2);
        float f = this.density;
        textView2.setPadding(0, (int) (3 * f), 0, 0);
        linearLayout.addView(textView2);
        EditText editText = new EditText(mainActivity);
        editText.setHint("写下你的答案，例如：这款是 XX 产地，价格以商品页为准");
        Resources resources3 = editText.getResources();
        Intrinsics.checkNotNullExpressionValue(resources3, "getResources(...)");
        editText.setTextSize(0, resources3.getDimension(2131099743));
        editText.setTextColor(i);
        editText.setHintTextColor(i2);
        editText.setBackgroundResource(2131165351);
        editText.setInputType(131073);
        editText.setMinLines(3);
        editText.setGravity(48);
        int i3 = (int) (10 * f);
        int i4 = (int) (9 * f);
        editText.setPadding(i3, i4, i3, i4);
        // Restores this danmu's draft. A row with no entry starts empty instead of passing null to
        // setText.
        String str = (String) this.answerCache.get(answerRow.danmuId);
        if (str == null) {
            str = "";
        }
        // The text is set before the watcher is attached further down, so restoring the draft does
        // not fire DraftTextWatcher.
        editText.setText(str);
        // Places the cursor after the restored text.
        editText.setSelection(editText.getText().length());
        // Width fills the container (-1) and height wraps its content (-2).
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = (int) (f * 12);
        editText.setLayoutParams(layoutParams);
        linearLayout.addView(editText);
        TextView textView3 = new TextView(mainActivity);
        textView3.setText("这条还没写答案");
        textView3.setTextSize(0, textView3.getResources().getDimension(2131099747));
        textView3.setTextColor(Color.parseColor("#D9342B"));
        textView3.setPadding(0, (int) (f * 4), 0, 0);
        // Starts hidden; updateSubmitState decides its visibility once the editor has its initial
        // text.
        textView3.setVisibility(8);
        linearLayout.addView(textView3);
        TextView textView4 = new TextView(mainActivity);
        textView4.setText("写详细一点，AI 回答会更准");
        Resources resources4 = textView4.getResources();
        Intrinsics.checkNotNullExpressionValue(resources4, "getResources(...)");
        textView4.setTextSize(0, resources4.getDimension(2131099747));
        textView4.setTextColor(i2);
        textView4.setPadding(0, (int) (f * 4), 0, 0);
        textView4.setVisibility(8);
        linearLayout.addView(textView4);
        TextView textView5 = new TextView(mainActivity);
        textView5.setText("加入问答库");
        Resources resources5 = textView5.getResources();
        Intrinsics.checkNotNullExpressionValue(resources5, "getResources(...)");
        textView5.setTextSize(0, resources5.getDimension(2131099744));
        textView5.setGravity(17);
        textView5.setTypeface(textView5.getTypeface(), 1);
        textView5.setTextColor(-1);
        textView5.setBackgroundResource(2131165287);
        int i5 = (int) (14 * f);
        int i6 = (int) (11 * f);
        textView5.setPadding(i5, i6, i5, i6);
        // Its click listener is attached at the end, after the watcher and the initial state are
        // in place.
        textView5.setClickable(true);
        TextView textView6 = new TextView(mainActivity);
        textView6.setText("返回");
        Resources resources6 = textView6.getResources();
        Intrinsics.checkNotNullExpressionValue(resources6, "getResources(...)");
        textView6.setTextSize(0, resources6.getDimension(2131099744));
        textView6.setGravity(17);
        textView6.setTextColor(this.backColor);
        textView6.setPadding(i5, i6, i5, i6);
        textView6.setClickable(true);
        textView6.setOnClickListener(new MultiActionClickListener(this.submitState, this.answerCache, answerRow, editText, this.saveCallback));
        LinearLayout linearLayout2 = new LinearLayout(mainActivity);
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(8388613);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = i3;
        linearLayout2.setLayoutParams(layoutParams2);
        linearLayout2.addView(textView6);
        // Back keeps its natural width. Submit has zero width and weight 1, so it stretches over
        // the rest of the row.
        linearLayout2.addView(textView5, new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout.addView(linearLayout2);
        editText.addTextChangedListener(new DraftTextWatcher(this.answerCache, answerRow, editText, this.submitState, textView5, textView3, textView4));
        // Sets the initial button and helper state for the prefilled draft, because the watcher
        // was attached after that text was set.
        updateSubmitState(editText, this.submitState, textView5, textView3, textView4);
        // The submit listener receives the editor, both helper lines, both buttons, the dialog,
        // the row and every shared holder built or passed in here.
        textView5.setOnClickListener(new AnswerSubmitListener(this.submitState, editText, textView3, mainActivity, textView5, this.warningView, textView6, this.dialog, textView4, answerRow, this.answerCache, this.closeCallback, this.saveCallback, this.placeholderColor, this.sourceTag, this.sessionId, this.statusView));
        return Unit.INSTANCE;
    }
}
