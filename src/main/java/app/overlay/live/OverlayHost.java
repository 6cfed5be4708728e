package app.overlay.live;

/** An {@link ActivityHost} that also shows the longer toasts of the overlay panel. */
public interface OverlayHost extends ActivityHost {
    void showToast(String message);
}
