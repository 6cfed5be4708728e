/*
 * Refreshes the overlay panel from the service. Both types call refreshPanelState and then rewrite
 * the iss_tv_status label with OverlayService.statusText. The non-zero type first calls
 * bindStatusText on the panel view. Any throwable is caught and dropped, so a failed refresh does
 * not escape the Runnable.
 */
package app.overlay.live;

import android.view.View;
import android.widget.TextView;

import com.alvavan.app.R;
import com.alvavan.app.overlay.OverlayService;

import kotlin.ResultKt;

public final class RefreshTask implements Runnable {
    public final OverlayEventBridge holder;
    public final OverlayService this$0;
    public final int type;

    public RefreshTask(OverlayEventBridge overlayEventBridge, OverlayService overlayService, int i) {
        this.type = i;
        this.holder = overlayEventBridge;
        this.this$0 = overlayService;
    }

    @Override
    public final void run() {
        TextView textView;
        switch (this.type) {
            case 0:
                OverlayService overlayService = this.this$0;
                try {
                    overlayService.refreshPanelState();
                    // When the panel view is absent, only refreshPanelState runs and the label
                    // update is skipped.
                    View view = overlayService.overlayView;
                    if (view != null && (textView = (TextView) view.findViewById(R.id.iss_tv_status)) != null) {
                        textView.setText(OverlayService.statusText(overlayService));
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    // The wrapped failure is discarded, so errors are neither logged nor rethrown.
                    ResultKt.createFailure(th);
                    return;
                }
            default:
                OverlayService overlayService2 = this.this$0;
                try {
                    overlayService2.refreshPanelState();
                    View view2 = overlayService2.overlayView;
                    if (view2 != null) {
                        // This call is the only step that differs from type 0, and it runs before
                        // the label is found and set.
                        overlayService2.bindStatusText(view2);
                        TextView textView2 = (TextView) view2.findViewById(R.id.iss_tv_status);
                        if (textView2 != null) {
                            textView2.setText(OverlayService.statusText(overlayService2));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Throwable th2) {
                    ResultKt.createFailure(th2);
                    return;
                }
        }
    }
}
