package com.alvavan.app;

import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import app.account.SessionHelper;
import app.autoend.OpsConfig;
import app.live.LiveApi;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.BackendStub;

/** The live's settings page: a welcome line and its frequency, saved, reach the room's settings at the backend; the live address page. */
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
    public void theAddressPageShowsOnlyASavedAddress() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000052", "Day shop");
        app.activity.backToHome();
        app.click("pg-home", R.id.btn_home_address);
        TextView status = app.page("pg-address").findViewById(R.id.status_text);
        assertEquals("未设置直播间地址", status.getText().toString());
        app.type("pg-address", R.id.et_address_url, "https://live.douyin.com/654321");
        app.click("pg-address", R.id.resolve_button);
        waitFor(() -> status.getText().toString().equals("当前地址：https://live.douyin.com/654321"));
    }

    private static JSONObject settingsAtBackend(long roomId, String token) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.getAdvancedSettings(roomId, token, cont));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
