/*
 * Handles three dialog buttons: accepting the privacy prompt, declining it, and opening the audio
 * picker from the voice dialog. The kind code picks the branch, and every branch dismisses the
 * stored dialog. Acceptance saves the consent flag before starting the session, and declining
 * closes every activity in the task.
 */
package app.ui;

public final class DialogButtonClickListener implements android.view.View.OnClickListener {
    public final com.alvavan.app.MainActivity activity;
    public final int kind;
    public final android.app.Dialog dialog;

    public DialogButtonClickListener(android.app.Dialog dialog, com.alvavan.app.MainActivity mainActivity, int i) {
        this.kind = i;
        this.dialog = dialog;
        this.activity = mainActivity;
    }

    /**
     * The two-argument form always builds kind 0, the consent-accept button.
     */
    public DialogButtonClickListener(com.alvavan.app.MainActivity mainActivity, android.app.Dialog dialog) {
        this.kind = 0;
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        com.alvavan.app.MainActivity mainActivity = this.activity;
        android.app.Dialog dialog = this.dialog;
        switch (this.kind) {
            case 0:
                java.util.Set set = com.alvavan.app.MainActivity.bottomTabPages;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dlg");
                // The flag is queued with apply before initSession runs, so consent is recorded
                // whatever the session start does; mode 0 is the private preferences mode.
                mainActivity.getSharedPreferences("privacy_consent", 0).edit().putBoolean("agreed_v1", true).apply();
                dialog.dismiss();
                mainActivity.initSession();
                break;
            case 1:
                java.util.Set set2 = com.alvavan.app.MainActivity.bottomTabPages;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dlg");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                dialog.dismiss();
                // A short toast (length 0) says the policy was refused and the app will exit;
                // finishAffinity then finishes this activity and those below it in the task.
                android.widget.Toast.makeText(mainActivity, "你已拒绝隐私政策，应用将退出", 0).show();
                mainActivity.finishAffinity();
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "$this_showVoicePicker");
                dialog.dismiss();
                // The dialog closes before the audio picker opens.
                mainActivity.openAudioPicker();
                break;
        }
    }
}
