/*
 * Click listener that passes its MessageItem to the Function1 held in openItem. The ref is read at
 * click time, so replacing its element later takes effect.
 */
package app.live2;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class ItemClickListener implements View.OnClickListener {

    public final int kind;

    public final Ref.ObjectRef openItem;

    public final MessageItem item;

    public ItemClickListener(Ref.ObjectRef openItem, MessageItem item, int kind) {
        this.kind = kind;
        this.openItem = openItem;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 (the whole card) and kind 1 (the button) make the same call.
        if (this.kind != 0) {
            ((Function1) this.openItem.element).invoke(this.item);
        } else {
            ((Function1) this.openItem.element).invoke(this.item);
        }
    }
}
