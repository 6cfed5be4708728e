package app.ui;

/**
 * Completion handler for previews. Kinds 0 and 1 behave the same; any other kind also releases the
 * preview.
 */
public final class PlaybackCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    public final com.alvavan.app.MainActivity $this_runCatching;
    public final android.media.MediaPlayer $mp;
    public final String $name;
    public final Object payload;
    public final int kind;

    public PlaybackCompletionListener(com.alvavan.app.MainActivity mainActivity, android.media.MediaPlayer mediaPlayer, n0.l_2 invocable, String str, int i) {
        this.kind = i;
        this.$this_runCatching = mainActivity;
        this.$mp = mediaPlayer;
        this.payload = invocable;
        this.$name = str;
    }

    /**
     * Shortcut for kind 2. $name holds the source label and payload holds the voice name; they are
     * checked below as $src and $name.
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
                o0.g_2.e(mainActivity, "$this_runCatching");
                o0.g_2.e(mediaPlayer2, "$mp");
                n0.l_2 invocable = (n0.l_2) obj;
                o0.g_2.e(invocable, "$onStatus");
                o0.g_2.e(str, "$name");
                // Acts only if this player is still the activity's current one, so an old preview
                // finishing does not overwrite a newer one's status.
                if (mainActivity.mediaPlayer == mediaPlayer2) {
                    invocable.j("试听结束「" + str + "」");
                    break;
                }
                break;
            case 1:
                java.util.Set set2 = com.alvavan.app.MainActivity.bottomTabPages;
                o0.g_2.e(mainActivity, "$this_runCatching");
                o0.g_2.e(mediaPlayer2, "$mp");
                n0.l_2 invocable2 = (n0.l_2) obj;
                o0.g_2.e(invocable2, "$onStatus");
                o0.g_2.e(str, "$name");
                if (mainActivity.mediaPlayer == mediaPlayer2) {
                    invocable2.j("试听结束「" + str + "」");
                    break;
                }
                break;
            default:
                java.util.Set set3 = com.alvavan.app.MainActivity.bottomTabPages;
                o0.g_2.e(mainActivity, "$this_runCatching");
                o0.g_2.e(mediaPlayer2, "$mp");
                o0.g_2.e(str, "$src");
                String str2 = (String) obj;
                o0.g_2.e(str2, "$name");
                // Same current-player guard. Only the still-current preview is released, and only
                // then is the hint rewritten.
                if (mainActivity.mediaPlayer == mediaPlayer2) {
                    mainActivity.releasePreview();
                    mainActivity.setVoiceHint("试听结束（" + str + "「" + str2 + "」）· 换音色点上面的音色名");
                    break;
                }
                break;
        }
    }
}
