package app.overlay.live;

import android.view.View;

import app.util.DoneCallback;

public final class CallbackClickListener implements View.OnClickListener {
    public final DoneCallback $onClick;
    public final int type;

    public CallbackClickListener(DoneCallback doneCallback, int i) {
        this.type = i;
        this.$onClick = doneCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 0 requires a non-null callback or it throws. Other types accept null and then
        // ignore the click.
        switch (this.type) {
            case 0:
                this.$onClick.onDone();
                return;
            default:
                DoneCallback doneCallback = this.$onClick;
                if (doneCallback != null) {
                    doneCallback.onDone();
                    return;
                }
                return;
        }
    }
}
