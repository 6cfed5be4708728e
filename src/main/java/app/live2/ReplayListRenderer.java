/*
 * Builds everything from the Ref holders it was given, so calling invoke again after their
 * elements change redraws from scratch. replayState.element must be a non-null List of DanmuRow.
 * summaryState.element supplies the prefix of the summary text, and libraryState.element set to
 * true makes every add button inactive. emptyView serves as the summary line whether or not there
 * are rows. Each active add button is wired to a SwitchAccountTask built from its row and
 * addCallback.
 */
package app.live2;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavan.app.MainActivity;

import app.account.LiveUpdateUtils;
import app.overlay.live.CallbackClickListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Rebuilds the replay list from replayState.element. It shows a summary line and, for each row, an
 * add-to-library button.
 */
public final class ReplayListRenderer extends Lambda implements Function0 {
    public final TextView titleView;
    public final LinearLayout listContainer;
    public final Ref.ObjectRef replayState;
    public final TextView emptyView;
    public final Ref.ObjectRef summaryState;
    public final MainActivity activity;
    public final Ref.BooleanRef libraryState;
    public final float density;
    public final int mutedColor;
    public final int accentColor;
    public final int linkColor;
    public final int answeredColor;
    public final Ref.ObjectRef addCallback;

    public ReplayListRenderer(TextView titleView, LinearLayout listContainer, Ref.ObjectRef replayState, TextView emptyView, Ref.ObjectRef summaryState, MainActivity activity, Ref.BooleanRef libraryState, float density, int mutedColor, int accentColor, int linkColor, int answeredColor, Ref.ObjectRef addCallback) {
        // Arity 0 matches Function0: invoke takes no arguments.
        super(0);
        this.titleView = titleView;
        this.listContainer = listContainer;
        this.replayState = replayState;
        this.emptyView = emptyView;
        this.summaryState = summaryState;
        this.activity = activity;
        this.libraryState = libraryState;
        this.density = density;
        this.mutedColor = mutedColor;
        this.accentColor = accentColor;
        this.linkColor = linkColor;
        this.answeredColor = answeredColor;
        this.addCallback = addCallback;
    }

    @Override
    public final Object invoke() {
        this.titleView.setText("本场直播回顾");
        LinearLayout linearLayout = this.listContainer;
        // Old rows are dropped first, so repeated calls do not stack duplicates.
        linearLayout.removeAllViews();
        List list = (List) this.replayState.element;
        // With no rows nothing is added to listContainer; only the message appears.
        if (list.isEmpty()) {
            this.emptyView.setText("本场没有收到弹幕。下一场开播后，弹幕会出现在这里。");
        } else {
            // Count rows that look like questions and rows already in the library.
            Iterable iterable = (Iterable) this.replayState.element;
            int i = 0;
            if ((iterable instanceof Collection) && ((Collection) iterable).isEmpty()) {
                i = 0;
            } else {
                Iterator it = iterable.iterator();
                int i2 = 0;
                while (it.hasNext()) {
                    // A count that wraps below zero means more than Integer.MAX_VALUE matches, and
                    // it throws instead of returning a negative count.
                    if (((DanmuRow) it.next()).suspect && (i2 = i2 + 1) < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
                i = i2;
            }
            Iterable iterable2 = (Iterable) this.replayState.element;
            int i3 = 0;
            if ((iterable2 instanceof Collection) && ((Collection) iterable2).isEmpty()) {
                i3 = 0;
            } else {
                Iterator it2 = iterable2.iterator();
                int i4 = 0;
                while (it2.hasNext()) {
                    if (((DanmuRow) it2.next()).inQa && (i4 = i4 + 1) < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
                i3 = i4;
            }
            TextView textView = this.emptyView;
            // Message priority: if every row is already in the library, the "already added" text
            // wins, even when no row looks like a question. Otherwise, zero question-like rows
            // gives the suggestion text. Otherwise the text is summaryState.element plus the added
            // count. For example, 10 rows with 3 question-like and all 10 in the library shows the
            // "already added" text with 10.
            textView.setText(i3 == list.size() ? "这场你已经加过了。上次加了 " + i3 + " 条，可以再看一遍。" : i == 0 ? "这场没有看起来像问题的弹幕。你可以自己挑几条加进问答库，以后 AI 就能照着答。" : this.summaryState.element + " · 已加 " + i3 + " 条问答");
            for (DanmuRow answerRow : (List<DanmuRow>) this.replayState.element) {
                MainActivity mainActivity = this.activity;
                LinearLayout linearLayout2 = new LinearLayout(mainActivity);
                linearLayout2.setOrientation(0);
                linearLayout2.setGravity(16);
                float f = this.density;
                // Padding in pixels from dp values; at density 2.0 this is 8, 18, 24 and 18 px.
                linearLayout2.setPadding((int) (4 * f), (int) (9 * f), (int) (12 * f), (int) (9 * f));
                linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                LinearLayout linearLayout3 = new LinearLayout(mainActivity);
                linearLayout3.setOrientation(1);
                // Zero width with weight 1 lets the text column take all the space the button
                // leaves.
                linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                LinearLayout linearLayout4 = new LinearLayout(mainActivity);
                linearLayout4.setOrientation(0);
                linearLayout4.setGravity(16);
                TextView textView2 = new TextView(mainActivity);
                textView2.setText(LiveUpdateUtils.formatTimestamp(answerRow.createdAt));
                Resources resources = textView2.getResources();
                Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
                textView2.setTextSize(0, resources.getDimension(2131099746));
                int i5 = this.mutedColor;
                textView2.setTextColor(i5);
                linearLayout4.addView(textView2);
                // Question-like rows get a 5 dp tinted dot and a label between the time and the
                // user name.
                if (answerRow.suspect) {
                    View view = new View(mainActivity);
                    view.setBackgroundResource(2131165392);
                    view.setBackgroundTintList(ColorStateList.valueOf(this.accentColor));
                    int i6 = (int) (5 * f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i6, i6);
                    layoutParams.setMarginStart((int) (6 * f));
                    layoutParams.setMarginEnd((int) (4 * f));
                    view.setLayoutParams(layoutParams);
                    linearLayout4.addView(view);
                    TextView textView3 = new TextView(mainActivity);
                    textView3.setText("像在问问题");
                    Resources resources2 = textView3.getResources();
                    Intrinsics.checkNotNullExpressionValue(resources2, "getResources(...)");
                    textView3.setTextSize(0, resources2.getDimension(2131099742));
                    textView3.setTextColor(this.accentColor);
                    linearLayout4.addView(textView3);
                }
                TextView textView4 = new TextView(mainActivity);
                // Two leading spaces separate the name from the time or the label before it.
                textView4.setText("  " + answerRow.userName);
                Resources resources3 = textView4.getResources();
                Intrinsics.checkNotNullExpressionValue(resources3, "getResources(...)");
                textView4.setTextSize(0, resources3.getDimension(2131099747));
                textView4.setTextColor(i5);
                linearLayout4.addView(textView4);
                linearLayout3.addView(linearLayout4);
                TextView textView5 = new TextView(mainActivity);
                textView5.setText(answerRow.content);
                Resources resources4 = textView5.getResources();
                Intrinsics.checkNotNullExpressionValue(resources4, "getResources(...)");
                textView5.setTextSize(0, resources4.getDimension(2131099743));
                textView5.setTextColor(this.linkColor);
                // Longer messages get fewer lines: more than 40 characters allows 2 lines,
                // otherwise 3. A 41-character message shows 2 lines and a 40-character one shows
                // 3, each cut with an ellipsis at the end.
                textView5.setMaxLines(answerRow.content.length() > 40 ? 2 : 3);
                textView5.setEllipsize(TextUtils.TruncateAt.END);
                textView5.setPadding(0, (int) (3 * f), 0, 0);
                textView5.setClickable(true);
                textView5.setOnClickListener(new TextViewClickListener(textView5, 4));
                linearLayout3.addView(textView5);
                // Trimmed, so an answer made only of whitespace counts as no answer.
                String obj = StringsKt.trim((CharSequence) answerRow.answer).toString();
                TextView textView6 = new TextView(mainActivity);
                // Three cases. A non-empty answer is shown after a prefix in answeredColor.
                // Otherwise answerState equal to skipped gives the skipped text, and any other
                // value, null included, gives the plain no-answer text, both in the muted color.
                textView6.setText(obj.length() > 0 ? "AI 回答：".concat(obj) : Intrinsics.areEqual(answerRow.answerState, "skipped") ? "未回答（已跳过）" : "没有回答");
                Resources resources5 = textView6.getResources();
                Intrinsics.checkNotNullExpressionValue(resources5, "getResources(...)");
                textView6.setTextSize(0, resources5.getDimension(2131099747));
                textView6.setTextColor(obj.length() > 0 ? this.answeredColor : i5);
                textView6.setPadding((int) (10 * f), (int) (2 * f), 0, 0);
                textView6.setLineSpacing((int) (1 * f), 1.0f);
                linearLayout3.addView(textView6);
                linearLayout2.addView(linearLayout3);
                boolean z = answerRow.inQa;
                String str = z ? "已入库" : "加入问答库";
                // The button is active only for rows not yet in the library, and only while
                // libraryState.element is false. Otherwise it is muted and not clickable.
                boolean z2 = !z && !this.libraryState.element;
                // Built for every row, but attached only when the button is active.
                SwitchAccountTask callbackImpl = new SwitchAccountTask(answerRow, 1, this.addCallback);
                TextView textView7 = new TextView(mainActivity);
                textView7.setText(str);
                Resources resources6 = textView7.getResources();
                Intrinsics.checkNotNullExpressionValue(resources6, "getResources(...)");
                textView7.setTextSize(0, resources6.getDimension(2131099744));
                textView7.setGravity(17);
                textView7.setMaxLines(1);
                textView7.setSingleLine(true);
                textView7.setEllipsize(null);
                // A 76 dp minimum width with a single line and no ellipsis keeps both labels whole
                // and the buttons of similar width.
                textView7.setMinimumWidth((int) (76 * f));
                int i7 = (int) (10 * f);
                int i8 = (int) (6 * f);
                textView7.setPadding(i7, i8, i7, i8);
                if (z2) {
                    textView7.setTextColor(this.accentColor);
                    textView7.setBackgroundResource(2131165291);
                    textView7.setClickable(true);
                    textView7.setOnClickListener(new CallbackClickListener(callbackImpl, 1));
                } else {
                    textView7.setTextColor(i5);
                    textView7.setBackgroundResource(2131165300);
                    textView7.setClickable(false);
                }
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams2.setMarginStart(i7);
                linearLayout2.addView(textView7, layoutParams2);
                linearLayout.addView(linearLayout2);
                // A 1 px divider follows every row, the last one included.
                View view2 = new View(mainActivity);
                view2.setBackgroundColor(Color.parseColor("#F0F2F5"));
                view2.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
                linearLayout.addView(view2);
            }
        }
        return Unit.INSTANCE;
    }
}
