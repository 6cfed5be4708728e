/*
 * A one-argument callback bound to a MainActivity, where actionId selects what invoke does with
 * its argument before returning Unit. Case 0 throttles messages to one per three seconds and posts
 * them to the UI thread. Cases 2 and 3 persist boolean switches in SharedPreferences. Case 2 also
 * creates or tears down the floating ball on the running OverlayService. Case 5 and the default
 * both save a list through LiveUiHelper.saveQaBatch.
 */
package app.ui;

import kotlin.ResultKt;
import android.view.View;

import app.autoend.AppLog;
import app.live2.LiveUiHelper;
import app.overlay.live.ActivityHost;
import app.overlay.task.TaskRunnable;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

import java.util.List;

public final class RetryCallback extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {

	public final /* synthetic */ int actionId;
	public final /* synthetic */ MainActivity activity;

	public /* synthetic */ RetryCallback(MainActivity mainActivity, int i) {
		super(1);
		actionId = i;
		activity = mainActivity;
	}

	@Override
	public final Object invoke(Object obj) {
		kotlin.Unit unit = kotlin.Unit.INSTANCE;
		MainActivity activity = this.activity;
		switch (actionId) {
			case 0:
				String msg = (String) obj;
				long nowMs = System.currentTimeMillis();
				// endTimeMillis on the activity is the throttle reference. For example, a last
				// send at 10000 ms drops a call at 12500, because 2500 is not over 3000. A call at
				// 13001 passes and becomes the new reference.
				if (nowMs - activity.endTimeMillis > 3000) {
					activity.endTimeMillis = nowMs;
					activity.runOnUiThread(new TaskRunnable(activity, 1, msg));
				}
				return unit;
			case 1:
				String msg2 = (String) obj;
				activity.setVoiceHint(msg2);
				return unit;
			case 2:
				boolean enabled = ((Boolean) obj).booleanValue();
				// The preference is written before the service is touched, so the setting is kept
				// even when no service is running.
				activity.getSharedPreferences("overlay_capture", 0).edit()
						.putBoolean("capture_overlay_enabled", enabled).apply();
				OverlayService service = OverlayService.currentInstance;
				String shownMessage = "\u60ac\u6d6e\u7403\u5df2\u663e\u793a";
				if (service != null) {
					if (enabled) {
						try {
							service.createBall();
						} catch (Throwable th) {
							ResultKt.createFailure(th);
							AppLog.logInfo("Overlay", "createBall failed: " + th);
							// A failed createBall is logged and returns early, so neither message
							// is shown.
							return unit;
						}
						ActivityHost host = service.activity;
						if (host != null) {
							((MainActivity) host).showMessage(shownMessage);
						}
					} else {
						try {
							// Each teardown step is wrapped on its own, so a failed removeView
							// still lets the fields be cleared and the overlay be detached.
							View view = service.ballView;
							if (view != null) {
								try {
									service.getWindowManager().removeView(view);
								} catch (Throwable th2) {
									ResultKt.createFailure(th2);
								}
							}
							service.ballView = null;
							service.ballParams = null;
							if (service.overlayAttached) {
								try {
									service.detachOverlay();
								} catch (Throwable th3) {
									ResultKt.createFailure(th3);
								}
							}
						} catch (Throwable th4) {
							ResultKt.createFailure(th4);
						}
						ActivityHost host2 = service.activity;
						if (host2 != null) {
							((MainActivity) host2).showMessage(
									"\u60ac\u6d6e\u7403\u5df2\u9690\u85cf\uff08\u5f39\u5e55\u91c7\u96c6"
											+ "\u4e0e\u64ad\u62a5\u7167\u5e38\uff09");
						}
					}
				}
				// This message is shown on this activity whether or not a service exists. It is
				// skipped only by the createBall failure return above.
				if (!enabled) {
					shownMessage =
							"\u60ac\u6d6e"
									+ "\u7403\u5df2\u9690\u85cf\uff08\u91c7\u96c6\u4e0e\u64ad\u62a5"
									+ "\u7167\u5e38\uff09";
				}
				activity.showMessage(shownMessage);
				return unit;
			case 3:
				boolean logEnabled = ((Boolean) obj).booleanValue();
				activity.getSharedPreferences("shengyuan_diag", 0).edit()
						.putBoolean("client_log_enabled", logEnabled).apply();
				AppLog.logInfo("Diagnostics", "\u8bca\u65ad\u65e5\u5fd7\u4e0a\u62a5=" + (logEnabled ? "\u5f00" : "\u5173"));
				activity.showMessage(logEnabled
						? "\u8bca\u65ad\u65e5\u5fd7\u4e0a\u62a5\u5df2\u5f00\u542f\uff08\u5f00\u64ad\u671f\u95f4\u81ea\u52a8\u4e0a\u62a5\uff09"
						: "\u8bca\u65ad\u65e5\u5fd7\u4e0a\u62a5\u5df2\u5173\u95ed");
				return unit;
			case 4:
				activity.showToast(1, "\u5df2\u5220\u9664");
				return unit;
			case 5:
				// The argument is cast to a List, so any other type throws ClassCastException.
				List qaList = (List) obj;
				LiveUiHelper.saveQaBatch(activity, qaList);
				return unit;
			default:
				List qaList2 = (List) obj;
				LiveUiHelper.saveQaBatch(activity, qaList2);
				return unit;
		}
	}
}
