package app.overlay.live;

import android.os.Binder;

import com.alvavan.app.overlay.OverlayService;

/**
 * Holds the service so an in-process client holding this binder can reach it through service.
 */
public final class OverlayBinder extends Binder {
    public final OverlayService service;

    public OverlayBinder(OverlayService overlayService) {
        this.service = overlayService;
    }
}
