/*
 * Routes clicks for three unrelated views through one listener: kind picks the action and target
 * is cast to match it. Kind 0 opens the assistant page from the floating button, kind 1 toggles an
 * SvSwitch, and any other kind hides a LinearLayout. A target of the wrong type for its kind fails
 * with a ClassCastException on click.
 */
package app.live2;

import android.view.View;
import android.widget.LinearLayout;

import com.alvavan.app.MainActivity;
import com.alvavan.app.ui.SvSwitch;

import app.account.LiveUpdateUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickActionListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                FloatingAssistant floatingAssistant = (FloatingAssistant) this.target;
                Intrinsics.checkNotNullParameter(floatingAssistant, "this$0");
                try {
                    MainActivity mainActivity = floatingAssistant.activity;
                    // Remembers the page to return to. A null current page or the assistant page
                    // itself both fall back to pg-home; any other page is kept as is.
                    String str = mainActivity.currentPage;
                    if (str != null) {
                        if (str.equals("pg-assistant")) {
                            str = null;
                        }
                        str = str == null ? "pg-home" : str;
                    } else {
                        str = "pg-home";
                    }
                    // pendingTab is set before showPage, so it is already in place when the
                    // assistant page is shown.
                    mainActivity.pendingTab = str;
                    mainActivity.showPage("pg-assistant");
                    return;
                } catch (Throwable th) {
                    LiveUpdateUtils.wrapFailure(th);
                    return;
                }
            case 1:
                int i = SvSwitch.INITIAL_VALUE;
                SvSwitch svSwitch = (SvSwitch) this.target;
                Intrinsics.checkNotNullParameter(svSwitch, "this$0");
                // A disabled switch ignores taps; an enabled one flips its checked state.
                if (svSwitch.isEnabled()) {
                    svSwitch.setChecked(!svSwitch.checked);
                    return;
                }
                return;
            default:
                LinearLayout linearLayout = (LinearLayout) this.target;
                Intrinsics.checkNotNullParameter(linearLayout, "$confirm");
                // GONE (8) hides the layout and also frees its space.
                linearLayout.setVisibility(8);
                return;
        }
    }
}
