package com.alvavan.app;

import static com.alvavan.app.Pages.holdsText;
import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentUris;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.account.SessionHelper;
import app.autoend.LiveStatus;
import app.live.BackendRoom;
import app.live.KnowledgeQa;
import app.live.LiveApi;
import app.live.MemberBrief;
import app.live2.LiveUiHelper;
import app.overlay.live.OverlayEventBridge;
import com.alvavan.app.overlay.OverlayService;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.dhatim.fastexcel.reader.Row;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import stubs.BackendStub;

/**
 * The live panel: the home page's start button starts the live; the live page's comments are captured,
 * reported and answered in turn at the saved answer speed; an ended live is charged (record page, coin flow page) and
 * its review shows its comments and exports them as a workbook; a live started again right after an end; the live guard
 * on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePanelTest {
    private static final String LIVE_URL = "https://live.douyin.com/123456";
    private final BackendStub backend = new BackendStub();
    private long roomId;
    private String token;

    @After
    public void stop() throws Exception {
        Pages.settle();
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        LiveStatus.running = false; // no live left running for the next test when one fails
        backend.stop();
    }

    @Test
    public void withTheRoomNotSetUpTheStartButtonOpensTheSetupPageInstead() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000022", "Bare room");
        app.activity.backToHome();
        app.click("pg-home", R.id.btn_home_start);
        assertEquals("pg-config", app.activity.currentPage);
        assertEquals(null, app.activity.overlayService);
    }

    @Test
    public void withNoPaidTimeLeftTheBackendRefusesTheLive() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000026", "Unpaid room");
        OverlayService service = startFromHome(app);
        TextView status = app.page("pg-home").findViewById(R.id.tv_home_status);
        waitFor(() -> status.getText().toString().contains("可用时长不足，请先充值"));
        assertEquals(0, service.liveRecordId);
        assertTrue(stubMap("records").isEmpty());   // no live opened at the backend
    }

    /**
     * Starting the live from the home page evaluates the capture script (the app's asset) in the live
     * page; Robolectric's WebView runs no JavaScript, so the evaluated script is run in node's jsdom on
     * the stand-in live page (src/test/js/capture_runner.js) and the comments it reports go through
     * the page's bridge to the backend, whose answers play in turn at the answer speed saved on the voice page.
     */
    @Test
    @Config(shadows = SpeedKeepingPlayer.class)
    public void aCommentDuringTheLiveIsReportedAndAnsweredAtTheSavedSpeed() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000021", "Live room");
        OverlayService service = startLiveFromHome(app);
        assertEquals("直播中", ((TextView) app.page("pg-home").findViewById(R.id.tv_home_status)).getText().toString());
        app.activity.navigateTo("pg-voice");
        ((SeekBar) app.page("pg-voice").findViewById(R.id.sb_answer_speed)).setProgress(8); // 回复语速 1.10×
        SpeedKeepingPlayer.speed = 0f;
        // The live page has loaded: the capture script is evaluated in it, then started.
        waitFor(() -> service.webViewHolder != null && LIVE_URL.equals(shadowOf(service.webViewHolder).getLastLoadedUrl()));
        WebView web = service.webViewHolder;
        shadowOf(web).getWebViewClient().onPageFinished(web, LIVE_URL);
        String evaluated = shadowOf(web).getLastEvaluatedJavascript();
        String script = new String(Files.readAllBytes(Paths.get("src/main/assets/shengyuan_capture.js")), StandardCharsets.UTF_8);
        assertTrue(evaluated.startsWith(script));
        assertTrue(evaluated.contains("window.__shengyuanCapture.start({bridge:'ShengyuanBridge'"));

        // The same script in a browser engine on the stand-in of that live page, which shows these two
        // viewers' comments one after the other: what the script hands the bridge, the bridge gets here.
        String standIn = backend.base() + "/live/123456?c=" + URLEncoder.encode("小王:这个多少钱", "UTF-8")
                + "&c=" + URLEncoder.encode("小李:发货快吗", "UTF-8");
        ProcessBuilder node = new ProcessBuilder("node", "src/test/js/capture_runner.js", standIn, "2");
        node.environment().put("NODE_PATH", "/usr/share/nodejs");
        Process run = node.redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (OutputStream in = run.getOutputStream()) {
            in.write(evaluated.getBytes(StandardCharsets.UTF_8));
        }
        JSONArray events = new JSONArray(new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(0, run.waitFor());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        OverlayEventBridge bridge = (OverlayEventBridge) shadowOf(web).getJavascriptInterface(OverlayService.BRIDGE_NAME);
        assertEquals(2, events.length());
        for (int i = 0; i < events.length(); i++) { // one at a time, as the comments came
            bridge.onEvent(events.getJSONObject(i).getString("kind"), events.getJSONObject(i).getString("payload"));
            int reported = i + 1;
            waitFor(() -> backend.receivedBarrages().size() == reported);
        }
        assertEquals("这个多少钱", backend.receivedBarrages().get(0).optString("chatContent"));
        assertEquals("发货快吗", backend.receivedBarrages().get(1).optString("chatContent"));
        // The answers play in turn (each lasts 1 s of the looper's clock here): the second once the first is over.
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (!shown.contains(service.displayText)) shown.add(service.displayText);
            return service.displayText.contains("今天下单明天发货");
        });
        assertTrue(shown.toString(), String.join("|", shown).matches(".*九十九元包邮.*今天下单明天发货"));
        assertEquals(1.10f, SpeedKeepingPlayer.speed, 0.001f);

        // Ending the live stops it at the backend and leaves the live state here.
        service.endLive();
        waitFor(() -> service.liveRecordId == 0 && !service.cloudOpen);
        assertEquals(0, liveStatusAtBackend());
    }

    @Test
    public void anEndedLiveIsChargedAndItsReviewShowsTheComments() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000025", "Live room");
        OverlayService service = startLiveFromHome(app);
        service.paused = true;
        OverlayEventBridge bridge = new OverlayEventBridge(service);
        bridge.onEvent("danmu", "{\"name\":\"小王\",\"content\":\"这个多少钱\",\"type\":\"message\",\"msgId\":\"m1\"}");
        waitFor(() -> backend.receivedBarrages().size() == 1); // one at a time, as the comments came
        bridge.onEvent("danmu",
                "{\"name\":\"小李\",\"content\":\"发货快吗\",\"type\":\"message\",\"msgId\":\"m2\"}");
        waitFor(() -> service.audioQueue.size() == 2);
        long recordId = service.liveRecordId;
        service.endLive();
        waitFor(() -> service.liveRecordId == 0 && !service.cloudOpen);

        // The record page lists the live, charged for its started minute at the room's 60 coins an hour.
        app.activity.navigateTo("pg-record");
        ViewGroup records = app.page("pg-record").findViewById(R.id.ll_record_list);
        waitFor(() -> holdsText(records, "时长 1 分钟 · 消耗 1 币"));
        records.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && holdsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "AI 回答：九十九元包邮"));
        View review = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(holdsText(review, "这个多少钱"));
        assertTrue(holdsText(review, "收到 2 条弹幕"));
        // 导出表格 saves the live's workbook in Downloads/Alvavan: a header row, then each comment and its answer.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(app.activity.getContentResolver());
        resolver.setNextDatabaseIdForInserts(1);
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), saved);
        button(review, "导出表格").performClick();
        waitFor(() -> holdsText(review, "已保存到 下载/Alvavan/直播复盘-" + recordId + "-") && holdsText(review, ".xlsx"));
        try (ReadableWorkbook workbook = new ReadableWorkbook(new ByteArrayInputStream(saved.toByteArray()))) {
            List<String> rows = new ArrayList<>();
            for (Row row : workbook.getFirstSheet().read()) rows.add(row.getCellText(1) + "|" + row.getCellText(2) + "|" + row.getCellText(4));
            assertEquals(List.of("观众|弹幕|AI 回答", "小王|这个多少钱|九十九元包邮", "小李|发货快吗|今天下单明天发货"), rows);
        }
        ShadowDialog.getLatestDialog().dismiss();

        // The coin flow page shows the charge, and the balance and total follow it.
        app.activity.navigateTo("pg-flow");
        View flow = app.page("pg-flow");
        waitFor(() -> holdsText(flow.findViewById(R.id.ll_flow_list), "直播消耗（1 分钟）  -1（余 59）"));
        MemberBrief member = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> LiveApi.INSTANCE.getMemberDetail(SessionHelper.token, c));
        assertEquals(1, member.usedCoins);
        assertEquals(59, member.availableCoins);
    }

    @Test
    public void aLiveStartedRightAfterEndingOneEndsAtTheBackend() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000023", "Again room");
        OverlayService service = startLiveFromHome(app);
        long first = service.liveRecordId;
        service.endLive();
        // The backend's STOP_LIVE comes while the end is under way. Task by task (a tap may come between any
        // two): the live is over here only once that end is done, so a new start is not ended by it.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10_000;
        while (service.liveRecordId != 0) {
            assertTrue(System.currentTimeMillis() < end);
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
        }
        assertFalse("ended here while its end was still under way", service.stopping);
        app.click("pg-home", R.id.btn_home_start);
        waitFor(() -> service.liveRecordId > 0 && service.cloudOpen);
        assertNotEquals(first, service.liveRecordId);
        assertEquals(1, liveStatusAtBackend());
        service.endLive();
        waitFor(() -> service.liveRecordId == 0 && !service.stopping);
        assertEquals(0, liveStatusAtBackend());
    }

    @Test
    public void backOnHomeDuringTheLiveShowsTheLiveGuardWhoseEndButtonEndsTheLive() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000024", "Guard room");
        OverlayService service = startLiveFromHome(app);
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.VISIBLE, app.page("modal-live-guard").getVisibility());
        app.click("modal-live-guard", R.id.btn_live_guard_end);
        assertEquals(View.GONE, app.page("modal-live-guard").getVisibility());
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束直播").performClick();
        waitFor(() -> service.liveRecordId == 0 && !service.stopping);
        assertEquals(0, liveStatusAtBackend());
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, app.page("modal-live-guard").getVisibility());
    }

    /** With paid time on the account, sets the room up and starts its live from the home page. */
    private OverlayService startLiveFromHome(Pages app) throws Exception {
        paidTime(60);
        OverlayService service = startFromHome(app);
        waitFor(() -> service.liveRecordId > 0);
        waitFor(() -> service.cloudOpen);
        return service;
    }

    /** The stand-in's account of the signed-in member gets [coins] of time, as a paid order would give it (tests only). */
    private void paidTime(int coins) throws Exception {
        Object phone = stubMap("tokens").get(SessionHelper.token);
        ((JSONObject) stubMap("accounts").get(phone)).put("coins", coins);
    }

    private Map<?, ?> stubMap(String name) throws Exception {
        Field field = BackendStub.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<?, ?>) field.get(backend);
    }

    /** Sets the signed-up room up (Q&A, voice, product text, address) and taps the home page's start. */
    private OverlayService startFromHome(Pages app) throws Exception {
        roomId = SessionHelper.room.roomId;
        token = SessionHelper.token;
        for (String[] qa : new String[][] {{"这个多少钱", "九十九元包邮"}, {"发货快吗", "今天下单明天发货"}}) {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.addKnowledgeQa(
                    token, roomId, new KnowledgeQa(0, qa[0], qa[1], 0, 1, 1), cont));
        }
        // The room's setup steps: a voice, the product text, the live address (the Q&A above is the knowledge base).
        SessionHelper.room = BackendRoom.copy(SessionHelper.room, null, null, 1L, "好茶一斤九十九元", null,
                LIVE_URL, -1 & ~(32 | 128 | 262144));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.saveRoomContent(token, SessionHelper.room, cont));
        SessionHelper.room = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.getRoomDetail(roomId, token, cont));
        LiveUiHelper.loadRoomProfile(app.activity);
        waitFor(() -> SessionHelper.connectionState > 0);

        OverlayService service = Robolectric.buildService(OverlayService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OverlayService.class), service.onBind(null));
        ShadowSettings.setCanDrawOverlays(true);
        app.activity.backToHome();
        app.click("pg-home", R.id.btn_home_start);
        return service;
    }

    private int liveStatusAtBackend() throws Exception {
        JSONObject status = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.getLiveStatus(roomId, token, cont));
        return status.optInt("liveStatus");
    }

    private static View button(View view, String text) {
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Robolectric's MediaPlayer, keeping the speed that the app sets (the real setPlaybackParams is native). */
    @Implements(MediaPlayer.class)
    public static class SpeedKeepingPlayer extends ShadowMediaPlayer {
        static volatile float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }
}
