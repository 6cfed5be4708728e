/*
 * Starts playback once the MediaPlayer is prepared, unless the shared settled flag is already
 * true. A successful start sets settled, cancels the pending watchdog on the handler and reports
 * through the status callback which voice is playing. A start that throws is routed to
 * playWithFallback with the exception message. All captured values are null-checked first, so a
 * missing one throws before anything starts.
 */
package app.ui;

public final class PlaybackPreparedListener implements android.media.MediaPlayer.OnPreparedListener {
    public final com.alvavan.app.MainActivity $this_runCatching;
    public final kotlin.jvm.functions.Function1 $onStatus;
    public final android.media.MediaPlayer $mp;
    public final com.alvavan.app.MainActivity this$0;
    public final android.os.Handler $handler;
    public final kotlin.jvm.internal.Ref.BooleanRef $settled;
    public final kotlin.jvm.functions.Function0 $onFallback;
    public final String $name;
    public final String $url;
    /**
     * The timeout runnable posted on $handler; it is removed here once playback has started.
     */
    public final java.lang.Runnable $watchdog;

    public PlaybackPreparedListener(kotlin.jvm.internal.Ref.BooleanRef booleanRef, com.alvavan.app.MainActivity mainActivity, android.os.Handler handler, app.ui.PlaybackWatchdogRunnable runnable, kotlin.jvm.functions.Function1 invocable, String str, String str2, com.alvavan.app.MainActivity mainActivity2, android.media.MediaPlayer mediaPlayer, kotlin.jvm.functions.Function0 doneCallback) {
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
        kotlin.jvm.internal.Ref.BooleanRef booleanRef = this.$settled;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(booleanRef, "$settled");
        com.alvavan.app.MainActivity mainActivity = this.$this_runCatching;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "$this_runCatching");
        android.os.Handler handler = this.$handler;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handler, "$handler");
        java.lang.Runnable runnable = this.$watchdog;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(runnable, "$watchdog");
        kotlin.jvm.functions.Function1 invocable = this.$onStatus;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(invocable, "$onStatus");
        String str = this.$name;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "$name");
        String str2 = this.$url;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str2, "$url");
        com.alvavan.app.MainActivity mainActivity2 = this.this$0;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
        android.media.MediaPlayer mediaPlayer2 = this.$mp;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaPlayer2, "$mp");
        kotlin.jvm.functions.Function0 doneCallback = this.$onFallback;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(doneCallback, "$onFallback");
        // If settled is already true, the prepared event is ignored and start is never called.
        if (!booleanRef.element) {
            try {
                // Any Throwable from start is caught and turned into a Result failure, in the same
                // way as runCatching.
                mediaPlayer.start();
                obj = kotlin.Unit.INSTANCE;
            } catch (Throwable th) {
                obj = kotlin.ResultKt.createFailure(th);
            }
            if (obj instanceof kotlin.Result.Failure) {
                Throwable a2 = ((kotlin.Result.Failure) obj).exception;
                // The reason is "start 失败：" (start failed) joined with the exception message,
                // which may be null.
                com.alvavan.app.MainActivity.playWithFallback(booleanRef, handler, str2, mainActivity2, mediaPlayer2, (kotlin.jvm.functions.Function0) doneCallback, app.util.ErrorReporter.concat("start 失败：", a2 != null ? a2.getMessage() : null));
            } else {
                booleanRef.element = true;
                // Removing the watchdog keeps the timeout runnable from triggering a fallback for
                // a player that did start.
                handler.removeCallbacks(runnable);
                // For voice A the status reads 正在播放 · 音色「A」, meaning voice A is now playing.
                invocable.invoke("正在播放 · 音色「" + str + "」");
            }
        }
    }
}
