package app.overlay.live;

import android.os.Binder;

import com.alvavan.app.overlay.OverlayService;

/**
 * Holds the service so an in-process client holding this binder can reach it through this$0.
 */
public final class OverlayBinder extends Binder {
    public final OverlayService this$0;

    public OverlayBinder(OverlayService overlayService) {
        this.this$0 = overlayService;
    }
}
