package com.alvavan.app;

import static com.alvavan.app.Pages.holdsText;
import static com.alvavan.app.Pages.waitFor;

import android.view.View;

import app.account.SessionHelper;
import app.live.KnowledgeQa;
import app.live.LiveApi;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.BackendStub;

/** The assistant page: a question typed to the assistant is answered from the room's knowledge base. */
@RunWith(RobolectricTestRunner.class)
public class AssistantChatTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void aQuestionToTheAssistantIsAnswered() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000031", "Shop room");
        long roomId = SessionHelper.room.roomId;
        String token = SessionHelper.token;
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.addKnowledgeQa(
                token, roomId, new KnowledgeQa(0, "支持退货吗", "七天无理由退货", 0, 1, 1), cont));
        app.activity.navigateTo("pg-assistant");
        app.type("pg-assistant", R.id.et_assistant_input, "支持退货吗");
        app.click("pg-assistant", R.id.btn_assistant_send);
        View chat = app.page("pg-assistant").findViewById(R.id.ll_assistant_chat);
        waitFor(() -> holdsText(chat, "七天无理由退货"));
    }
}
