package com.alvavan.app;

import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.account.SessionHelper;
import app.live.LiveApi;
import app.live2.MessageItem;
import app.live2.MessageRetryJobKt;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.BackendStub;

/** The messages page, opened from "我的": it asks the backend for the account's messages and shows its answer. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private final BackendStub backend = new BackendStub();
    private Pages app;

    @After
    public void stop() throws Exception {
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        app.stopRecorder();
        backend.stop();
    }

    @Test
    public void theMessagesPageAsksForTheAccountsMessages() throws Exception {
        app = new Pages(backend);
        app.signUpWithRoom("13800000061", "Message room");
        List<RecordedRequest> sent = app.recordRequests(backend);
        app.activity.navigateTo("pg-my");
        app.click("pg-my", R.id.btn_my_msg);
        TextView hint = app.page("pg-msg").findViewById(R.id.msg_hint);
        waitFor(() -> hint.getText().toString().startsWith("暂时没有消息"));
        RecordedRequest list = sent.stream().filter(r -> r.getPath().startsWith("/app/messages?")).findFirst().get();
        assertEquals("Bearer " + SessionHelper.token, list.getHeader("Authorization"));
    }

    @Test
    public void aMessageIsMarkedReadOnceWhenTheFirstTrySucceeds() throws Exception {
        app = new Pages(backend);
        app.signUpWithRoom("13800000062", "Message room");
        List<RecordedRequest> sent = app.recordRequests(backend);
        MessageItem item = new MessageItem(7, "live_review", "", 0, "直播回顾", "", "", true);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> MessageRetryJobKt.messageRetryJob(
                item, () -> Unit.INSTANCE, app.activity, SessionHelper.token, cont));
        assertEquals(1, sent.stream().filter(r -> r.getPath().equals("/app/messages/read")).count());
        assertEquals(true, item.read);
    }
}
