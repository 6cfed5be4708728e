package com.alvavan.app;

import static com.alvavan.app.Pages.holdsText;
import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import app.account.SessionHelper;
import app.live.KnowledgeQa;
import app.live.LiveApi;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.BackendStub;

/** The knowledge base page: a question and answer typed in the editor reach the backend and the list. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeQaTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void aQuestionAddedInTheEditorIsStoredAndListed() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000011", "Tea room");
        app.activity.navigateTo("pg-kb");
        app.click("pg-kb", R.id.btn_kb_add);
        app.type("modal-qa-edit", R.id.qa_edit_question, "发货要多久");
        app.type("modal-qa-edit", R.id.qa_edit_answer, "下单后48小时内发货");
        app.click("modal-qa-edit", R.id.btn_qa_edit_save);
        View list = app.page("pg-kb").findViewById(R.id.kb_qa_list);
        waitFor(() -> holdsText(list, "发货要多久"));

        long roomId = SessionHelper.room.roomId;
        List<KnowledgeQa> stored = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> LiveApi.INSTANCE.listKnowledgeQa(roomId, SessionHelper.token, cont));
        assertEquals(1, stored.size());
        assertEquals("下单后48小时内发货", stored.get(0).answer);
    }
}
