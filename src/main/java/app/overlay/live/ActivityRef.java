package app.overlay.live;

/** What OverlayService keeps of the bound activity (OverlayService.activity): toasts and messages. */
public interface ActivityRef extends OverlayHost {
    void showMessage(String message);
}
