package app.live2;

import android.view.View;
import android.widget.TextView;

import app.account.SessionHelper;
import app.live.BackendRoom;

import com.alvavan.app.MainActivity;

import java.util.Objects;

/**
 * Starts a trial synthesis of one voice model. Invalid input or a missing login ends the click
 * with no message.
 */
public final class PlayVoiceClickListener implements View.OnClickListener {
    public final MainActivity $activity;
    public final long $modelId;
    public final String $modelKey;
    public final TextView $playBtn;
    public final TextView $playLabel;

    public PlayVoiceClickListener(MainActivity mainActivity, long j, String str, TextView textView, TextView textView2) {
        this.$activity = mainActivity;
        this.$modelId = j;
        this.$modelKey = str;
        this.$playBtn = textView;
        this.$playLabel = textView2;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.$activity;
        long j = this.$modelId;
        String str = this.$modelKey;
        TextView textView = this.$playBtn;
        TextView textView2 = this.$playLabel;
        // A null key throws here rather than being treated as empty.
        Objects.requireNonNull(str);
        // Ids of zero or below are ignored, as are keys for which v0.s_2.M returns true.
        if (j <= 0 || v0.s_2.M(str)) {
            return;
        }
        String token = SessionHelper.token;
        if (token == null) {
            return;
        }
        // While isPrepared is set, a toast asks the user to wait and no second synthesis starts.
        if (ReviewUi.isPrepared) {
            ToastHelper toastHelper = ToastHelper.instance;
            toastHelper.show(mainActivity, "正在合成这个音色，请稍候…", 0);
        } else {
            BackendRoom rooms = SessionHelper.room;
            BackendRoom room = rooms;
            // With no room, id 0 is sent.
            long roomId = rooms != null ? room.roomId : 0L;
            w0.w_2.m(androidx.lifecycle.G_2.c(mainActivity), null, new TrialAudioSynthesizer(textView, mainActivity, str, textView2, token, j, roomId, null), 3);
        }
    }
}
