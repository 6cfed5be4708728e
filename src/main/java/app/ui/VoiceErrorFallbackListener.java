/*
 * Handles a fetched voice sample that fails to play. It releases the preview and shows a hint
 * carrying the error codes. It then passes the chosen text, or a default sentence, to
 * showVoiceTryHint.
 */
package app.ui;

public final class VoiceErrorFallbackListener implements android.media.MediaPlayer.OnErrorListener {
    public final com.alvavan.app.MainActivity $this_runCatching;
    public final String $fallbackText;
    public final String $name;

    public VoiceErrorFallbackListener(com.alvavan.app.MainActivity mainActivity, String str, String str2) {
        this.$this_runCatching = mainActivity;
        this.$fallbackText = str;
        this.$name = str2;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(android.media.MediaPlayer mediaPlayer, int i, int i2) {
        java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
        com.alvavan.app.MainActivity mainActivity = this.$this_runCatching;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "$this_runCatching");
        String str = this.$fallbackText;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "$fallbackText");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.$name, "$name");
        mainActivity.releasePreview();
        // The hint says the audio was fetched but playback failed, and that on-device speech will
        // read the chosen line instead.
        mainActivity.setVoiceHint("音频已取回但播放失败（what=" + i + " extra=" + i2 + "）→ 改用本机语音念你选的这条");
        // Empty fallback text is replaced by a default sentence describing a locally synthesized
        // preview.
        if (str.length() == 0) {
            str = "这是当前音色的本地合成试听。";
        }
        mainActivity.showVoiceTryHint(str);
        // Returning true marks the error as handled, so no completion callback follows.
        return true;
    }
}
