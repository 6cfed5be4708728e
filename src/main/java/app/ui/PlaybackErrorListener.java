package app.ui;

/**
 * Error listener for the playback path. It hands off to playWithFallback with the what and extra
 * codes in the reason.
 */
public final class PlaybackErrorListener implements android.media.MediaPlayer.OnErrorListener {
    public final com.alvavan.app.MainActivity this$0;
    public final android.os.Handler $handler;
    public final n0.a_2 $onFallback;
    public final android.media.MediaPlayer $mp;
    public final o0.j_2 $settled;
    public final String $url;

    public PlaybackErrorListener(o0.j_2 booleanRef, android.os.Handler handler, String str, com.alvavan.app.MainActivity mainActivity, android.media.MediaPlayer mediaPlayer, app.playback.PlaybackFallback doneCallback) {
        this.$settled = booleanRef;
        this.$handler = handler;
        this.$url = str;
        this.this$0 = mainActivity;
        this.$mp = mediaPlayer;
        this.$onFallback = doneCallback;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(android.media.MediaPlayer mediaPlayer, int i, int i2) {
        java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
        o0.j_2 booleanRef = this.$settled;
        o0.g_2.e(booleanRef, "$settled");
        android.os.Handler handler = this.$handler;
        o0.g_2.e(handler, "$handler");
        String str = this.$url;
        o0.g_2.e(str, "$url");
        com.alvavan.app.MainActivity mainActivity = this.this$0;
        o0.g_2.e(mainActivity, "this$0");
        android.media.MediaPlayer mediaPlayer2 = this.$mp;
        o0.g_2.e(mediaPlayer2, "$mp");
        n0.a_2 doneCallback = this.$onFallback;
        o0.g_2.e(doneCallback, "$onFallback");
        // The same fallback is used by the watchdog and by a failed start, so settled and handler
        // are passed through unchanged.
        com.alvavan.app.MainActivity.playWithFallback(booleanRef, handler, str, mainActivity, mediaPlayer2, (app.playback.PlaybackFallback) doneCallback, "播放器错误 what=" + i + " extra=" + i2);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener for it.
        return true;
    }
}
