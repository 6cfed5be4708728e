package app.ui;

/**
 * Starts the prepared player and settles the playback attempt. Any failure is handed to the shared
 * fallback path.
 */
public final class PlaybackPreparedListener implements android.media.MediaPlayer.OnPreparedListener {
    public final com.alvavan.app.MainActivity $this_runCatching;
    public final n0.l_2 $onStatus;
    public final android.media.MediaPlayer $mp;
    public final com.alvavan.app.MainActivity this$0;
    public final android.os.Handler $handler;
    public final o0.j_2 $settled;
    public final n0.a_2 $onFallback;
    public final String $name;
    public final String $url;
    public final java.lang.Runnable $watchdog;

    public PlaybackPreparedListener(o0.j_2 booleanRef, com.alvavan.app.MainActivity mainActivity, android.os.Handler handler, app.ui.PlaybackWatchdogRunnable runnable, n0.l_2 invocable, String str, String str2, com.alvavan.app.MainActivity mainActivity2, android.media.MediaPlayer mediaPlayer, app.playback.PlaybackFallback doneCallback) {
        this.$settled = booleanRef;
        this.$this_runCatching = mainActivity;
        this.$handler = handler;
        this.$watchdog = runnable;
        this.$onStatus = invocable;
        this.$name = str;
        this.$url = str2;
        this.this$0 = mainActivity2;
        this.$mp = mediaPlayer;
        this.$onFallback = doneCallback;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(android.media.MediaPlayer mediaPlayer) {
        Object obj;
        java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
        o0.j_2 booleanRef = this.$settled;
        o0.g_2.e(booleanRef, "$settled");
        com.alvavan.app.MainActivity mainActivity = this.$this_runCatching;
        o0.g_2.e(mainActivity, "$this_runCatching");
        android.os.Handler handler = this.$handler;
        o0.g_2.e(handler, "$handler");
        java.lang.Runnable runnable = this.$watchdog;
        o0.g_2.e(runnable, "$watchdog");
        n0.l_2 invocable = this.$onStatus;
        o0.g_2.e(invocable, "$onStatus");
        String str = this.$name;
        o0.g_2.e(str, "$name");
        String str2 = this.$url;
        o0.g_2.e(str2, "$url");
        com.alvavan.app.MainActivity mainActivity2 = this.this$0;
        o0.g_2.e(mainActivity2, "this$0");
        android.media.MediaPlayer mediaPlayer2 = this.$mp;
        o0.g_2.e(mediaPlayer2, "$mp");
        n0.a_2 doneCallback = this.$onFallback;
        o0.g_2.e(doneCallback, "$onFallback");
        // If settled is already true, the prepared event is ignored and the player is not started.
        if (!booleanRef.a) {
            try {
                // start() is wrapped so a thrown exception is captured as a failure value instead
                // of escaping the callback.
                mediaPlayer.start();
                obj = b0.h_2.a;
            } catch (Throwable th) {
                obj = app.account.LiveUpdateUtils.createFailure(th);
            }
            if (obj instanceof b0.c_2) {
                Throwable a2 = b0.d_2.a(obj);
                // A failed start uses the same fallback as errors and timeouts. The exception
                // message, possibly null, goes into the reason.
                com.alvavan.app.MainActivity.playWithFallback(booleanRef, handler, str2, mainActivity2, mediaPlayer2, (app.playback.PlaybackFallback) doneCallback, app.util.ErrorReporter.concat("start 失败：", a2 != null ? a2.getMessage() : null));
            } else {
                // settled is set before the watchdog is removed, and removing it stops the timeout
                // from firing on a player that has started.
                booleanRef.a = true;
                handler.removeCallbacks(runnable);
                invocable.j("正在播放 · 音色「" + str + "」");
            }
        }
    }
}
