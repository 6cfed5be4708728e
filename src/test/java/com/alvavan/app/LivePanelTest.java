package com.alvavan.app;

import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.account.SessionHelper;
import app.autoend.LiveStatus;
import app.live.BackendRoom;
import app.live.KnowledgeQa;
import app.live.LiveApi;
import app.live2.LiveUiHelper;
import app.overlay.live.OverlayEventBridge;
import com.alvavan.app.overlay.OverlayService;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import stubs.BackendStub;

/**
 * The live panel: the home page's start button starts the live; a viewer's comment is reported and its answer
 * played at the saved answer speed; a live started again right after an end; the live guard on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePanelTest {
    private final BackendStub backend = new BackendStub();
    private long roomId;
    private String token;

    @After
    public void stop() throws Exception {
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
    @Config(shadows = SpeedKeepingPlayer.class)
    public void aCommentDuringTheLiveIsReportedAndAnsweredAtTheSavedSpeed() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000021", "Live room");
        OverlayService service = startLiveFromHome(app);
        app.activity.navigateTo("pg-voice");
        ((SeekBar) app.page("pg-voice").findViewById(R.id.sb_answer_speed)).setProgress(8); // 回复语速 1.10×

        service.paused = true;
        new OverlayEventBridge(service).onEvent("danmu",
                "{\"name\":\"小王\",\"content\":\"这个多少钱\",\"type\":\"message\",\"msgId\":\"m1\"}");
        waitFor(() -> backend.receivedBarrages().size() == 1);
        assertEquals("这个多少钱", backend.receivedBarrages().get(0).optString("chatContent"));
        waitFor(() -> !service.audioQueue.isEmpty());

        // Playing, the answer goes at the answer speed saved on the voice page.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SpeedKeepingPlayer.speed = 0f;
        service.paused = false;
        service.playNextFromQueue();
        waitFor(() -> SpeedKeepingPlayer.speed != 0f);
        assertEquals(1.10f, SpeedKeepingPlayer.speed, 0.001f);

        // Ending the live stops it at the backend and leaves the live state here.
        service.endLive();
        waitFor(() -> service.liveRecordId == 0 && !service.cloudOpen);
        assertEquals(0, liveStatusAtBackend());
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

    /** Sets the signed-up room up (Q&A, voice, product text, address) and starts its live from the home page. */
    private OverlayService startLiveFromHome(Pages app) throws Exception {
        roomId = SessionHelper.room.roomId;
        token = SessionHelper.token;
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.addKnowledgeQa(
                token, roomId, new KnowledgeQa(0, "这个多少钱", "九十九元包邮", 0, 1, 1), cont));
        // The room's setup steps: a voice, the product text, the live address (the Q&A above is the knowledge base).
        SessionHelper.room = BackendRoom.copy(SessionHelper.room, null, null, 1L, "好茶一斤九十九元", null,
                "https://live.douyin.com/123456", -1 & ~(32 | 128 | 262144));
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
        waitFor(() -> service.liveRecordId > 0);
        waitFor(() -> service.cloudOpen);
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
