/*
 * Handles a tap on a room card. It refuses with a toast when the card is the current room, when
 * SessionSettings.pendingSync is set, or when there is no login token. Otherwise it launches
 * ActivateRoom in the activity's lifecycle scope with the room, page view and token.
 */
package app.live2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.LifecycleOwnerKt;
import android.view.View;

import app.autoend.SessionSettings;
import app.account.SessionHelper;
import app.live.RoomBrief;

import com.alvavan.app.MainActivity;

public final class RoomCardClickListener implements View.OnClickListener {
    public final boolean $current;
    public final MainActivity $this_buildRoomCard;
    public final RoomBrief $r;
    public final View $page;

    public RoomCardClickListener(boolean z, MainActivity mainActivity, RoomBrief roomBrief, View view) {
        this.$current = z;
        this.$this_buildRoomCard = mainActivity;
        this.$r = roomBrief;
        this.$page = view;
    }

    @Override
    public final void onClick(View view) {
        boolean z = this.$current;
        MainActivity mainActivity = this.$this_buildRoomCard;
        RoomBrief r = this.$r;
        View page = this.$page;
        // The checks run in this order, so tapping the current room shows that message even when
        // pendingSync is set.
        if (z) {
            mainActivity.showShortToast("已是当前直播间");
            return;
        }
        if (SessionSettings.pendingSync) {
            mainActivity.showShortToast("直播中不可切换直播间，请先下播");
            return;
        }
        // The token is read once here and captured by the coroutine.
        String str = SessionHelper.token;
        if (str == null) {
            mainActivity.showToast(2, "请先登录后再操作");
        } else {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new ActivateRoom(r, mainActivity, page, str).invoke((kotlin.coroutines.Continuation) cont));
        }
    }
}
