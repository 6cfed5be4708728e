/*
 * Forwards a view click to a stored Function0 callback; the type chosen at construction decides
 * whether a null callback is allowed.
 */
package app.overlay.live;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class CallbackClickListener implements View.OnClickListener {
    public final Function0 $onClick;
    public final int type;

    public CallbackClickListener(Function0 doneCallback, int i) {
        this.type = i;
        this.$onClick = doneCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 0 calls the callback without a check, so it needs a non-null one. Any other type
        // does nothing when the callback is null.
        switch (this.type) {
            case 0:
                this.$onClick.invoke();
                return;
            default:
                Function0 doneCallback = this.$onClick;
                if (doneCallback != null) {
                    doneCallback.invoke();
                    return;
                }
                return;
        }
    }
}
