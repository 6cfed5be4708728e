package app.live2;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This holds one editable row. Its container, input and counter are fixed, while checked and text
 * change as the row is used.
 */
public final class InputRow {
    public final LinearLayout container;
    public final EditText input;
    public boolean checked;
    public final TextView counter;
    public String text;

    public InputRow(LinearLayout container, EditText input, TextView counter) {
        this.container = container;
        this.input = input;
        this.counter = counter;
    }

    /** The row's saved text, null for a row that has not been saved yet. */
    public String getOriginal() {
        return text;
    }
}
