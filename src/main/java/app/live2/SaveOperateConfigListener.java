/*
 * Reads every field of the operations-settings page into the static OpsConfig fields, then
 * persists them locally. After that it either finishes locally or starts a server sync. The local
 * save always runs before the token check, so settings survive even when no session exists. Only
 * the sync path depends on SessionHelper's token, room and cached room id.
 */
package app.live2;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.alvavan.app.MainActivity;
import com.alvavan.app.R;
import com.alvavan.app.ui.SvSwitch;

import androidx.lifecycle.LifecycleOwnerKt;

import app.account.SessionHelper;
import app.autoend.OpsConfig;
import app.live.BackendRoom;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * 运营参数页"保存"按钮：读取页面控件写入 OpsConfig 并保存到本机；
 * 没有 token 时只提示已本地保存并退页，有 token 时启动 OpsConfigSync 同步。
 */
public final class SaveOperateConfigListener implements View.OnClickListener {
    /**
     * When isBasic is true, the page is treated as lacking the voice-switch controls, and their
     * OpsConfig values are left untouched.
     */
    public final boolean isBasic;
    public final SvSwitch aeSwitch;
    public final SeekBar exposureBar;
    public final MainActivity activity;
    public final View view;

    public SaveOperateConfigListener(boolean isBasic, SvSwitch aeSwitch, SeekBar exposureBar, MainActivity activity, View view) {
        this.isBasic = isBasic;
        this.aeSwitch = aeSwitch;
        this.exposureBar = exposureBar;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        boolean isBasic = this.isBasic;
        SvSwitch sw = this.aeSwitch;
        // Only getProgress() is needed, so the SeekBar is held through its ProgressBar supertype.
        ProgressBar bar = this.exposureBar;
        MainActivity act = this.activity;
        View v = this.view;
        // ── 读 view 进 OpsConfig + 写本地 ─────────────────────────────────
        SharedPreferences prefs = OpsConfig.prefs;
        OpsConfig.smartReplyEnabled = LiveUiHelper.findSwitchById(v, R.id.opsReplySw).checked;
        // Each numeric field passes its current OpsConfig value to parseIntOrDefault as the
        // fallback.
        OpsConfig.replyFrequencySeconds = LiveUiHelper.parseIntOrDefault(LiveUiHelper.findEditText(v, R.id.opsReplyFreq), OpsConfig.replyFrequencySeconds);
        OpsConfig.smartReplyWithName = LiveUiHelper.findSwitchById(v, R.id.opsReplyWithName).checked;
        OpsConfig.smartReplyWithQuestion = LiveUiHelper.findSwitchById(v, R.id.opsReplyWithQuestion).checked;
        if (!isBasic) {
            OpsConfig.voiceSwitchEnabled = LiveUiHelper.findSwitchById(v, R.id.opsSwitchSw).checked;
            OpsConfig.switchFrequencyMinutes = LiveUiHelper.parseIntOrDefault(LiveUiHelper.findEditText(v, R.id.opsSwitchFreq), OpsConfig.switchFrequencyMinutes);
        }
        OpsConfig.welcomeMessageEnabled = LiveUiHelper.findSwitchById(v, R.id.opsWelcomeSw).checked;
        OpsConfig.welcomeMessageContent = LiveUiHelper.getTrimmedText(LiveUiHelper.findEditText(v, R.id.opsWelcomeContent));
        OpsConfig.welcomeFrequencyMin = LiveUiHelper.parseIntOrDefault(LiveUiHelper.findEditText(v, R.id.opsWelcomeFreqMin), OpsConfig.welcomeFrequencyMin);
        OpsConfig.welcomeFrequencyMax = LiveUiHelper.parseIntOrDefault(LiveUiHelper.findEditText(v, R.id.opsWelcomeFreqMax), OpsConfig.welcomeFrequencyMax);
        OpsConfig.followContentEnabled = LiveUiHelper.findSwitchById(v, R.id.opsFollowSw).checked;
        OpsConfig.followContent = LiveUiHelper.getTrimmedText(LiveUiHelper.findEditText(v, R.id.opsFollowContent));
        OpsConfig.followFrequencyMin = LiveUiHelper.parseIntOrDefault(LiveUiHelper.findEditText(v, R.id.opsFollowFreqMin), OpsConfig.followFrequencyMin);
        OpsConfig.followFrequencyMax = LiveUiHelper.parseIntOrDefault(LiveUiHelper.findEditText(v, R.id.opsFollowFreqMax), OpsConfig.followFrequencyMax);
        OpsConfig.giftContentEnabled = LiveUiHelper.findSwitchById(v, R.id.opsGiftSw).checked;
        OpsConfig.giftContent = LiveUiHelper.getTrimmedText(LiveUiHelper.findEditText(v, R.id.opsGiftContent));
        OpsConfig.giftFrequencyMin = LiveUiHelper.parseIntOrDefault(LiveUiHelper.findEditText(v, R.id.opsGiftFreqMin), OpsConfig.giftFrequencyMin);
        OpsConfig.giftFrequencyMax = LiveUiHelper.parseIntOrDefault(LiveUiHelper.findEditText(v, R.id.opsGiftFreqMax), OpsConfig.giftFrequencyMax);
        // Persisting happens once, after all assignments, so the saved set comes from a single
        // click.
        OpsConfig.saveToPrefs();
        // ── 同步到服务器 ─────────────────────────────────────────────────
        String token = SessionHelper.token;
        Long cachedRoomId = SessionHelper.cachedRoomId;
        BackendRoom curRoom = SessionHelper.room;
        // Without a room object, roomId is 0.
        long roomId = curRoom != null ? curRoom.roomId : 0L;
        // When the switch is on, progress is shifted up by one, so progress 0 gives 1 and progress
        // 4 gives 5. A value of -1 marks the switch as off. The value is computed before the token
        // check, but only the sync uses it.
        int exposure = sw.checked ? (bar.getProgress() + 1) : -1;
        if (token == null) {
            // 无 token：只保存在本机并退页
            act.showToast(1, "运营配置已保存到本机，开播后生效");
            // popPage runs after the toast on this path only. The token path below neither toasts
            // nor pops here.
            act.popPage();
            return;
        }
        // 有 token：启动协程同步
        boolean roomIdValid = cachedRoomId != null && cachedRoomId.longValue() > 0;
        // The launch uses the activity's lifecycleScope, so the sync coroutine is cancelled when
        // that lifecycle is destroyed. All values are captured at click time.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(act), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> OpsConfigSyncKt.opsConfigSync(roomId, roomIdValid, cachedRoomId, act, token, exposure, cont));

    }
}
