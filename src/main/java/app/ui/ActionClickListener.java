/*
 * Runs one of several unrelated button actions from a single click handler. The kind code set at
 * construction picks a branch in onClick, and that branch casts target and payload to the types it
 * expects. Most branches expect the main activity as target. The dialog branch expects a Dialog
 * and the default branch expects a TextView, so a kind paired with the wrong target or payload
 * type throws ClassCastException on click. All fields are final, so an instance repeats the same
 * action on every click.
 */
package app.ui;

public final class ActionClickListener implements android.view.View.OnClickListener {
    /**
     * Selects the onClick branch: 0 opens a setup step's route, 1 shows a session's danmaku
     * export, 2 plays a voice sample, 4 fills the room edit modal, 5 opens support for a failed
     * training, 6 opens the Q&A editor and 7 runs a dialog button. Any other value writes a
     * review-pending status into a TextView.
     */
    public final int kind;
    public final Object payload;
    public final android.view.KeyEvent.Callback target;

    /**
     * General constructor; the caller must pair the kind with a target and payload of the types
     * that branch casts to.
     */
    public ActionClickListener(android.view.KeyEvent.Callback callback, Object obj, int i) {
        this.kind = i;
        this.target = callback;
        this.payload = obj;
    }

    /**
     * Fixed to kind 3, pairing a message item with the activity.
     */
    public ActionClickListener(app.live2.MessageMeta messageMeta, com.alvavan.app.MainActivity mainActivity) {
        this.kind = 3;
        app.autoend.TutorialGate tutorialGate = app.autoend.TutorialGate.INSTANCE;
        this.payload = messageMeta;
        this.target = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        Object obj = this.payload;
        android.view.KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
                com.alvavan.app.MainActivity mainActivity = (com.alvavan.app.MainActivity) callback;
                // checkNotNullParameter throws NullPointerException on a null captured value, so a
                // missing target or step fails before any navigation.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                app.live.SetupStep setupStep = (app.live.SetupStep) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(setupStep, "$step");
                mainActivity.navigateTo(setupStep.route);
                break;
            case 1:
                // Only the card's session id is handed on, so the export dialog works from the id
                // alone.
                long j = ((app.autoend.Card) obj).sessionId;
                app.account.LiveUpdateUtils.showDanmakuExportDialog((com.alvavan.app.MainActivity) callback, j);
                break;
            case 2:
                com.alvavan.app.MainActivity mainActivity2 = (com.alvavan.app.MainActivity) callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity2, "$this_bindVoice");
                kotlin.jvm.internal.Ref.IntRef callback2 = (kotlin.jvm.internal.Ref.IntRef) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback2, "$selLine");
                android.content.SharedPreferences prefs = app.autoend.SessionSettings.prefs;
                // getOrNull gives null when selectedVoiceIndex is out of range (for example index
                // 3 on a two-item list), which sends the click to the picker branch below.
                app.autoend.VoiceOption voiceOption = (app.autoend.VoiceOption) kotlin.collections.CollectionsKt.getOrNull(app.autoend.SessionSettings.getVoiceList(), app.autoend.SessionSettings.selectedVoiceIndex);
                // A voice counts only with a positive model id; a null voice or model id 0 asks
                // the user to pick one instead.
                if (voiceOption != null && voiceOption.modelId > 0) {
                    // The IntRef is read at click time, so the line selected latest is used. An
                    // out-of-range index gives a null pair, and both text and label become empty
                    // strings.
                    kotlin.Pair pair = (kotlin.Pair) kotlin.collections.CollectionsKt.getOrNull(app.live2.LiveUiHelper.salesTips, callback2.element);
                    String text = pair != null ? (String) pair.getSecond() : null;
                    String label = pair != null ? (String) pair.getFirst() : null;
                    mainActivity2.speakText(text != null ? text : "", voiceOption, label != null ? label : "");
                    break;
                } else {
                    // The toast asks the user to choose a voice first, then the voice picker
                    // opens.
                    mainActivity2.showShortToast("请先选择一个音色，选完就能在这里试听");
                    app.account.LiveUpdateUtils.showVoicePickerDialog(mainActivity2);
                    break;
                }
            case 3:
                app.autoend.TutorialGate tutorialGate = app.autoend.TutorialGate.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((app.live2.MessageMeta) obj, "$item");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((com.alvavan.app.MainActivity) callback, "$this_bindTutorial");
                break;
            case 4:
                com.alvavan.app.MainActivity mainActivity3 = (com.alvavan.app.MainActivity) callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity3, "$this_buildRoomCard");
                app.live.RoomBrief roomBrief = (app.live.RoomBrief) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(roomBrief, "$r");
                mainActivity3.showModal("modal-room-edit");
                // The modal is shown before the lookup so its view exists; if the lookup still
                // returns null, no field is filled and cardState is left unchanged.
                android.view.View findPageView = mainActivity3.findPageView("modal-room-edit");
                if (findPageView != null) {
                    // Records on the activity which room the open edit modal is for, before its
                    // fields are filled.
                    mainActivity3.cardState = roomBrief;
                    android.widget.TextView textView = (android.widget.TextView) findPageView.findViewById(2131231084);
                    if (textView != null) {
                        String str = roomBrief.livePositionId;
                        // A blank position id such as "  " is shown as a dash.
                        textView.setText("直播位ID：" + (kotlin.text.StringsKt.isBlank(str) ? "—" : str));
                    }
                    android.widget.EditText editText = (android.widget.EditText) findPageView.findViewById(2131231082);
                    android.widget.EditText editText2 = (android.widget.EditText) findPageView.findViewById(2131231083);
                    if (editText != null) {
                        editText.setText(roomBrief.roomName);
                    }
                    if (editText != null) {
                        // Puts the cursor after the room name just set.
                        editText.setSelection(editText.getText().length());
                    }
                    if (editText2 != null) {
                        editText2.setText(roomBrief.remark);
                        break;
                    }
                }
                break;
            case 5:
                com.alvavan.app.MainActivity mainActivity4 = (com.alvavan.app.MainActivity) callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity4, "$this_paintVoiceTrain");
                // Only QUEUE_TIMEOUT gets the queue-timeout cancellation message; every other
                // state gets the generic training-failed message.
                String str2 = ((app.autoend.TrainState) obj) == app.autoend.TrainState.QUEUE_TIMEOUT ? "这一单因排队超时被系统取消了。" : "这一单训练没成功。";
                app.account.SessionHelper.showContactSupport(mainActivity4, str2);
                break;
            case 6:
                com.alvavan.app.MainActivity mainActivity5 = (com.alvavan.app.MainActivity) callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity5, "$this_buildKbQaCard");
                app.knowledge.Qa qa = (app.knowledge.Qa) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(qa, "$qa");
                app.live2.LiveUiHelper.showQaEditor(mainActivity5, qa);
                break;
            case 7:
                android.app.Dialog dialog = (android.app.Dialog) callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
                app.dialog.DialogButton dialogButton = (app.dialog.DialogButton) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogButton, "$btn");
                // The dialog is dismissed before the button action runs, so the action starts with
                // the dialog closed; a null onClick just closes it.
                dialog.dismiss();
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) dialogButton.onClick;
                if (onClick != null) {
                    onClick.invoke();
                    break;
                }
                break;
            default:
                android.widget.TextView textView2 = (android.widget.TextView) callback;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textView2, "$status");
                app.autoend.VoiceOption voiceOption2 = (app.autoend.VoiceOption) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(voiceOption2, "$opt");
                // Tells the user the named voice is under platform review and can be chosen for a
                // broadcast only after approval.
                textView2.setText("「" + voiceOption2.name + "」等平台审核中，通过后才能在开播时选用");
                break;
        }
    }
}
