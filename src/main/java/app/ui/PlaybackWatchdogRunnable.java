package app.ui;

/**
 * Start-timeout task for playback. On success the prepared listener removes it from handler, so it
 * only runs when playback has not started.
 */
public final class PlaybackWatchdogRunnable implements java.lang.Runnable {
    public final android.os.Handler $handler;
    public final com.alvavan.app.MainActivity this$0;
    public final n0.a_2 $onFallback;
    public final android.media.MediaPlayer $mp;
    public final o0.j_2 $settled;
    public final String $url;

    public PlaybackWatchdogRunnable(o0.j_2 booleanRef, android.os.Handler handler, String str, com.alvavan.app.MainActivity mainActivity, android.media.MediaPlayer mediaPlayer, app.playback.PlaybackFallback doneCallback) {
        this.$settled = booleanRef;
        this.$handler = handler;
        this.$url = str;
        this.this$0 = mainActivity;
        this.$mp = mediaPlayer;
        this.$onFallback = doneCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
        o0.j_2 booleanRef = this.$settled;
        o0.g_2.e(booleanRef, "$settled");
        android.os.Handler handler = this.$handler;
        o0.g_2.e(handler, "$handler");
        String str = this.$url;
        o0.g_2.e(str, "$url");
        com.alvavan.app.MainActivity mainActivity = this.this$0;
        o0.g_2.e(mainActivity, "this$0");
        android.media.MediaPlayer mediaPlayer = this.$mp;
        o0.g_2.e(mediaPlayer, "$mp");
        n0.a_2 doneCallback = this.$onFallback;
        o0.g_2.e(doneCallback, "$onFallback");
        // The reason text says 3000 ms. Keep it in step with the delay this runnable is posted
        // with.
        com.alvavan.app.MainActivity.playWithFallback(booleanRef, handler, str, mainActivity, mediaPlayer, (app.playback.PlaybackFallback) doneCallback, "3000ms 未起播");
    }
}
