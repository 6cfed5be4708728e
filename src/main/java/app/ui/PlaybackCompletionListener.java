/*
 * Reacts to a MediaPlayer finishing a voice preview in one of three ways, chosen by kind. Each
 * branch compares the activity's current mediaPlayer with the captured player and acts only when
 * they are the same object, so completion of a player that has since been replaced is ignored.
 * Kinds 0 and 1 report through a status callback. Kind 2 releases the preview and writes a hint
 * naming the source and the voice.
 */
package app.ui;

public final class PlaybackCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    public final com.alvavan.app.MainActivity $this_runCatching;
    public final android.media.MediaPlayer $mp;
    /**
     * Holds the voice name for kinds 0 and 1 but the source label for kind 2, because the
     * two-string constructor puts the voice name into payload.
     */
    public final String $name;
    /**
     * A Function1 status callback for kinds 0 and 1, or the voice-name String for kind 2; each
     * branch casts it to match.
     */
    public final Object payload;
    public final int kind;

    public PlaybackCompletionListener(com.alvavan.app.MainActivity mainActivity, android.media.MediaPlayer mediaPlayer, kotlin.jvm.functions.Function1 invocable, String str, int i) {
        this.kind = i;
        this.$this_runCatching = mainActivity;
        this.$mp = mediaPlayer;
        this.payload = invocable;
        this.$name = str;
    }

    /**
     * Always builds kind 2; str is the source and str2 the voice name.
     */
    public PlaybackCompletionListener(com.alvavan.app.MainActivity mainActivity, android.media.MediaPlayer mediaPlayer, String str, String str2) {
        this.kind = 2;
        this.$this_runCatching = mainActivity;
        this.$mp = mediaPlayer;
        this.$name = str;
        this.payload = str2;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(android.media.MediaPlayer mediaPlayer) {
        Object obj = this.payload;
        String str = this.$name;
        android.media.MediaPlayer mediaPlayer2 = this.$mp;
        com.alvavan.app.MainActivity mainActivity = this.$this_runCatching;
        switch (this.kind) {
            case 0:
                java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "$this_runCatching");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaPlayer2, "$mp");
                kotlin.jvm.functions.Function1 invocable = (kotlin.jvm.functions.Function1) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(invocable, "$onStatus");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "$name");
                // Identity comparison: a stale player that finishes after another preview has
                // started produces no message.
                if (mainActivity.mediaPlayer == mediaPlayer2) {
                    // For a voice named A the callback receives 试听结束「A」, meaning the preview of A
                    // has ended.
                    invocable.invoke("试听结束「" + str + "」");
                    break;
                }
                break;
            case 1:
                java.util.Set set2 = com.alvavan.app.MainActivity.bottomTabPages;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "$this_runCatching");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaPlayer2, "$mp");
                kotlin.jvm.functions.Function1 invocable2 = (kotlin.jvm.functions.Function1) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(invocable2, "$onStatus");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "$name");
                // Same player check and message as kind 0.
                if (mainActivity.mediaPlayer == mediaPlayer2) {
                    invocable2.invoke("试听结束「" + str + "」");
                    break;
                }
                break;
            default:
                java.util.Set set3 = com.alvavan.app.MainActivity.bottomTabPages;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "$this_runCatching");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaPlayer2, "$mp");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "$src");
                String str2 = (String) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str2, "$name");
                if (mainActivity.mediaPlayer == mediaPlayer2) {
                    // The preview is released before the hint changes; the hint names the source
                    // and voice and tells the user to tap the voice name above to switch.
                    mainActivity.releasePreview();
                    mainActivity.setVoiceHint("试听结束（" + str + "「" + str2 + "」）· 换音色点上面的音色名");
                    break;
                }
                break;
        }
    }
}
