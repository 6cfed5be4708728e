package com.alvavan.app;

import static com.alvavan.app.Pages.holdsText;
import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.SessionHelper;
import app.live.KnowledgeQa;
import app.live.LiveApi;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.BackendStub;

/**
 * The assistant page: a question typed to the assistant is answered from the room's knowledge base; a change it
 * proposes is sent on when the host confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantChatTest {
    private final BackendStub backend = new BackendStub();
    private Pages app;

    @After
    public void stop() throws Exception {
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        app.stopRecorder();
        backend.stop();
    }

    @Test
    public void aQuestionToTheAssistantIsAnswered() throws Exception {
        app = new Pages(backend);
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

    @Test
    public void aConfirmedChangeGoesOutWithTheLoginToken() throws Exception {
        app = new Pages(backend);
        app.signUpWithRoom("13800000032", "Tea room");
        List<RecordedRequest> sent = app.recordRequests(backend);
        app.activity.navigateTo("pg-assistant");
        app.type("pg-assistant", R.id.et_assistant_input, "把直播间名称改成 Green tea");
        app.click("pg-assistant", R.id.btn_assistant_send);
        View chat = app.page("pg-assistant").findViewById(R.id.ll_assistant_chat);
        waitFor(() -> holdsText(chat, "确认执行"));
        withText(chat, "确认执行").performClick();
        waitFor(() -> !holdsText(chat, "确认执行")); // the card gives way to the answer
        RecordedRequest confirm = sent.stream().filter(r -> r.getPath().equals("/app/assistant/confirm")).findFirst().get();
        assertEquals("Bearer " + SessionHelper.token, confirm.getHeader("Authorization"));
        assertFalse(holdsText(chat, "这次没改成功"));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
