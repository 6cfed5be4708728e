package app.overlay.live;

/** The activity that the overlay service reports to (MainActivity); the service only holds it while bound. */
public interface ActivityHost {
    void showShortToast(String message);
}
