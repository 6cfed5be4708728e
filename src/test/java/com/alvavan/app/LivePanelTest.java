package com.alvavan.app;

import static com.alvavan.app.Pages.holdsText;
import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;

import app.account.SessionHelper;
import app.live.BackendRoom;
import app.live.KnowledgeQa;
import app.live.LiveApi;
import app.live.MemberBrief;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import stubs.BackendStub;

/**
 * The live panel: the home page's start button starts the live; a viewer's comment is reported and its answer queued.
 * An ended live is charged (record page, coin flow page) and its review shows its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePanelTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        LiveApi.INSTANCE.setBaseUrlOverride(null);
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
    public void aCommentDuringTheLiveIsReportedAndAnswered() throws Exception {
        Pages app = new Pages(backend);
        OverlayService service = liveWithAnsweredComment(app, "13800000021");
        long roomId = SessionHelper.room.roomId;
        String token = SessionHelper.token;

        // Ending the live stops it at the backend and leaves the live state here.
        service.endLive();
        waitFor(() -> service.liveRecordId == 0 && !service.cloudOpen);
        JSONObject status = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.getLiveStatus(roomId, token, cont));
        assertEquals(0, status.optInt("liveStatus"));
    }

    @Test
    public void anEndedLiveIsChargedAndItsReviewShowsTheComments() throws Exception {
        Pages app = new Pages(backend);
        OverlayService service = liveWithAnsweredComment(app, "13800000023");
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
        assertTrue(holdsText(review, "收到 1 条弹幕"));
        ShadowDialog.getLatestDialog().dismiss();

        // The coin flow page shows the charge, and the balance and total follow it.
        app.activity.navigateTo("pg-flow");
        View flow = app.page("pg-flow");
        waitFor(() -> holdsText(flow.findViewById(R.id.ll_flow_list), "直播消耗（1 分钟）  -1（余 -1）"));
        MemberBrief member = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> LiveApi.INSTANCE.getMemberDetail(SessionHelper.token, c));
        assertEquals(1, member.usedCoins);
        assertEquals(-1, member.availableCoins);
    }

    /** Signs up with a room that is set up, starts the live from the home page and has a viewer's comment answered. */
    private OverlayService liveWithAnsweredComment(Pages app, String phone) throws Exception {
        app.signUpWithRoom(phone, "Live room");
        long roomId = SessionHelper.room.roomId;
        String token = SessionHelper.token;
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

        service.paused = true;
        new OverlayEventBridge(service).onEvent("danmu",
                "{\"name\":\"小王\",\"content\":\"这个多少钱\",\"type\":\"message\",\"msgId\":\"m1\"}");
        waitFor(() -> backend.receivedBarrages().size() == 1);
        assertEquals("这个多少钱", backend.receivedBarrages().get(0).optString("chatContent"));
        waitFor(() -> !service.audioQueue.isEmpty());
        return service;
    }
}
