/*
 * Builds and shows a rounded, centered modal dialog from plain views: an optional title, message
 * and warning line, an optional caller-supplied content view, and up to two buttons in one row.
 * showDialog builds a vertical layout and calls addOption once for each button that is present,
 * then sizes and dims the window and shows it. addOption and showDialog share a Ref.ObjectRef:
 * addOption stores the view it creates for the focus button, and showDialog may request focus on
 * that view after showing. Every size is a dp value multiplied by the display density.
 */
package app.live2;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ActionClickListener;
import app.dialog.DialogButton;
import app.util.ErrorReporter;

import com.alvavan.app.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Ref;

public final class DialogFactory {
    /**
     * Creates one button as a bold, centered TextView that shows btn.text and is styled by
     * btn.style. Its click goes to an ActionClickListener built from the dialog and button, and
     * the view is appended to linearLayout. When btn is the same object as focusButton, the new
     * view is written into buttonRef.
     */
    public static final void addOption(Activity activity, LinearLayout linearLayout, DialogButton focusButton, Ref.ObjectRef buttonRef, float density, Dialog dialog, DialogButton btn) {
        TextView tv = new TextView(activity);
        ErrorReporter.applyTextStyle(tv, btn.text, "getResources(...)", R.dimen.text_size_dialog_title, 0);
        tv.setGravity(17);
        tv.setTypeface(tv.getTypeface(), 1);
        
        ButtonStyle style = btn.style;
        int textColor;
        int bgColor;
        // Each of the three style ordinals picks a text and background color pair, and ordinals 0
        // and 2 use white text (-1). Any other ordinal throws NoWhenBranchMatchedException, so a
        // new style value needs its own case here.
        switch (style.ordinal()) {
            case 2:
                textColor = -1;
                bgColor = Color.parseColor("#E5484D");
                break;
            case 1:
                textColor = Color.parseColor("#4A5158");
                bgColor = Color.parseColor("#F2F4F7");
                break;
            case 0:
                textColor = -1;
                bgColor = Color.parseColor("#2F6BFF");
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        tv.setTextColor(textColor);
        
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius((int) (12 * density));
        bg.setColor(bgColor);
        tv.setBackground(bg);
        
        tv.setClickable(true);
        tv.setFocusable(true);
        tv.setOnClickListener(new ActionClickListener(dialog, btn, 7));

        // Width 0 with weight 1 makes the buttons share the row equally; the height is fixed at
        // 44dp, which is 88px at density 2.0.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * density), 1.0f);
        // Only buttons after the first get a 10dp start margin, which leaves a gap between buttons
        // and no space before the first.
        if (linearLayout.getChildCount() > 0) {
            lp.setMarginStart((int) (10 * density));
        }
        linearLayout.addView(tv, lp);

        if (btn == focusButton) {
            buttonRef.element = tv;
        }
    }

    /**
     * Returns the dialog after it has been shown. title and message must be non-null, and a blank
     * one is skipped rather than shown. For example, mask 48 (16|32) nulls both buttons, so no
     * button row is added; bit 64 forces cancelable to true.
     */
    public static Dialog showDialog(Activity activity, String title, String message, String warning, DialogButton btnCancel, DialogButton btnConfirm, boolean cancelable, View content, Function0 dismiss, int mask) {
        String warningText;
        DialogButton cancel;
        DialogButton confirm;
        boolean canCancel;
        View v;
        Function0 onDismiss;
        
        // Each set bit in mask selects the default value of an optional argument.
        if ((mask & 8) != 0) warningText = null;
        else warningText = warning;
        
        if ((mask & 16) != 0) cancel = null;
        else cancel = btnCancel;
        
        if ((mask & 32) != 0) confirm = null;
        else confirm = btnConfirm;
        
        if ((mask & 64) != 0) canCancel = true;
        else canCancel = cancelable;
        
        if ((mask & 128) != 0) v = null;
        else v = content;
        
        if ((mask & 256) != 0) onDismiss = null;
        else onDismiss = dismiss;

        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        
        float density = activity.getResources().getDisplayMetrics().density;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        Dialog dialog = new Dialog(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
        dialog.requestWindowFeature(1);
        
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(1);
        int radius = (int) (16 * density);
        // Left, top and right padding are 20dp, and the bottom reuses the 16dp radius, so at
        // density 2.0 the padding is 40, 40, 40 and 32 px.
        rootLayout.setPadding((int) (20 * density), (int) (20 * density), (int) (20 * density), radius);
        
        GradientDrawable rootBg = new GradientDrawable();
        rootBg.setCornerRadius(radius);
        // Opaque white; the window background is later made transparent, so the rounded corners of
        // this drawable are what shows.
        rootBg.setColor(-1);
        rootLayout.setBackground(rootBg);
        
        if (!StringsKt.isBlank(title)) {
            TextView titleTv = new TextView(activity);
            titleTv.setText(title);
            
            Resources r = titleTv.getResources();
            Intrinsics.checkNotNullExpressionValue(r, "getResources(...)");
            titleTv.setTextSize(0, r.getDimension(R.dimen.text_size_dialog_title));
            titleTv.setTypeface(titleTv.getTypeface(), 1);
            titleTv.setTextColor(Color.parseColor("#1D2129"));
            titleTv.setMaxLines(1);
            titleTv.setEllipsize(TextUtils.TruncateAt.END);
            
            rootLayout.addView(titleTv);
        }
        
        if (!StringsKt.isBlank(message)) {
            TextView msgTv = new TextView(activity);
            msgTv.setText(message);
            
            Resources r2 = msgTv.getResources();
            Intrinsics.checkNotNullExpressionValue(r2, "getResources(...)");
            msgTv.setTextSize(0, r2.getDimension(R.dimen.text_size_dialog_message));
            msgTv.setTextColor(Color.parseColor("#4A5158"));
            msgTv.setLineSpacing((int) (4 * density), 1.0f);
            // The 10dp top gap appears only when a title was added above, so a message on its own
            // starts flush.
            msgTv.setPadding(0, StringsKt.isBlank(title) ? 0 : (int) (10 * density), 0, 0);
            
            rootLayout.addView(msgTv);
        }
        
        // The warning is dropped when null or blank, and when shown it always sits 8dp below the
        // view before it.
        if (warningText != null && !StringsKt.isBlank(warningText)) {
            TextView warningTv = new TextView(activity);
            warningTv.setText(warningText);
            
            Resources r3 = warningTv.getResources();
            Intrinsics.checkNotNullExpressionValue(r3, "getResources(...)");
            warningTv.setTextSize(0, r3.getDimension(R.dimen.text_size_dialog_message));
            warningTv.setTextColor(Color.parseColor("#D9363E"));
            warningTv.setPadding(0, (int) (8 * density), 0, 0);
            
            rootLayout.addView(warningTv);
        }
        
        if (v != null) {
            // The content view fills the dialog width (MATCH_PARENT) and wraps its height, with a
            // 14dp top margin.
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -2);
            contentParams.topMargin = (int) (14 * density);
            rootLayout.addView(v, contentParams);
        }
        
        LinearLayout buttonContainer = new LinearLayout(activity);
        buttonContainer.setOrientation(0);
        buttonContainer.setPadding(0, (int) (18 * density), 0, 0);
        
        // Both addOption calls pass confirm as the focus button, so this holds the confirm view,
        // or stays null when there is no confirm button.
        Ref.ObjectRef firstButtonRef = new Ref.ObjectRef();
        if (confirm != null) {
            // Confirm is added first, so it takes the start side and cancel follows after the
            // margin gap.
            addOption(activity, buttonContainer, confirm, firstButtonRef, density, dialog, confirm);
        }
        if (cancel != null) {
            addOption(activity, buttonContainer, confirm, firstButtonRef, density, dialog, cancel);
        }
        if (buttonContainer.getChildCount() > 0) {
            rootLayout.addView(buttonContainer);
        }
        
        dialog.setContentView(rootLayout);
        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setOnDismissListener(new DismissListener(2, onDismiss));
        
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            // The width is the smaller of 320dp and the screen width minus 24dp. At density 3.0 on
            // a 1080px screen that is min(960, 1008) = 960; at density 2.0 on a 600px screen it is
            // min(640, 552) = 552.
            window.setLayout(Math.min((int) (320 * density), screenWidth - (int) (24 * density)), -2);
            window.setGravity(17);
            window.setDimAmount(0.45f);
            // Flag 2 is FLAG_DIM_BEHIND, which lets the 0.45 dim amount take effect behind the
            // centered window.
            window.addFlags(2);
        }
        
        dialog.show();
        
        // When the second button's action is dangerous, focus the first button instead.
        if ((cancel != null ? cancel.style : null) == ButtonStyle.DANGER) {
            // This is the confirm view; it is made focusable in touch mode because requestFocus
            // does not take effect on a touch device otherwise.
            Object focusButton = firstButtonRef.element;
            if (focusButton != null) {
                ((TextView) focusButton).setFocusableInTouchMode(true);
                TextView f = (TextView) firstButtonRef.element;
                Intrinsics.checkNotNull(f);
                f.setFocusable(true);
                TextView f2 = (TextView) firstButtonRef.element;
                Intrinsics.checkNotNull(f2);
                f2.requestFocus();
            }
        }
        
        return dialog;
    }
}
