/*
 * A single click listener whose kind field picks one of six actions; the four Object fields hold
 * different views, activities or state holders for each kind. Kind 0 parses a room link from an
 * overlay input and then opens it, resolves it or rejects it. Kind 1 passes two inputs, the
 * activity and a pending flow to SessionHelper.verifyAndProceed. Kind 2 toggles remember-account.
 * Kind 3 creates a room in a coroutine, kind 4 submits feedback in a coroutine, and any other kind
 * applies a chosen voice. Each branch casts the fields back to fixed types, so the values stored
 * must match the kind.
 */
package app.overlay.live;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

import app.account.SessionHelper;
import app.autoend.NeedResolve;
import app.autoend.Ready;
import app.autoend.RoomInput;
import app.autoend.Rejected;
import app.autoend.RoomUrlParser;
import app.autoend.SessionSettings;
import app.autoend.VoiceOption;
import app.autoend.WebRoomResolver;
import app.autoend.AppLog;
import app.live2.CreateRoomCoroutineKt;
import app.live2.FeedbackSubmitAction;
import app.live2.LiveUiHelper;
import app.live2.PendingEntry;
import app.ui.StatusUpdater;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvavan.app.MainActivity;
import com.alvavan.app.R;
import com.alvavan.app.overlay.OverlayService;

import java.util.Iterator;

public final class ViewClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Two constructors fix it at 3 or 5; the other two take it as a
     * parameter.
     */
    public final int kind;
    /**
     * The meaning depends on kind: the room input for 0, SharedPreferences for 2, the name input
     * for 3, the feedback input for 4, and the activity for the voice branch.
     */
    public final Object primary;
    public final Object secondary;
    public final KeyEvent.Callback tertiary;
    public final Object extra;

    public ViewClickHandler(EditText editText, KeyEvent.Callback callback, KeyEvent.Callback textView, Object obj, int i) {
        this.kind = i;
        this.primary = editText;
        this.secondary = callback;
        this.tertiary = textView;
        this.extra = obj;
    }

    public ViewClickHandler(EditText primary, MainActivity secondary, EditText extra, TextView tertiary) {
        this.kind = 0x3;
        this.primary = primary;
        this.secondary = secondary;
        this.extra = extra;
        this.tertiary = tertiary;
    }

    public ViewClickHandler(TextView tertiary, VoiceOption secondary, MainActivity primary, Dialog extra) {
        this.kind = 0x5;
        this.tertiary = tertiary;
        this.secondary = secondary;
        this.primary = primary;
        this.extra = extra;
    }

    /**
     * The parameter order differs from the first constructor: secondary comes first and primary
     * second.
     */
    public ViewClickHandler(Object secondary, Object primary, TextView tertiary, KeyEvent.Callback extra, int i) {
        this.kind = i;
        this.secondary = secondary;
        this.primary = primary;
        this.tertiary = tertiary;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0: {
                EditText editText = (EditText) this.primary;
                Regex pattern = OverlayService.URL_PATTERN;
                OverlayService overlayService = (OverlayService) this.secondary;
                Intrinsics.checkNotNullParameter(overlayService, "this$0");
                View p = (View) this.extra;
                Intrinsics.checkNotNullParameter(p, "$p");
                String inputStr = null;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        inputStr = text.toString();
                    }
                }
                if (inputStr == null) {
                    inputStr = "";
                }
                RoomInput parsed = RoomUrlParser.parseInput(inputStr);
                TextView textView = (TextView) this.tertiary;
                if (parsed instanceof Rejected) {
                    String reason = ((Rejected) parsed).reason;
                    if (textView != null) {
                        // An empty reason selects the paste-first prompt and any other reason the
                        // link-not-found prompt; the reason text itself is never shown.
                        textView.setText(reason.length() == 0 ? "请先粘贴直播间网址或分享口令" : "没找到直播间地址，请粘贴完整链接，或只填房间号");
                    }
                } else if (parsed instanceof NeedResolve) {
                    if (textView != null) {
                        textView.setText("正在解析分享口令…");
                    }
                    Regex resolverPattern = WebRoomResolver.shortUrlPattern;
                    NeedResolve needResolve = (NeedResolve) parsed;
                    // The NeedResolve target goes to WebRoomResolver.resolve, together with a
                    // StatusUpdater built from the status view and the service.
                    StatusUpdater statusUpdater = new StatusUpdater(textView, overlayService, 1);
                    WebRoomResolver.resolve(overlayService, needResolve.target, statusUpdater);
                } else if (parsed instanceof Ready) {
                    overlayService.openRoomUrl(textView, ((Ready) parsed).url);
                }
                // Whatever the parse outcome, including rejection, the close button of p gets a
                // new ClickHandler, which replaces any earlier listener on it.
                View btnClose = p.findViewById(R.id.btn_close);
                if (btnClose != null) {
                    btnClose.setOnClickListener(new ClickHandler(overlayService, textView, editText, 0));
                }
                return;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) this.tertiary;
                Intrinsics.checkNotNullParameter(mainActivity, "$this_bindForgotPassword");
                PendingEntry flow = (PendingEntry) this.extra;
                Intrinsics.checkNotNullParameter(flow, "$flow");

                SessionHelper.verifyAndProceed(
                        (EditText) this.primary,
                        (EditText) this.secondary,
                        mainActivity,
                        flow
                );
                break;
            }
            case 2: {
                Ref.BooleanRef booleanRef = (Ref.BooleanRef) this.secondary;
                Intrinsics.checkNotNullParameter(booleanRef, "$rememberAccount");

                MainActivity mainActivity = (MainActivity) this.extra;
                Intrinsics.checkNotNullParameter(mainActivity, "$this_bindLogin");

                // The flag is flipped first, so newValue is the state after this click. Turning it
                // off removes the stored phone and password through an asynchronous apply.
                boolean newValue = !booleanRef.element;
                booleanRef.element = newValue;

                if (!newValue) {
                    ((SharedPreferences) this.primary)
                            .edit()
                            .remove("phone")
                            .remove("password")
                            .apply();
                }

                SessionHelper.updateRememberToggle(
                        (TextView) this.tertiary,
                        booleanRef,
                        mainActivity
                );
                break;
            }
            case 3: {
                EditText nameInput = (EditText) this.primary;
                MainActivity mainActivity = (MainActivity) this.secondary;
                EditText descriptionInput = (EditText) this.extra;
                TextView submitButton = (TextView) this.tertiary;
                Intrinsics.checkNotNullParameter(mainActivity, "$this_bindNewRoom");
                // The name is trimmed; a blank name stops here with a toast, before any login
                // check.
                String ruledName = StringsKt.trim((CharSequence) nameInput.getText().toString()).toString();
                if (ruledName.length() == 0) {
                    mainActivity.showShortToast("请填写直播间名称");
                } else {
                    String token = SessionHelper.token;
                    if (token == null || StringsKt.isBlank(token)) {
                        mainActivity.showShortToast("请先登录");
                    } else {
                        // The token is read again after the blank check, and the coroutine
                        // receives this copy.
                        String token2 = SessionHelper.token;
                        if (token2 != null) {
                            String description = StringsKt.trim((CharSequence) descriptionInput.getText().toString()).toString();
                            // An empty description becomes null, so the create call gets no
                            // description rather than an empty string.
                            if (description.length() <= 0) {
                                description = null;
                            }

                            // creatingRoom is a static in-flight flag set just before launching,
                            // so a second tap while it is still true is only logged.
                            if (LiveUiHelper.creatingRoom) {
                                AppLog.logDebug("NewRoom", "忽略重复的创建请求（上一次仍在进行） name=".concat(ruledName));
                            } else {
                                LiveUiHelper.creatingRoom = true;
                                // The button is disabled and dimmed to 0.6 alpha while creating,
                                // which also blocks repeated taps.
                                submitButton.setEnabled(false);
                                submitButton.setAlpha(0.6f);
                                submitButton.setText("创建中…");

                                // The coroutine runs in the activity's lifecycle scope, so it is
                                // cancelled when that lifecycle is destroyed.
                                CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(mainActivity);
                                String roomDescription = description;
                                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                        (launched, cont) -> CreateRoomCoroutineKt.createRoomCoroutine(
                                                nameInput,
                                                descriptionInput,
                                                submitButton,
                                                mainActivity,
                                                ruledName,
                                                token2,
                                                roomDescription,
                                                cont
                                        ));
                            }
                        }
                    }
                }
                break;
            }
            case 4: {
                var feedbackInput = (EditText) primary;
                var mainActivity = (MainActivity) secondary;
                var submitButton = (TextView) tertiary;
                var callback = (Ref.IntRef) extra;
                Intrinsics.checkNotNullParameter(mainActivity, "$this_bindHelp");
                Intrinsics.checkNotNullParameter(callback, "$selType");
                String trimmedInput = null;
                if (feedbackInput != null) {
                    Editable text = feedbackInput.getText();
                    if (text != null) {
                        String rawText = text.toString();
                        if (rawText != null) {
                            trimmedInput = StringsKt.trim((CharSequence) rawText).toString();
                        }
                    }
                }

                String safeText = (trimmedInput == null) ? "" : trimmedInput;

                String currentToken = SessionHelper.token;

                // Login is checked before length. Text shorter than 5 characters after trimming,
                // such as "abc", is refused with a toast.
                if (currentToken == null || StringsKt.isBlank(currentToken)) {
                    mainActivity.showShortToast("请先登录后再提交反馈");
                } else if (safeText.length() < 5) {
                    mainActivity.showShortToast("请把问题描述得再具体一些");
                } else {
                    // Only the button is disabled here; unlike the room branch, there is no shared
                    // in-flight flag.
                    submitButton.setEnabled(false);
                    submitButton.setText("提交中…");

                    CoroutineScope helpScope = LifecycleOwnerKt.getLifecycleScope(mainActivity);

                    // A new FeedbackSubmitAction is created for each launch and receives the
                    // selected type holder and the trimmed text.
                    BuildersKt.launch(
                            helpScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (launched, cont) -> new FeedbackSubmitAction().submit(
                                    submitButton,
                                    feedbackInput,
                                    mainActivity,
                                    currentToken,
                                    callback,
                                    safeText,
                                    cont
                            ));
                }
                break;
            }
            default: {
                var textView = (TextView) this.tertiary;
                var selectedVoice = (VoiceOption) this.secondary;
                var mainActivity = (MainActivity) this.primary;
                var voicePickerDialog = (Dialog) this.extra;
                Intrinsics.checkNotNullParameter(textView, "$status");
                Intrinsics.checkNotNullParameter(selectedVoice, "$opt");
                Intrinsics.checkNotNullParameter(mainActivity, "$this_showVoicePicker");
                Intrinsics.checkNotNullParameter(voicePickerDialog, "$dialog");

                // The voice is matched by modelId against the current list rather than by a stored
                // position, because the list can change and an entry can disappear.
                SharedPreferences prefs = SessionSettings.prefs;
                int selectedIndex = -1;
                long selectedModelId = selectedVoice.modelId;
                Iterator iterator = SessionSettings.getVoiceList().iterator();

                // Position of the selected voice in the current list, -1 if it is gone
                int index = 0;
                // The first match wins; for example, modelId 7 at position 2 gives selectedIndex
                // 2.
                while (iterator.hasNext()) {
                    if (((VoiceOption) iterator.next()).modelId == selectedModelId) {
                        selectedIndex = index;
                        break;
                    }
                    index++;
                }

                // When the voice is missing, the dialog stays open and only a status message and a
                // warning log are produced.
                if (selectedIndex < 0) {
                    textView.setText("该音色已下架，请重新选择");

                    String warnMessage = "选中的音色不在列表内（可能已下架）modelId=" + selectedModelId;
                    AppLog.logWarn("Voice", warnMessage);
                } else {
                    SharedPreferences prefs2 = SessionSettings.prefs;
                    // selectVoice receives the position in the list, not the modelId.
                    SessionSettings.selectVoice(selectedIndex);

                    // The voice page is refreshed only if it has been built and stored under
                    // pg-voice in pageViews.
                    View pageView = (View) mainActivity.pageViews.get("pg-voice");
                    if (pageView != null) {
                        TextView currentVoiceLabel = (TextView) pageView.findViewById(R.id.voice_current_name);
                        if (currentVoiceLabel != null) {
                            currentVoiceLabel.setText("当前：" + LiveUiHelper.currentVoiceName());
                        }
                        LiveUiHelper.refreshVoicePage(pageView);
                    }
                    mainActivity.onVoiceChanged();

                    mainActivity.showOverlayMessage("已切换音色：" + selectedVoice.displayName());
                    // The dialog is dismissed only after a successful switch.
                    voicePickerDialog.dismiss();
                }
                break;
            }
        }
    }
}
