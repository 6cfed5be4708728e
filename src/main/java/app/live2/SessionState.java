package app.live2;

/**
 * Process-wide state of the voice page: a sample upload is running, the voice a message pointed
 * at (to pick on the voice page), and the model id of the last upload.
 */
public final class SessionState {
    public static boolean uploading;
    public static long pendingVoiceId;
    public static long lastModelId;

    private SessionState() {
    }
}
