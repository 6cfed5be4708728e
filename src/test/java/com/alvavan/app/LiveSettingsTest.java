/*
 * Checks that settings saved on a signed-up room persist: the operations page's welcome line and
 * auto-end rule, the live address page, and the voice speed. Each test drives pages through Pages
 * and waits for the room's settings to load from the BackendStub. It then saves through the page's
 * buttons and reads the result back from the backend with LiveApi, or reopens the page to see the
 * stored value come back into its controls. The two static helpers wrap runBlocking so their reads
 * can sit inside waitFor conditions.
 */
package com.alvavan.app;

import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import app.account.SessionHelper;
import app.autoend.SessionSettings;
import app.autoend.OpsConfig;
import app.live.AutoEndConfig;
import app.live.BackendRoom;
import app.live.LiveApi;
import app.live2.LiveUiHelper;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.BackendStub;

/**
 * The live's settings page: a welcome line and its frequency, saved, reach the room's settings at the backend;
 * the auto-end rule saved there is the account's rule when the page is opened again; the live address page (only a supported live site's room is saved);
 * the voice speed kept after the config tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSettingsTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        Pages.settle();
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
        app.click("pg-operate", R.id.btn_ops_save);
        // The first save, with nothing edited, must produce the no-change toast. String.valueOf
        // turns a missing toast into the text "null", so the wait keeps polling until a toast
        // appears.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("运营配置未改动，无需同步"));
        app.activity.navigateTo("pg-operate");
        app.type("pg-operate", R.id.opsWelcomeContent, "欢迎来到直播间");
        app.type("pg-operate", R.id.opsWelcomeFreqMin, "90");
        // Toggles the welcome switch so the line and its frequency of 90 are part of the saved
        // change.
        app.page("pg-operate").findViewById(R.id.opsWelcomeSw).performClick();
        app.click("pg-operate", R.id.btn_ops_save);
        // Polls the backend's advanced settings until the welcome text shows in them;
        // String.valueOf keeps a null reply from throwing.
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
        // Turns the auto-end rule on, from its default off state, before the slider moves.
        LiveUiHelper.findSwitchById(page, R.id.ops_ae_switch).performClick();
        minutes.setProgress(44);
        app.click("pg-operate", R.id.btn_ops_save);
        // The slider's progress is one less than the minutes: progress 44 is saved as 45, just as
        // the default of 120 sits at 119.
        waitFor(() -> Long.valueOf(45).equals(autoEndAtBackend(token).memberMinutes));

        // Resetting the slider first means the later wait for 44 can only pass once reopening the
        // page has reloaded the saved rule.
        minutes.setProgress(0);
        app.activity.navigateTo("pg-operate");
        waitFor(() -> minutes.getProgress() == 44);
        // The hint shows the 45 minutes in the app's own duration format.
        assertEquals(LiveUiHelper.formatDuration(45), hint.getText().toString());
    }

    private static AutoEndConfig autoEndAtBackend(String token) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.getAutoEndConfig(token, cont));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void theAddressPageSavesOnlyALiveRoomOfASupportedSiteAndShowsOnlyASavedAddress() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000052", "Day shop");
        app.activity.backToHome();
        app.click("pg-home", R.id.btn_home_address);
        TextView status = app.page("pg-address").findViewById(R.id.status_text);
        assertEquals("未设置直播间地址", status.getText().toString());
        app.type("pg-address", R.id.et_address_url, "https://shop.example.com/live/1");
        // An address on an unsupported site is refused with a toast; the app stays on the address
        // page and the status still reads that no address is set.
        app.click("pg-address", R.id.resolve_button);
        assertEquals("当前只支持抖音直播间与视频号直播页，这个地址保存了也抓不到弹幕", ShadowToast.getTextOfLatestToast());
        assertEquals("pg-address", app.activity.currentPage);
        assertEquals("未设置直播间地址", status.getText().toString());
        app.type("pg-address", R.id.et_address_url, "https://live.douyin.com/654321");
        app.click("pg-address", R.id.resolve_button);
        // An address on a supported live site is saved, and the status then shows it.
        waitFor(() -> status.getText().toString().equals("当前地址：https://live.douyin.com/654321"));
    }

    @Test
    public void theVoiceSpeedStaysAfterTheConfigTab() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000052", "Tea shop");
        long roomId = SessionHelper.room.roomId;
        String token = SessionHelper.token;
        // The room's settings as saved before, with the speed then set.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.saveRoomContent(token, SessionHelper.room, cont));
        app.activity.backToHome();
        tab(app, "pg-config").performClick();
        waitFor(() -> !app.activity.backPressed); // the room's settings re-read on entering the tab
        app.click("pg-config", R.id.btn_config_voice);
        ((SeekBar) app.page("pg-voice").findViewById(R.id.sb_voice_speed)).setProgress(30);
        // Progress 30 on the voice speed slider sets a rate of 1.15 at once, before any save.
        assertEquals(1.15f, SessionSettings.getSpeedRate(), 0.001f);
        app.click("pg-voice", R.id.btn_back);
        assertEquals("pg-config", app.activity.currentPage);
        // Coming back to the config tab re-reads the room's settings; the rate must survive that
        // re-read, and the backend room must already hold 1.15.
        waitFor(() -> !app.activity.backPressed);
        assertEquals(1.15f, SessionSettings.getSpeedRate(), 0.001f);
        BackendRoom room = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.getRoomDetail(roomId, token, cont));
        assertEquals(1.15, room.hostVoiceModelSpeedFactorMin.doubleValue(), 0.001);
        app.click("pg-config", R.id.btn_config_voice);
        // Reopening the voice page turns the stored 1.15 back into progress 30.
        assertEquals(30, ((SeekBar) app.page("pg-voice").findViewById(R.id.sb_voice_speed)).getProgress());
    }

    private static View tab(Pages app, String target) {
        // Finds the tab by tag in the current page's tab bar; the tag is the target page's name.
        ViewGroup tabs = app.page(app.activity.currentPage).findViewById(R.id.ll_tabs);
        return tabs.findViewWithTag(target);
    }

    private static JSONObject settingsAtBackend(long roomId, String token) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.getAdvancedSettings(roomId, token, cont));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
