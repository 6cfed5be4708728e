/*
 * Routes taps on many views to MainActivity behaviour through one listener class, with the integer
 * action fixed at construction picking a branch of onClick. Most actions only navigate, show a
 * page or hide a modal. The rest read shared session state in SessionHelper, LiveStatus and
 * StartToken and set flags on the host. They hand longer work to coroutines on the host's
 * lifecycle scope or to dialogs whose ActionCallback and RetryCallback objects carry the
 * follow-up. Each branch returns on its own, and any action outside 0 to 28 behaves like goBack.
 */
package app.ui;

import app.live.BackendRoom;
import app.live.RoomBrief;
import app.live.SetupChecklist;
import app.live.SetupStep;
import app.autoend.AppLog;
import app.autoend.LiveStatus;
import app.autoend.StartToken;
import app.knowledge.KnowledgeQaCache;
import app.knowledge.Qa;
import app.live2.BrandInfoLoader;
import app.live2.ButtonStyle;
import app.live2.DialogFactory;
import app.live2.LiveUiHelper;
import app.live2.RoomSaverKt;
import app.live2.ToastHelper;
import app.dialog.DialogButton;
import app.account.LiveUpdateUtils;
import app.account.SessionHelper;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Fixed per instance; values 0 to 28 have their own case in onClick, and any other value
     * reaches the default branch.
     */
    public final int action;
    /**
     * Activity that every branch acts on; the listener keeps a strong reference to it.
     */
    public final MainActivity host;

    /**
     * For scripts whose value nobody reads: evaluated with no callback, the page's result is
     * dropped.
     */
    public static final android.webkit.ValueCallback<String> ignoreResult = null;

    /**
     * One instance is needed per action, since the action can't change after construction.
     */
    public ButtonClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.host = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // Empty-string default that several cases fall back on: case 8 for a missing stored brand
        // code, case 22 for a null room remark, case 26 for an unreadable answer field.
        String value = "";
        switch (this.action) {
            case 0: {
                Set pages = MainActivity.PAGE_IDS;
                MainActivity host = this.host;
                host.navigateTo("pg-rooms");
                return;
            }
            case 1: {
                Set pages = MainActivity.PAGE_IDS;
                MainActivity host = this.host;
                host.navigateTo("pg-recharge");
                return;
            }
            case 2: {
                MainActivity host = this.host;
                try {
                    // Any Throwable from runHostAction is caught and turned into a failure value
                    // that is discarded, so the click never propagates an exception.
                    host.runHostAction();
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                return;
            }
            case 3: {
                MainActivity host = this.host;
                host.goBack();
                return;
            }
            case 4: {
                MainActivity host = this.host;
                host.showPage("pg-forgot");
                return;
            }
            case 5: {
                MainActivity host = this.host;
                host.showPage("pg-login");
                return;
            }
            case 6: {
                MainActivity host = this.host;
                host.showPage("pg-login");
                return;
            }
            case 7: {
                MainActivity host = this.host;
                host.showPage("pg-login");
                return;
            }
            case 8: {
                MainActivity host = this.host;
                Brand brand = SessionHelper.loadBrandConfig(host);
                String qrUrl = brand.qrUrl;
                // A missing or placeholder QR url means the brand has to be fetched by its last known code
                if (!!StringsKt.isBlank(qrUrl) || StringsKt.contains(qrUrl, "example.com", true)) {
                    // Reads brand_code_last from the brand_prefs preferences; a null result leaves
                    // value as the empty string, which then counts as blank.
                    String lastCode = host.getSharedPreferences("brand_prefs", 0).getString("brand_code_last", "");
                    if (lastCode != null) {
                        value = lastCode;
                    }
                    if (!StringsKt.isBlank(value)) {
                        Log.d("Brand",
                                "\u5fd8\u8bb0\u5bc6\u7801\uff1a\u7528 brand_code_last=" + value
                                + " \u6309\u9700\u62c9\u53d6\u54c1\u724c");
                        String code = value;
                        // With a stored code, the fetch runs in a coroutine on the host's
                        // lifecycle scope and receives the current brand and the code. The branch
                        // then returns without showing the help itself. For example, a qrUrl
                        // containing example.com in any letter case together with a stored code
                        // takes this path.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new BrandInfoLoader().load(brand, host, code, cont));
                        return;
                    }
                    Log.d("Brand",
                            "\u5fd8\u8bb0\u5bc6\u7801\uff1a\u65e0 brand_code_last\uff0c\u8df3\u8fc7\u6309\u9700\u62c9\u53d6");
                }
                // Reached when the QR url is usable, or when it isn't and no stored code exists.
                SessionHelper.showPasswordHelp(host, brand);
                return;
            }
            case 9: {
                MainActivity host = this.host;
                host.navigateTo("pg-voice");
                return;
            }
            case 10: {
                MainActivity host = this.host;
                host.navigateTo("pg-address");
                return;
            }
            case 11: {
                MainActivity host = this.host;
                host.navigateTo("pg-prod");
                return;
            }
            case 12: {
                MainActivity host = this.host;
                host.navigateTo("pg-kb");
                return;
            }
            case 13: {
                MainActivity host = this.host;
                host.navigateTo("pg-operate");
                return;
            }
            case 14: {
                MainActivity host = this.host;
                host.navigateTo("pg-newroom");
                return;
            }
            case 15: {
                MainActivity host = this.host;
                // startTrigger is recorded before any check, so it stays set even when the start
                // is refused below.
                host.startTrigger = "\u9996\u9875\u6309\u94ae";
                String token = SessionHelper.token;
                // Needs a non-blank login token and a loaded room. Otherwise the outer else
                // branches show a wait message while login is being restored, or send the user to
                // the login page.
                if (token != null && !StringsKt.isBlank(token) && SessionHelper.room != null) {
                    // When blockBroadcastIfOutdated returns true, nothing more happens in this
                    // branch.
                    if (!LiveUpdateUtils.blockBroadcastIfOutdated(host)) {
                        SetupChecklist checklist = SetupChecklist.INSTANCE;
                        List steps = SetupChecklist.stepsFor(SessionHelper.room);
                        int pending;
                        // pending counts steps whose done flag is false: for steps done, not done,
                        // not done it ends at 2, and an empty list gives 0 without iterating.
                        if (steps.isEmpty()) {
                            pending = 0;
                        } else {
                            Iterator iterator = steps.iterator();
                            pending = 0;
                            while (iterator.hasNext()) {
                                // count unfinished steps, failing on int overflow
                                if (!((SetupStep) iterator.next()).done && ++pending < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                        // The checks run in a fixed order: unfinished setup first, then voice
                        // preparation in progress, then a live that is already running, and only
                        // then a new start.
                        if (pending > 0) {
                            host.toast("\u8fd8\u5dee " + pending
                                    + " \u6b65\u914d\u7f6e\uff0c\u53bb\u914d\u7f6e\u9875\u6309\u7ea2\u70b9\u9010\u9879\u8865\u5b8c");
                            host.navigateTo("pg-config");
                        } else if (host.preparingVoice) {
                            ToastHelper.INSTANCE.show(host,
                                    "\u6b63\u5728\u51c6\u5907\u4e3b\u64ad\u58f0\u97f3\uff0c\u6700\u957f\u7ea6 40 \u79d2\uff0c\u8bf7\u52ff\u91cd\u590d\u70b9\u51fb",
                                    0);
                        } else if (LiveStatus.running) {
                            OverlayService service = host.overlayService;
                            // With the overlay service bound, its panel is shown. Otherwise
                            // resumeAfterBind is set before bindOverlayService is called, so the
                            // flag is in place whatever the bind does.
                            if (service != null) {
                                service.showPanel();
                            } else {
                                host.resumeAfterBind = true;
                                host.bindOverlayService();
                            }
                        } else {
                            // userInitiatedStart and StartToken.armed are both set before the
                            // overlay permission check, so they are set whether startLive runs now
                            // or the permission dialog is shown.
                            host.userInitiatedStart = true;
                            String startMessage = "\u7528\u6237\u70b9\u51fb\u300c\u542f\u52a8 AI \u4e3b\u64ad\u300d\u2192 userInitiatedStart=true\uff0c\u51c6\u5907 arm \u4ee4\u724c | thread="
                                    + Thread.currentThread().getName();
                            AppLog.write("LiveGuard", startMessage);
                            // Logging failures here and below are caught and dropped, so they
                            // can't stop the arming that follows.
                            try {
                                Log.d("LiveGuard", startMessage);
                            } catch (Throwable e) {
                                ResultKt.createFailure(e);
                            }
                            StartToken.armed.set(true);
                            String armMessage = "armStart \u7f6e\u5f00\u64ad\u4ee4\u724c\uff08\u53ea\u5e94\u7531\u7528\u6237\u70b9\u300c\u542f\u52a8 AI \u4e3b\u64ad\u300d\u89e6\u53d1\uff09 | thread="
                                    + Thread.currentThread().getName();
                            AppLog.write("LiveGuard", armMessage);
                            try {
                                Log.d("LiveGuard", armMessage);
                            } catch (Throwable e) {
                                ResultKt.createFailure(e);
                            }
                            // startLive runs here only when overlay permission is already granted.
                            // Otherwise awaitingOverlayPermission is set and the dialog's two
                            // ActionCallback actions handle the outcome.
                            if (!Settings.canDrawOverlays(host)) {
                                host.awaitingOverlayPermission = true;
                                DialogFactory.showDialog(host, "\u9700\u8981\u60ac\u6d6e\u7a97\u6743\u9650",
                                        "\u5f00\u64ad\u540e\u8981\u628a AI \u7f29\u6210\u60ac\u6d6e\u7403\u8d34\u5728\u76f4\u64ad\u753b\u9762\u4e0a\uff0c\u9700\u8981\u300c\u663e\u793a\u5728\u5176\u4ed6\u5e94\u7528\u4e0a\u5c42\u300d\u6743\u9650\u3002\u6388\u6743\u540e\u8fd4\u56de\u5373\u53ef\u5f00\u64ad\u3002",
                                        null, new DialogButton("\u53bb\u5f00\u542f", ButtonStyle.PRIMARY, new ActionCallback(host, 1)),
                                        new DialogButton("\u6682\u4e0d\u5f00\u64ad", ButtonStyle.SECONDARY, new ActionCallback(host, 2)), false,
                                        null, null, 392);
                            } else {
                                host.startLive();
                            }
                        }
                    }
                } else if (host.restoringLogin) {
                    host.toast("\u6b63\u5728\u6062\u590d\u767b\u5f55\uff0c\u8bf7\u7a0d\u5019\u2026");
                } else {
                    host.toast("\u8bf7\u5148\u767b\u5f55\u5e76\u52a0\u8f7d\u76f4\u64ad\u95f4");
                    host.showPage("pg-login");
                }
                return;
            }
            case 16: {
                MainActivity host = this.host;
                Object result;
                try {
                    // Opens the agreement page in an external app. An exception from
                    // startActivity, such as when no app handles the VIEW intent, becomes a Kotlin
                    // failure value.
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://www.vendor.example/privacy/agreement.html"));
                    intent.addFlags(268435456);
                    host.startActivity(intent);
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = ResultKt.createFailure(e);
                }
                Boolean fallback = Boolean.FALSE;
                // A failure maps to FALSE and a success to TRUE, so the toast with the url appears
                // only when startActivity threw.
                if (!(Boolean) (result instanceof Result.Failure ? fallback : result)) {
                    SessionHelper.showToast(host,
                            "\u672a\u627e\u5230\u6d4f\u89c8\u5668\uff0c\u8bf7\u624b\u52a8\u8bbf\u95ee https://www.vendor.example/privacy/agreement.html");
                }
                return;
            }
            case 17: {
                MainActivity host = this.host;
                Object result;
                try {
                    // Same pattern as case 16, aimed at the privacy index page, with its own
                    // fallback toast.
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://www.vendor.example/privacy/"));
                    intent.addFlags(268435456);
                    host.startActivity(intent);
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = ResultKt.createFailure(e);
                }
                Boolean fallback = Boolean.FALSE;
                if (!(Boolean) (result instanceof Result.Failure ? fallback : result)) {
                    SessionHelper.showToast(host,
                            "\u672a\u627e\u5230\u6d4f\u89c8\u5668\uff0c\u8bf7\u624b\u52a8\u8bbf\u95ee https://www.vendor.example/privacy/");
                }
                return;
            }
            case 18: {
                MainActivity host = this.host;
                host.navigateTo("pg-forgot");
                return;
            }
            case 19: {
                MainActivity host = this.host;
                host.goBack();
                return;
            }
            case 20: {
                MainActivity host = this.host;
                host.hideModal("modal-tutorial");
                return;
            }
            case 21: {
                MainActivity host = this.host;
                host.hideModal("modal-room-edit");
                return;
            }
            case 22: {
                MainActivity host = this.host;
                boolean ready = LiveUiHelper.ready;
                // Needs both a room being edited and the room-edit modal in host.modals; if either
                // is missing, the tap does nothing.
                RoomBrief room = host.editingRoom;
                if (room != null) {
                    View modal = (View) host.modals.get("modal-room-edit");
                    if (modal != null) {
                        // Both fields are trimmed, so input made only of whitespace counts as
                        // empty.
                        String name = StringsKt.trim((CharSequence) ((EditText) modal.findViewById(2131231082)).getText().toString())
                                .toString();
                        String description = StringsKt.trim((CharSequence) ((EditText) modal.findViewById(2131231083)).getText().toString())
                                .toString();
                        String notice;
                        // The labelled block lets the empty-name path and the no-change path share
                        // the single toast after it; every other path returns inside the block.
                        check: {
                            if (name.length() != 0) {
                                String token = SessionHelper.token;
                                // A null token shows a notice and stops before any save; unlike
                                // case 15, a blank token passes this check.
                                if (token == null) {
                                    host.showNotice(2, "\u8bf7\u5148\u767b\u5f55\u540e\u518d\u64cd\u4f5c");
                                    return;
                                }
                                // No-change test: the name equals roomName, and the description
                                // equals the remark, with a null remark compared as the empty
                                // string. For roomName Shop, a null remark, and inputs Shop and an
                                // empty description, the modal closes and only a notice is shown.
                                if (name.equals(room.roomName)) {
                                    String currentDescription = room.remark;
                                    if (name != null && description.equals(currentDescription != null ? currentDescription : value)) {
                                        host.hideModal("modal-room-edit");
                                        notice = "\u672a\u505a\u4efb\u4f55\u4fee\u6539";
                                        break check;
                                    }
                                }
                                // The save button is disabled and relabelled before the save
                                // coroutine starts, so further taps on it don't start a second
                                // save; the button and token are passed to roomSaver.
                                TextView saveButton = (TextView) modal.findViewById(2131231086);
                                saveButton.setEnabled(false);
                                saveButton.setText("\u4fdd\u5b58\u4e2d\u2026");
                                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> RoomSaverKt.roomSaver(room, name, description, host, saveButton, token, cont));
                                return;
                            }
                            // Reached only when the trimmed name is empty.
                            notice = "\u76f4\u64ad\u95f4\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a";
                        }
                        host.toast(notice);
                    }
                }
                return;
            }
            case 23: {
                MainActivity host = this.host;
                host.hideModal("modal-live-guard");
                return;
            }
            case 24: {
                // The guard modal is hidden before the end-live confirmation opens. Ending itself
                // is done by ActionCallback action 0.
                MainActivity host = this.host;
                host.hideModal("modal-live-guard");
                DialogFactory.showDialog(host, "\u7ed3\u675f\u76f4\u64ad", "\u786e\u5b9a\u7ed3\u675f\u672c\u8f6e\u76f4\u64ad\uff1f",
                        "\u7ed3\u675f\u540e AI \u505c\u6b62\u64ad\u8bb2\uff0c\u672c\u573a\u5373\u7ed3\u7b97",
                        new DialogButton("\u7ed3\u675f\u76f4\u64ad", ButtonStyle.DANGER, new ActionCallback(host, 0)),
                        new DialogButton("\u53d6\u6d88", ButtonStyle.SECONDARY, 4), false, null, null, 448);
                return;
            }
            case 25: {
                MainActivity host = this.host;
                host.hideModal("modal-qa-edit");
                return;
            }
            case 26: {
                MainActivity host = this.host;
                boolean ready = LiveUiHelper.ready;
                // Does nothing when the QA modal isn't in host.modals.
                View modal = (View) host.modals.get("modal-qa-edit");
                if (modal != null) {
                    EditText questionInput = (EditText) modal.findViewById(2131231076);
                    Editable questionEditable;
                    String questionRaw;
                    String question;
                    // Each step of the field read is null-checked. A missing view or text yields
                    // an empty question, and the same path leaves value empty for the answer.
                    if (questionInput != null && (questionEditable = questionInput.getText()) != null && (questionRaw = questionEditable.toString()) != null) {
                        question = StringsKt.trim((CharSequence) questionRaw).toString();
                    } else {
                        question = null;
                    }
                    if (question == null) {
                        question = "";
                    }
                    EditText answerInput = (EditText) modal.findViewById(2131231073);
                    Editable answerEditable;
                    String answerRaw;
                    String answer;
                    if (answerInput != null && (answerEditable = answerInput.getText()) != null && (answerRaw = answerEditable.toString()) != null) {
                        answer = StringsKt.trim((CharSequence) answerRaw).toString();
                    } else {
                        answer = null;
                    }
                    if (answer != null) {
                        value = answer;
                    }
                    // Both trimmed fields must be non-empty; otherwise a toast is shown and the
                    // modal stays open.
                    if (question.length() == 0 || value.length() == 0) {
                        host.toast("\u95ee\u9898\u548c\u7b54\u6848\u90fd\u8981\u586b");
                    } else {
                        BackendRoom currentRoom = SessionHelper.room;
                        // Without a loaded room, the cache is read under room id 0.
                        long roomId = currentRoom != null ? currentRoom.roomId : 0L;
                        KnowledgeQaCache cache = KnowledgeQaCache.INSTANCE;
                        // The cached items are copied into a new mutable list, so entries can be
                        // replaced or inserted before saving.
                        ArrayList list = (ArrayList) CollectionsKt.toMutableList((java.util.Collection) KnowledgeQaCache.INSTANCE.getItems(host, roomId));
                        Qa editing = LiveUiHelper.editingQa;
                        Qa entry;
                        if (editing != null) {
                            // With an entry being edited, the list is searched for the first item
                            // with its id. For ids 5, 7, 9 and editing id 7, index is 1 and that
                            // item is replaced by the copy. If no id matches, index becomes -1 and
                            // a new Qa with the edited id is put at the front.
                            Qa updated = Qa.copy(editing, 0L, question, value, 1, 1);
                            Iterator iterator = list.iterator();
                            int index = 0;
                            while (true) {
                                if (!iterator.hasNext()) {
                                    index = -1;
                                    break;
                                }
                                if (((Qa) iterator.next()).id == editing.id) {
                                    break;
                                }
                                index++;
                            }
                            if (index >= 0) {
                                list.set(index, updated);
                            } else {
                                entry = new Qa(editing.id, question, value, 1);
                                list.add(0, entry);
                            }
                        } else {
                            // A new entry gets id 0 and goes to the front of the list.
                            entry = new Qa(0L, question, value, 1);
                            list.add(0, entry);
                        }
                        // saveQas gets no callback here, and the modal is hidden as soon as the
                        // call returns.
                        LiveUiHelper.saveQas(host, list, null);
                        host.hideModal("modal-qa-edit");
                    }
                }
                return;
            }
            case 27: {
                MainActivity host = this.host;
                Qa editing = LiveUiHelper.editingQa;
                // Nothing happens when no entry is being edited.
                if (editing != null) {
                    BackendRoom currentRoom = SessionHelper.room;
                    // Falls back to room id 0 in the same way as case 26.
                    long roomId = currentRoom != null ? currentRoom.roomId : 0L;
                    KnowledgeQaCache cache = KnowledgeQaCache.INSTANCE;
                    Iterable items = KnowledgeQaCache.INSTANCE.getItems(host, roomId);
                    ArrayList list = new ArrayList<>();
                    // Drops every entry whose id matches, not only the first, then saves the rest
                    // with RetryCallback action 4.
                    for (Object item : items) {
                        Object candidate;
                        Object kept = candidate = item;
                        if (((Qa) candidate).id == editing.id) {
                            continue;
                        }
                        list.add(kept);
                    }
                    LiveUiHelper.saveQas(host, CollectionsKt.toMutableList((java.util.Collection) list), new RetryCallback(host, 4));
                    // The modal is hidden right after saveQas is called with the filtered list.
                    host.hideModal("modal-qa-edit");
                }
                return;
            }
            case 28: {
                MainActivity host = this.host;
                host.hideModal("modal-tts");
                return;
            }
            default: {
                // Any action outside 0 to 28 goes back.
                MainActivity host = this.host;
                host.goBack();
                return;
            }
        }
    }
}
