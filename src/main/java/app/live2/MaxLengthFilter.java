/*
 * Caps the edited text at 2000 characters, shows a notice when input is cut, and keeps as much of
 * the insertion as still fits.
 */
package app.live2;

import android.text.InputFilter;
import android.text.Spanned;

import com.alvavan.app.MainActivity;

public final class MaxLengthFilter implements InputFilter {
    public final MainActivity activity;

    public MaxLengthFilter(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        MainActivity activity = this.activity;
        // Computes the room left after the edit: 2000 minus the text that stays outside the
        // replaced range. For example, 1990 existing characters with nothing selected and 15 typed
        // leave room for 10, so the first 10 are kept and the notice is shown. Returning null
        // keeps the input as typed.
        int i = 2000 - (dest.length() - (dend - dstart));
        if (end - start <= i) {
            return null;
        }
        activity.showShortToast("最多 2000 字");
        if (i <= 0) {
            return "";
        }
        return source.subSequence(start, i + start);
    }
}
