package com.alvavan.app;

import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.account.SessionHelper;
import app.autoend.OpsConfig;
import app.live.AutoEndConfig;
import app.live.LiveApi;
import app.live2.LiveUiHelper;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.BackendStub;

/**
 * The live's settings page: a welcome line and its frequency, saved, reach the room's settings at the backend;
 * the auto-end rule saved there is the account's rule when the page is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSettingsTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void savedSettingsReachTheRoom() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000051", "Night shop");
        long roomId = SessionHelper.room.roomId;
        String token = SessionHelper.token;
        app.activity.navigateTo("pg-operate");
        waitFor(() -> OpsConfig.settingsMap != null); // the room's settings read from the cloud
        app.type("pg-operate", R.id.opsWelcomeContent, "欢迎来到直播间");
        app.type("pg-operate", R.id.opsWelcomeFreqMin, "90");
        app.page("pg-operate").findViewById(R.id.opsWelcomeSw).performClick();
        app.click("pg-operate", R.id.btn_ops_save);
        waitFor(() -> String.valueOf(settingsAtBackend(roomId, token)).contains("欢迎来到直播间"));
    }

    @Test
    public void theAutoEndRuleSavedIsReadBackWhenThePageIsOpenedAgain() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000052", "Night shop");
        String token = SessionHelper.token;
        app.activity.navigateTo("pg-operate");
        View page = app.page("pg-operate");
        SeekBar minutes = page.findViewById(R.id.ops_exposure_seek);
        TextView hint = page.findViewById(R.id.tv_ops_ae_hint);
        waitFor(() -> OpsConfig.settingsMap != null && minutes.getProgress() == 119); // no rule yet: off, the default 120 minutes
        LiveUiHelper.findSwitchById(page, R.id.ops_ae_switch).performClick();
        minutes.setProgress(44);
        app.click("pg-operate", R.id.btn_ops_save);
        waitFor(() -> Long.valueOf(45).equals(autoEndAtBackend(token).memberMinutes));

        minutes.setProgress(0);
        app.activity.navigateTo("pg-operate");
        waitFor(() -> minutes.getProgress() == 44);
        assertEquals(LiveUiHelper.formatDuration(45), hint.getText().toString());
    }

    private static AutoEndConfig autoEndAtBackend(String token) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.getAutoEndConfig(token, cont));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject settingsAtBackend(long roomId, String token) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.getAdvancedSettings(roomId, token, cont));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
