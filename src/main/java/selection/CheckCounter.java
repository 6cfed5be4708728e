package selection;

import android.widget.CheckBox;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Counts the checked boxes of a list each time it is invoked, so a label can show the current
 * selection (e.g. "保存选中的 3 条").
 */
public final class CheckCounter extends Lambda implements Function0 {
    public final int kind;
    public final List checks;

    public CheckCounter(int kind, List checks) {
        super(0);
        this.kind = kind;
        this.checks = checks;
    }

    @Override
    public final Object invoke() {
        int checked = 0;
        for (Object box : this.checks) {
            if (((CheckBox) box).isChecked()) {
                checked++;
            }
        }
        return Integer.valueOf(checked);
    }
}
