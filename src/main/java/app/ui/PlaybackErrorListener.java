/*
 * Turns a MediaPlayer error into a fallback attempt. It passes every captured piece of playback
 * state to MainActivity.playWithFallback, with a reason that embeds the error codes. The prepared
 * listener and the watchdog make the same call with the same handler, player, flag and fallback
 * callback. So an error, a timeout and a failed start all go through one path with shared state.
 */
package app.ui;

public final class PlaybackErrorListener implements android.media.MediaPlayer.OnErrorListener {
    public final com.alvavan.app.MainActivity this$0;
    public final android.os.Handler $handler;
    public final kotlin.jvm.functions.Function0 $onFallback;
    public final android.media.MediaPlayer $mp;
    /**
     * A Ref, so this listener, the prepared listener and the watchdog all see one flag instance.
     */
    public final kotlin.jvm.internal.Ref.BooleanRef $settled;
    public final String $url;

    public PlaybackErrorListener(kotlin.jvm.internal.Ref.BooleanRef booleanRef, android.os.Handler handler, String str, com.alvavan.app.MainActivity mainActivity, android.media.MediaPlayer mediaPlayer, kotlin.jvm.functions.Function0 doneCallback) {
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
        kotlin.jvm.internal.Ref.BooleanRef booleanRef = this.$settled;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(booleanRef, "$settled");
        android.os.Handler handler = this.$handler;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(handler, "$handler");
        String str = this.$url;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "$url");
        com.alvavan.app.MainActivity mainActivity = this.this$0;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        android.media.MediaPlayer mediaPlayer2 = this.$mp;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaPlayer2, "$mp");
        kotlin.jvm.functions.Function0 doneCallback = this.$onFallback;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(doneCallback, "$onFallback");
        // For example what=1 extra=-1004 gives the reason 播放器错误 what=1 extra=-1004.
        com.alvavan.app.MainActivity.playWithFallback(booleanRef, handler, str, mainActivity, mediaPlayer2, (kotlin.jvm.functions.Function0) doneCallback, "播放器错误 what=" + i + " extra=" + i2);
        // Returning true marks the error as handled, so MediaPlayer does not then call the
        // OnCompletionListener for it.
        return true;
    }
}
