/*
 * Handles the voice-training page's re-submit buttons, and kind picks the behaviour. When busy,
 * both kinds open the audio picker. Otherwise kind 0 goes to the rename page if
 * SessionHelper.shareUri is set, and if not it toasts and opens the picker. Kind 1 shows a
 * confirmation dialog whose primary button runs an ActionCallback.
 */
package app.live2;

import android.view.View;

import app.account.SessionHelper;
import app.dialog.DialogButton;
import app.ui.ActionCallback;

import com.alvavan.app.MainActivity;

public final class VoiceTrainClickListener implements View.OnClickListener {
    public final int kind;
    public final boolean $busy;
    public final MainActivity $this_paintVoiceTrain;

    public VoiceTrainClickListener(boolean z, MainActivity mainActivity, int i) {
        this.kind = i;
        this.$busy = z;
        this.$this_paintVoiceTrain = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        MainActivity mainActivity = this.$this_paintVoiceTrain;
        switch (i) {
            case 0:
                if (this.$busy) {
                    mainActivity.openAudioPicker();
                } else if (SessionHelper.shareUri != null) {
                    mainActivity.navigateTo("pg-vtname");
                } else {
                    // Without a chosen recording, the rename page is skipped: the toast asks for
                    // one and the picker opens in its place.
                    mainActivity.showShortToast("先选一段录音，再改名字重新提交");
                    mainActivity.openAudioPicker();
                }
                break;
            default:
                if (this.$busy) {
                    mainActivity.openAudioPicker();
                } else {
                    ActionCallback callback = new ActionCallback(mainActivity, 13);
                    DialogFactory.showDialog(mainActivity, "重新上传", "重新上传会生成一个新的声音，原来那个保留在列表里。", null, new DialogButton("重新上传", ButtonStyle.PRIMARY, callback), new DialogButton("取消", ButtonStyle.SECONDARY, 4), false, null, null, 456);
                }
                break;
        }
    }
}
