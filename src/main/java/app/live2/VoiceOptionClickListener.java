/*
 * Plays a voice option on the voice-training page, and the constructor used picks the behaviour.
 * Kind 0 opens the voice picker dialog when no option is given, and otherwise plays it with a
 * CaptureStatusFunction over the status label. Kind 1 first writes a preparing message into the
 * label, then plays with a StatusSetter over it.
 */
package app.live2;

import android.view.View;
import android.widget.TextView;

import app.account.LiveUpdateUtils;
import app.autoend.VoiceOption;
import app.status.StatusSetter;

import com.alvavan.app.MainActivity;

public final class VoiceOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final VoiceOption $opt;
    public final MainActivity $this_paintVoiceTrain;
    public final TextView $status;

    public VoiceOptionClickListener(VoiceOption voiceOption, MainActivity mainActivity, TextView textView) {
        this.kind = 0;
        this.$opt = voiceOption;
        this.$this_paintVoiceTrain = mainActivity;
        this.$status = textView;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        MainActivity mainActivity = this.$this_paintVoiceTrain;
        switch (i) {
            case 0:
                VoiceOption voiceOption = this.$opt;
                // Only kind 0 handles a null option.
                if (voiceOption == null) {
                    LiveUpdateUtils.showVoicePickerDialog(mainActivity);
                    return;
                } else {
                    mainActivity.playVoice(voiceOption, new CaptureStatusFunction(mainActivity, 0, this.$status));
                    return;
                }
            default:
                TextView status = this.$status;
                VoiceOption opt = this.$opt;
                MainActivity mainActivity2 = this.$this_paintVoiceTrain;
                // The label is set before playVoice, so the message appears at once, ahead of
                // anything the setter writes.
                status.setText("正在准备「" + opt.name + "」…");
                mainActivity2.playVoice(opt, new StatusSetter(3, status));
                return;
        }
    }

    public VoiceOptionClickListener(TextView textView, VoiceOption voiceOption, MainActivity mainActivity) {
        this.kind = 1;
        this.$status = textView;
        this.$opt = voiceOption;
        this.$this_paintVoiceTrain = mainActivity;
    }
}
