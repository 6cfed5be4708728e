/*
 * Plays a trial of one voice model. After checking the model id, key and login token, it launches
 * TrialAudioSynthesizer in the activity's lifecycle scope with the play button, label, token,
 * model id and current room id. While ReviewUi.isPrepared is set, it only shows a wait toast and
 * starts nothing.
 */
package app.live2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import androidx.lifecycle.LifecycleOwnerKt;
import android.view.View;
import android.widget.TextView;

import app.account.SessionHelper;
import app.live.BackendRoom;

import com.alvavan.app.MainActivity;

import java.util.Objects;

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
        // A null key throws here instead of reaching the blank check.
        Objects.requireNonNull(str);
        // Ids of zero or below are ignored, as are blank keys.
        if (j <= 0 || StringsKt.isBlank(str)) {
            return;
        }
        String token = SessionHelper.token;
        // When nobody is logged in, the click does nothing and shows no message.
        if (token == null) {
            return;
        }
        if (ReviewUi.isPrepared) {
            ToastHelper toastHelper = ToastHelper.INSTANCE;
            toastHelper.show(mainActivity, "正在合成这个音色，请稍候…", 0);
        } else {
            BackendRoom rooms = SessionHelper.room;
            BackendRoom room = rooms;
            // With no current room, the synthesizer receives room id 0.
            long roomId = rooms != null ? room.roomId : 0L;
            // The job is tied to the activity's lifecycle scope, so it is cancelled when the
            // activity is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new TrialAudioSynthesizer().synthesize(textView, mainActivity, str, textView2, token, j, roomId, cont));
        }
    }
}
