/*
 * Handles a tap on one tab chip by passing the tapped index to the screen that owns the tabs so it
 * can restyle them. One constructor targets the overlay service and routes to
 * OverlayService.updateTabs. The other targets the main activity: it writes the index into a
 * shared Ref.IntRef and then calls LiveUiHelper.updateTabStyles, so the selection is visible to
 * whoever holds that ref.
 */
package app.overlay.live;

import app.live2.LiveUiHelper;

import android.view.KeyEvent;
import android.view.View;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

import java.util.List;

import kotlin.jvm.internal.Ref;

public final class ChipClickListener implements View.OnClickListener {
    public final int type;
    public final int index;
    public final List tabs;
    public final Object target;
    /**
     * Typed as KeyEvent.Callback because both View and Activity implement it, so one field can
     * hold either the chip host view or the activity.
     */
    public final KeyEvent.Callback host;

    public ChipClickListener(int index, View host, OverlayService target, List tabs) {
        this.type = 0;
        this.index = index;
        this.tabs = tabs;
        this.target = target;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        KeyEvent.Callback callback = this.host;
        List list = this.tabs;
        Object obj = this.target;
        switch (this.type) {
            case 0:
                OverlayService overlayService = (OverlayService) obj;
                View view2 = (View) callback;
                OverlayService.updateTabs(i, view2, overlayService, list);
                return;
            default:
                Ref.IntRef intRef = (Ref.IntRef) obj;
                MainActivity mainActivity = (MainActivity) callback;
                intRef.element = i;
                LiveUiHelper.updateTabStyles(list, intRef, mainActivity);
                return;
        }
    }

    public ChipClickListener(Ref.IntRef target, int index, List tabs, MainActivity host) {
        this.type = 1;
        this.target = target;
        this.index = index;
        this.tabs = tabs;
        this.host = host;
    }
}
