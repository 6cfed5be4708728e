package app.live2;

/**
 * The inline Channels (视频号) login of one page: whether it counts as logged in, whether the
 * success toast was shown, the cookie fingerprint seen when login was lost, and the end of the
 * quiet window after that.
 */
public final class WxLoginState {
    public boolean loggedIn;
    public boolean toastShown;
    public int lastCookieHash;
    public long quietUntil;
}
