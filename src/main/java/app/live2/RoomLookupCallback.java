/*
 * Receives the result of an automatic room lookup, either a room id or null, plus the last URL
 * seen, and updates the room dialog. It first clears the activity's active flag, re-enables the
 * view in overlayView and hides progressView. Then it either shows a manual-entry hint with a
 * toast, or applies the id, fills the input, hides the keyboard, toasts and refreshes the room.
 */
package app.live2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvavan.app.MainActivity;

import app.autoend.RoomUrlParser;

public final class RoomLookupCallback extends Lambda implements Function2 {
    public final MainActivity activity;
    public final View overlayView;
    public final View progressView;
    public final TextView statusText;
    public final EditText roomInput;
    public final View confirmView;

    public RoomLookupCallback(MainActivity activity, View overlayView, View progressView,
                              TextView statusText, EditText roomInput, View confirmView) {
        super(2);
        this.activity = activity;
        this.overlayView = overlayView;
        this.progressView = progressView;
        this.statusText = statusText;
        this.roomInput = roomInput;
        this.confirmView = confirmView;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        String roomId = (String)p1;
        String lastUrl = (String)p2;
        // Only lastUrl is required; a null roomId signals that recognition failed, not an error.
        Intrinsics.checkNotNullParameter(lastUrl, "lastUrl");
        this.activity.active = false;
        View tvConfirm = this.overlayView;
        if (tvConfirm != null) {
            tvConfirm.setEnabled(true);
        }
        if (tvConfirm != null) {
            tvConfirm.setAlpha(1.0f);
        }
        View tvTitle = this.progressView;
        if (tvTitle != null) {
            // 8 is View.GONE, so the progress view takes no space.
            tvTitle.setVisibility(8);
        }
        if (roomId == null) {
            TextView tvTip = this.statusText;
            if (tvTip != null) {
                String denied = RoomUrlParser.unresolvedHint(lastUrl);
                String tip = "\n也可以：电脑浏览器打开 live.douyin.com，进你的直播间，把地址栏里那串数字填到上面的输入框（填一次就长期有效）";
                tvTip.setText(denied + tip);
            }
            this.activity.toast("没能自动识别，请手动填直播间号");
        } else {
            // The id is applied to the activity first, with false as the second argument, and then
            // mirrored into the input field.
            this.activity.applyRoomId(roomId, false);
            this.roomInput.setText(roomId);
            ViewUtils.hideKeyboard(this.activity, this.confirmView);
            this.activity.toast("已识别固定房间号：" + roomId);
            this.activity.refreshRoom();
        }
        return Unit.INSTANCE;
    }
}
