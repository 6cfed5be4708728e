/*
 * Zero-argument callback whose invoke does one of three UI jobs, chosen by the kind each
 * constructor fixes. The jobs are rebuilding a message list, saving text into an InputRow, and
 * handing text to TrialAudioSynthesizer. The fields first, second, third and view hold different
 * objects for each constructor, and invoke casts them back. So each kind must be built only
 * through its own constructor. invoke always returns Unit.
 */
package app.live2;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.SessionHelper;

import com.alvavan.app.MainActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;


public final class MessageAction extends Lambda implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final View view;

    public MessageAction(InputRow row, String text, MainActivity activity, View view) {
        super(0);
        this.kind = 1;
        this.first = row;
        this.second = text;
        this.third = activity;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        String padded;
        Unit unit = Unit.INSTANCE;
        
        switch (this.kind) {
            case 0:
                ((LinearLayout) this.first).removeAllViews();
                // The list is read from the holder when invoke runs, so whatever was last assigned
                // to holder.element is what gets drawn.
                Ref.ObjectRef holder = (Ref.ObjectRef) this.second;
                TextView emptyView = (TextView) this.view;
                if (((List) holder.element).isEmpty()) {
                    // An empty list shows a fixed notice in emptyView. A non-empty list passes
                    // null to clear it and has addCard build one card for each item, in list
                    // order.
                    SessionHelper.setTextOrGone(emptyView, "\u6682\u65f6\u6ca1\u6709\u6d88\u606f\u3002\n\u7ed3\u675f\u4e00\u573a\u76f4\u64ad\u540e\uff0c\u672c\u573a\u56de\u987e\u4f1a\u5728\u8fd9\u91cc\u4fdd\u7559 7 \u5929\u3002");
                } else {
                    SessionHelper.setTextOrGone(emptyView, null);
                    for (Object messageItem : (Iterable) holder.element) {
                        Object listener = ((Ref.ObjectRef) this.third).element;
                        // addCard is checked once for each item, so an unset addCard fails only
                        // when at least one message exists, with
                        // UninitializedPropertyAccessException.
                        if (listener == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("addCard");
                            throw null;
                        }
                        ((Function1) listener).invoke((MessageItem) messageItem);
                    }
                }
                return unit;

            case 1:
                InputRow row = (InputRow) this.first;
                row.text = (String) this.second;
                // Saving clears checked, restyles the row and refreshes the keyword count, and
                // only then shows the confirmation toast.
                row.checked = false;
                MainActivity activity = (MainActivity) this.third;
                ViewUtils.styleQaRow(row, activity);
                LiveUiHelper.updateKeywordCount(this.view);
                activity.showToast(1, "\u5df2\u4fdd\u5b58");
                return unit;

            default:
                padded = (String) this.third;
                // For this kind, third holds the padded string, which is passed on along with a
                // null final argument.
                TrialAudioSynthesizer.Companion.finishSynthesis((TextView) this.view, (CharSequence) this.first, (TextView) this.second, padded, null);
                return unit;
        }
    }

    public MessageAction(LinearLayout box, Ref.ObjectRef holder, TextView emptyView, Ref.ObjectRef addCardRef) {
        super(0);
        this.kind = 0;
        this.first = box;
        this.second = holder;
        this.view = emptyView;
        this.third = addCardRef;
    }

    public MessageAction(TextView statusView, TextView targetView, CharSequence text, String padded) {
        super(0);
        this.kind = 2;
        this.view = statusView;
        this.first = text;
        this.second = targetView;
        this.third = padded;
    }
}
