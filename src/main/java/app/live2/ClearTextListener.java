/*
 * Clears an EditText on click; mode 0 does nothing when the field is null, while any other mode
 * needs a non-null field.
 */
package app.live2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class ClearTextListener implements View.OnClickListener {
    public final int mode;
    public final EditText text;

    public ClearTextListener(EditText editText, int i) {
        this.mode = i;
        this.text = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        TextView textView = this.text;
        switch (i) {
            case 0:
                // A null check is made only in mode 0; the default case calls setText directly.
                if (textView != null) {
                    textView.setText("");
                    return;
                }
                return;
            default:
                textView.setText("");
                return;
        }
    }
}
