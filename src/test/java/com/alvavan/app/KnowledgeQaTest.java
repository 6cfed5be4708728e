/*
 * Exercises three routes into the knowledge base: the manual editor, generation from the room's
 * product text, and import of a Word file returned through an activity result. Each test signs up
 * through Pages and acts on the pg-kb page and its dialogs. It waits until the page's list shows
 * the new questions, then reads the room's entries back from the BackendStub through LiveApi to
 * count them. Generated and imported entries pass through a preview dialog, and saveThePreview
 * taps the button that stores them.
 */
package com.alvavan.app;

import static com.alvavan.app.Pages.holdsText;
import static com.alvavan.app.Pages.waitFor;
import static com.alvavan.app.Pages.withText;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.account.SessionHelper;
import app.live.BackendRoom;
import app.live.KnowledgeQa;
import app.live.LiveApi;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.BackendStub;

/**
 * The knowledge base page: a question and answer typed in the editor reach the backend and the list; generated
 * and imported Q&A are previewed and stored once the preview is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeQaTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        Pages.settle();
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void aQuestionAddedInTheEditorIsStoredAndListed() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000011", "Tea room");
        app.activity.navigateTo("pg-kb");
        // The add button opens the modal-qa-edit page, which holds the editor fields typed below.
        app.click("pg-kb", R.id.btn_kb_add);
        app.type("modal-qa-edit", R.id.qa_edit_question, "发货要多久");
        app.type("modal-qa-edit", R.id.qa_edit_answer, "下单后48小时内发货");
        app.click("modal-qa-edit", R.id.btn_qa_edit_save);
        View list = app.page("pg-kb").findViewById(R.id.kb_qa_list);
        waitFor(() -> holdsText(list, "发货要多久"));

        long roomId = SessionHelper.room.roomId;
        List<KnowledgeQa> stored = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> LiveApi.INSTANCE.listKnowledgeQa(roomId, SessionHelper.token, cont));
        // Exactly one entry shows the save stored the pair once, and the answer check shows the
        // editor's second field reached the backend.
        assertEquals(1, stored.size());
        assertEquals("下单后48小时内发货", stored.get(0).answer);
    }

    @Test
    public void generatedQuestionsArePreviewedAndStoredWhenSaved() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000012", "Tea room");
        String token = SessionHelper.token;
        // Saves a product text to the backend before the page opens; each question expected below
        // quotes a phrase from it.
        SessionHelper.room = BackendRoom.copy(SessionHelper.room, null, null, null, "明前龙井，清香回甘。一斤九十九元。", null, null, -1 & ~128);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.saveRoomContent(token, SessionHelper.room, cont));
        app.activity.navigateTo("pg-kb");
        app.click("pg-kb", R.id.kb_generate_button);
        // The save label names the count of selected preview rows, so the wait also checks that
        // both generated questions were offered.
        saveThePreview("保存选中的 2 条");
        View list = app.page("pg-kb").findViewById(R.id.kb_qa_list);
        waitFor(() -> holdsText(list, "明前龙井是什么？") && holdsText(list, "一斤九十九元是什么？"));
        assertEquals(2, stored(SessionHelper.room.roomId).size());
    }

    @Test
    public void aWordDocumentsQuestionsAreImportedOnce() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000013", "Tea room");
        File docx = new File(app.activity.getCacheDir(), "faq.docx");
        // Writes a minimal .docx: a zip holding only word/document.xml, which is enough for the
        // import to read the paragraphs.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(docx))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            // Four paragraphs make two pairs, one marked with 问/答 prefixes and one with Q:/A:. The
            // first question's prefix and text sit in separate runs, so the prefix is only seen
            // once a paragraph's runs are joined.
            String body = "<w:document><w:body><w:p><w:r><w:t>问：</w:t></w:r><w:r><w:t xml:space=\"preserve\">几天发货</w:t></w:r></w:p>"
                    + "<w:p><w:r><w:t>答：48 小时内发货</w:t></w:r></w:p><w:p><w:r><w:t>Q: 能退货吗</w:t></w:r></w:p>"
                    + "<w:p><w:r><w:t>A: 七天无理由退货</w:t></w:r></w:p></w:body></w:document>";
            zip.write(body.getBytes(StandardCharsets.UTF_8));
        }
        app.activity.navigateTo("pg-kb");
        app.click("pg-kb", R.id.btn_kb_import);
        // The import tap starts an activity for a result, which Robolectric records instead of
        // showing a picker. The next line answers it with RESULT_OK and the file's URI, as if that
        // file had been picked.
        Intent picker = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(docx)));
        saveThePreview("保存选中的 2 条");
        View list = app.page("pg-kb").findViewById(R.id.kb_qa_list);
        waitFor(() -> holdsText(list, "几天发货") && holdsText(list, "能退货吗"));
        List<KnowledgeQa> stored = stored(SessionHelper.room.roomId);
        assertEquals(2, stored.size());
        // The stored answer has its 答： prefix removed while the inner space is kept.
        assertEquals("48 小时内发货", stored.get(0).answer);
    }

    /** Waits for the preview dialog and taps its save button, which reads [label]. */
    private static void saveThePreview(String label) {
        // ShadowDialog.getLatestDialog can be null before any dialog appears, or an older dialog
        // no longer showing. The wait therefore needs a showing dialog whose view tree holds the
        // label.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), label) != null;
        });
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
    }

    /**
     * Reads the room's entries from the backend with the current session token.
     */
    private static List<KnowledgeQa> stored(long roomId) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> LiveApi.INSTANCE.listKnowledgeQa(roomId, SessionHelper.token, cont));
    }
}
