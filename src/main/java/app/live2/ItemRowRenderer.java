/*
 * Renders one MessageItem as a card appended to the container. The card has a header with an
 * optional unread dot, a title and an optional time, then the body text, then a footer with a tag
 * and an action button. Live reviews are recognised by type or actionType; they get a generated
 * title and a fixed tag instead of the time and the unread tag. The card and the button both carry
 * an ItemClickListener on the shared openItem ref, so a tap on either reaches the same open
 * handler.
 */
package app.live2;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavan.app.MainActivity;

import app.account.SessionHelper;
import app.util.ErrorReporter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ItemRowRenderer extends Lambda implements Function1 {

    public final MainActivity activity;

    public final LinearLayout container;

    /**
     * Screen density used to turn dp sizes into pixels; each size is multiplied and then
     * truncated, so 14 at density 3.0 gives 42.
     */
    public final float density;

    /**
     * Shared ref whose element is the Function1 that opens an item; both listeners read it on each
     * click.
     */
    public final Ref.ObjectRef openItem;


    public ItemRowRenderer(MainActivity activity, LinearLayout container, float density, Ref.ObjectRef openItem) {
        super(1);
        this.activity = activity;
        this.container = container;
        this.density = density;
        this.openItem = openItem;
    }


    @Override
    public final Object invoke(Object msg) {
        MessageItem item = (MessageItem) msg;
        String type = item.type;
        boolean match = Intrinsics.areEqual(type, "live_review");
        String actType = item.actionType;
        int isReview;
        // An item counts as a review when either type or actionType equals "live_review".
        if (!match && !Intrinsics.areEqual(actType, "live_review")) {
            isReview = 0;
        } else {
            isReview = 1;
        }
        String createdAt = item.createdAt;
        String t;
        if (isReview != 0) {
            // If createdAt cannot be parsed, the current time is used instead, so a review title
            // always contains a time.
            Long millis = SessionHelper.parseDateTime(createdAt);
            t = "本场直播回顾 · "
                    + SessionHelper.formatSessionTime(millis != null ? millis.longValue() : System.currentTimeMillis());
        } else {
            t = item.title;
        }
        MainActivity activity2 = this.activity;
        LinearLayout itemView = new LinearLayout(activity2);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setBackgroundResource(2131165299);
        float density = this.density;
        int dp14 = (int) (14 * density);
        itemView.setPadding(dp14, (int) (13 * density), dp14, (int) (12 * density));
        // Full width (-1, match parent) and wrap-content height, with a 10 dp gap below each card.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.bottomMargin = (int) (10 * density);
        itemView.setLayoutParams(layoutParams);
        itemView.setClickable(true);
        Ref.ObjectRef openItem = this.openItem;
        itemView.setOnClickListener(new ItemClickListener(openItem, item, 0));
        LinearLayout headerLayout = new LinearLayout(activity2);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Only unread items get the dot, which is 6 dp square with a 6 dp end margin.
        if (!item.read) {
            View unreadDot = new View(activity2);
            unreadDot.setBackgroundResource(2131165392);
            unreadDot.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0066FF")));
            int dp6 = (int) (6 * density);
            ViewGroup.MarginLayoutParams dotParams = new LinearLayout.LayoutParams(dp6, dp6);
            dotParams.setMarginEnd(dp6);
            unreadDot.setLayoutParams(dotParams);
            headerLayout.addView(unreadDot);
        }

        TextView titleView = ErrorReporter.newTextView(activity2, t);
        Resources resources = titleView.getResources();
        titleView.setTextSize(0, resources.getDimension(2131099744));
        // Style 1 is bold.
        titleView.setTypeface(titleView.getTypeface(), 1);
        titleView.setTextColor(Color.parseColor("#111316"));
        // Zero width with weight 1 lets the title take the remaining space, which pushes the time
        // to the end of the header.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        headerLayout.addView(titleView);
        // Reviews already carry their time in the title, so the separate time appears only on
        // other items whose createdAt is non-blank.
        if (isReview == 0 && !StringsKt.isBlank(createdAt)) {
            TextView timeView = new TextView(activity2);
            // take keeps at most the first 16 characters; a shorter string is shown whole.
            timeView.setText(StringsKt.take(createdAt, 16));
            Resources resources2 = timeView.getResources();
            timeView.setTextSize(0, resources2.getDimension(2131099746));
            timeView.setTextColor(Color.parseColor("#999999"));
            headerLayout.addView(timeView);
        }
        itemView.addView(headerLayout);
        TextView bodyView = new TextView(activity2);
        ErrorReporter.setTextAndSize(bodyView, item.body, "getResources(...)", 2131099743, 0);
        bodyView.setTextColor(Color.parseColor("#555555"));
        bodyView.setLineSpacing((int) (2 * density), 1.0f);
        bodyView.setPadding(0, (int) (4 * density), 0, 0);
        itemView.addView(bodyView);
        LinearLayout footer = new LinearLayout(activity2);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        footer.setPadding(0, (int) (9 * density), 0, 0);
        TextView tagView = new TextView(activity2);
        // Reviews get the fixed cleanup notice. Other items show the unread tag only while unread
        // and empty text after that.
        String tagText = !Intrinsics.areEqual(type, "live_review") && !Intrinsics.areEqual(actType, "live_review")
                ? !item.read ? "未读" : ""
                : "7 天后自动清理";
        ErrorReporter.setTextAndSize(tagView, tagText, "getResources(...)", 2131099742, 0);
        tagView.setTextColor(Color.parseColor("#999999"));
        tagView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        footer.addView(tagView);
        TextView actionBtn = new TextView(activity2);
        actionBtn.setText("查看");
        Resources resources3 = actionBtn.getResources();
        actionBtn.setTextSize(0, resources3.getDimension(2131099743));
        actionBtn.setGravity(Gravity.CENTER);
        actionBtn.setTextColor(Color.parseColor("#0066FF"));
        actionBtn.setBackgroundResource(2131165291);
        int btnPadV = (int) (6 * density);
        actionBtn.setPadding(dp14, btnPadV, dp14, btnPadV);
        actionBtn.setClickable(true);
        // This button uses kind 1 while the card uses kind 0, yet both lead to the same call.
        actionBtn.setOnClickListener(new ItemClickListener(openItem, item, 1));
        footer.addView(actionBtn);
        itemView.addView(footer);
        // Rows are appended, so calling this once per message builds the list in call order.
        this.container.addView(itemView);

        return Unit.INSTANCE;
    }
}
