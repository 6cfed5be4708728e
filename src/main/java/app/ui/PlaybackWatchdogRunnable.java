/*
 * Acts as the timeout side of a playback attempt. When run, it calls MainActivity.playWithFallback
 * with the reason 3000ms 未起播 (playback not started within 3000 ms). The prepared listener removes
 * it from the same handler after a successful start, so it runs only if start has not succeeded
 * before the handler fires it.
 */
package app.ui;

public final class PlaybackWatchdogRunnable implements java.lang.Runnable {
    public final android.os.Handler $handler;
    public final com.alvavan.app.MainActivity this$0;
    public final kotlin.jvm.functions.Function0 $onFallback;
    public final android.media.MediaPlayer $mp;
    /**
     * The same flag instance the prepared and error listeners hold; it is only forwarded here,
     * never read.
     */
    public final kotlin.jvm.internal.Ref.BooleanRef $settled;
    public final String $url;

    public PlaybackWatchdogRunnable(kotlin.jvm.internal.Ref.BooleanRef booleanRef, android.os.Handler handler, String str, com.alvavan.app.MainActivity mainActivity, android.media.MediaPlayer mediaPlayer, kotlin.jvm.functions.Function0 doneCallback) {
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
        kotlin.jvm.internal.Ref.BooleanRef booleanRef = this.$settled;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(booleanRef, "$settled");
        android.os.Handler handler = this.$handler;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handler, "$handler");
        String str = this.$url;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "$url");
        com.alvavan.app.MainActivity mainActivity = this.this$0;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        android.media.MediaPlayer mediaPlayer = this.$mp;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaPlayer, "$mp");
        kotlin.jvm.functions.Function0 doneCallback = this.$onFallback;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(doneCallback, "$onFallback");
        // Every captured value is forwarded unchanged, so the fallback sees the same player, flag
        // and callback as the other listeners.
        com.alvavan.app.MainActivity.playWithFallback(booleanRef, handler, str, mainActivity, mediaPlayer, (kotlin.jvm.functions.Function0) doneCallback, "3000ms 未起播");
    }
}
