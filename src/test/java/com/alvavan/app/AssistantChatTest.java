/*
 * Drives the assistant page and the reply preview page end to end in Robolectric against a
 * BackendStub, and each test instance gets a fresh stub. Each test signs up with a room through
 * Pages, which leaves the room and the login token in SessionHelper. It seeds the backend directly
 * through LiveApi's suspend calls run with runBlocking, then types and clicks on pages addressed
 * by name and polls with waitFor until the expected reply text shows. Backend state is checked by
 * reading it back through LiveApi rather than from the app's cached room.
 */
package com.alvavan.app;

import static com.alvavan.app.Pages.holdsText;
import static com.alvavan.app.Pages.waitFor;
import static com.alvavan.app.Pages.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.account.SessionHelper;
import app.live.BackendRoom;
import app.live.KnowledgeQa;
import app.live.LiveApi;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.BackendStub;

/**
 * The assistant page: a question typed to the assistant is answered from the room's knowledge base; a change it is
 * asked for is shown to confirm, and confirming it applies it. The reply preview (pg-debug) tells how a comment
 * would be answered.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantChatTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        Pages.settle();
        // LiveApi.INSTANCE is a singleton that outlives the test, so its base URL override is
        // cleared before this test's backend stops.
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void aQuestionToTheAssistantIsAnswered() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000031", "Shop room");
        long roomId = SessionHelper.room.roomId;
        String token = SessionHelper.token;
        // Seeds the knowledge base through the API instead of the page. The Java lambda receives
        // the coroutine's continuation and passes it as the suspend function's last argument, and
        // runBlocking waits for the result.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.addKnowledgeQa(
                token, roomId, new KnowledgeQa(0, "支持退货吗", "七天无理由退货", 0, 1, 1), cont));
        app.activity.navigateTo("pg-assistant");
        app.type("pg-assistant", R.id.et_assistant_input, "支持退货吗");
        app.click("pg-assistant", R.id.btn_assistant_send);
        View chat = app.page("pg-assistant").findViewById(R.id.ll_assistant_chat);
        waitFor(() -> holdsText(chat, "七天无理由退货"));
    }

    @Test
    public void aChangeAskedOfTheAssistantIsAppliedOnceConfirmed() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000032", "Shop room");
        long roomId = SessionHelper.room.roomId;
        String token = SessionHelper.token;
        app.activity.navigateTo("pg-assistant");
        app.type("pg-assistant", R.id.et_assistant_input, "把直播间名称改成夜市好物");
        app.click("pg-assistant", R.id.btn_assistant_send);
        View chat = app.page("pg-assistant").findViewById(R.id.ll_assistant_chat);
        // The confirm card must show both the field change and its confirm button before the
        // backend is checked.
        waitFor(() -> holdsText(chat, "直播间名称 → 夜市好物") && holdsText(chat, "确认执行"));
        assertEquals("Shop room", roomAtBackend(roomId, token).roomName);   // nothing applied before the confirm

        // The card's confirm goes out with the login token (the stand-in applies only its member's change).
        withText(chat, "确认执行").performClick();
        // The confirmation quotes both the old and the new room name once the change is applied.
        waitFor(() -> holdsText(chat, "已把直播间名称从「Shop room」改为「夜市好物」"));
        assertEquals("夜市好物", roomAtBackend(roomId, token).roomName);
    }

    @Test
    public void theReplyPreviewTellsAKnowledgeHitFromAPriceAnswer() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000033", "Shop room");
        long roomId = SessionHelper.room.roomId;
        String token = SessionHelper.token;
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.addKnowledgeQa(
                token, roomId, new KnowledgeQa(0, "支持退货吗", "七天无理由退货", 0, 1, 1), cont));
        // Replaces the session room with a copy carrying a product text; its second sentence is
        // what the price answer below must quote.
        SessionHelper.room = BackendRoom.copy(SessionHelper.room, null, null, null, "明前龙井。一斤九十九元。", null, null, -1 & ~128);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.saveRoomContent(token, SessionHelper.room, cont));
        app.activity.navigateTo("pg-debug");
        View page = app.page("pg-debug");

        app.type("pg-debug", R.id.et_debug_danmu, "支持退货吗");
        app.click("pg-debug", R.id.btn_debug_try);
        waitFor(() -> holdsText(page, "命中知识库问答「支持退货吗」"));
        assertTrue(holdsText(page, "七天无理由退货"));

        app.type("pg-debug", R.id.et_debug_danmu, "这茶多少钱");
        app.click("pg-debug", R.id.btn_debug_try);
        waitFor(() -> holdsText(page, "价格作答"));
        assertTrue(holdsText(page, "一斤九十九元。"));
    }

    /**
     * Reads the room from the backend, not from SessionHelper.room, so the assertions see what was
     * stored there.
     */
    private static BackendRoom roomAtBackend(long roomId, String token) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.getRoomDetail(roomId, token, cont));
    }
}
