/*
 * A zero-argument callback bound to a MainActivity, where actionId picks which action invoke runs
 * against that activity and its overlay service. Every case returns Unit except case 4, which
 * returns the tab bar's pixel offset or null. The actions include ending the live session, opening
 * the overlay-permission settings, muting, restarting capture, logging out, and navigation. Any id
 * outside 0–12 opens the audio picker.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import app.account.SessionHelper;

import com.alvavan.app.MainActivity;
import com.alvavan.app.R;
import com.alvavan.app.overlay.OverlayService;

public final class ActionCallback extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function0<Object> {

	public final /* synthetic */ int actionId;
	public final /* synthetic */ MainActivity activity;

	public /* synthetic */ ActionCallback(MainActivity mainActivity, int i) {
		super(0);
		actionId = i;
		activity = mainActivity;
	}

	@Override
	public final Object invoke() {
		kotlin.Unit unit = kotlin.Unit.INSTANCE;
		MainActivity activity = this.activity;
		// Ids 0 through 12 are handled explicitly, and every other value falls through to the
		// default branch.
		switch (actionId) {
			case 0:
				OverlayService overlayService = activity.overlayService;
				// With no bound overlay service, the end request is skipped, but the message is
				// still shown.
				if (overlayService != null) {
					overlayService.endLive();
				}
				activity.showMessage("\u6b63\u5728\u7ed3\u675f\u76f4\u64ad\u2026");
				return unit;
			case 1:
				try {
					// This first tries the settings screen scoped to this package. If starting it
					// throws, it falls back to the same action without a package URI.
					Intent intent = new Intent(
							"android.settings.action.MANAGE_OVERLAY_PERMISSION",
							Uri.parse("package:" + activity.getPackageName()));
					activity.startActivity(intent);
				} catch (Exception e) {
					Intent intent2 = new Intent(
							"android.settings.action.MANAGE_OVERLAY_PERMISSION");
					activity.startActivity(intent2);
				}
				return unit;
			case 2:
				activity.awaitingOverlayPermission = false;
				return unit;
			case 3:
				OverlayService overlayService2 = activity.overlayService;
				if (overlayService2 != null) {
					overlayService2.applyMute();
				} else {
					// Without a service there is nothing to call, so the request is stored on the
					// activity and the service is started.
					activity.muted2 = true;
					activity.startOverlayService();
				}
				return unit;
			case 4:
				String str = activity.currentPage;
				Integer value = null;
				// The result stays null unless the current page is a bottom tab page whose view
				// holds a shown, non-zero-height ll_tabs and the pages container exists.
				if (str != null && MainActivity.bottomTabPages.contains(str)) {
					View page = activity.pageViews.get(str);
					if (page != null) {
						View findViewById = page.findViewById(R.id.ll_tabs);
						if (findViewById != null
								&& findViewById.isShown()
								&& findViewById.getHeight() > 0) {
							View findViewById2 = activity.findViewById(R.id.pages_container);
							if (findViewById2 != null) {
								int[] iArr = new int[2];
								int[] iArr2 = new int[2];
								findViewById.getLocationInWindow(iArr);
								findViewById2.getLocationInWindow(iArr2);
								// The value is the tabs' vertical offset inside the container. For
								// example, tabs at window y=1400 and a container at y=200 give
								// 1200, while zero or a negative value returns null.
								int i = iArr[1] - iArr2[1];
								if (i > 0) {
									value = Integer.valueOf(i);
								}
							}
						}
					}
				}
				return value;
			case 5:
				activity.loadingDialog = null;
				return unit;
			case 6:
				activity.navigateTo("pg-voice");
				return unit;
			case 7:
				activity.startLiveIfReady();
				return unit;
			case 8:
				// Cases 8 and 9 differ only in the reason passed to restartCapture and in the
				// toast text.
				OverlayService overlayService3 = activity.overlayService;
				if (overlayService3 == null) {
					activity.showMessage(
							"\u5f53\u524d\u6ca1\u6709\u5728\u76f4\u64ad\uff0c"
									+ "\u5f00\u64ad\u540e\u518d\u8bd5\uff08\u6216\u91cd\u8fdb\u672c\u9875\uff09");
				} else {
					overlayService3.restartCapture("\u8bbe\u7f6e\u9875\u00b7\u91cd\u7f6e\u91c7\u96c6");
					activity.showToast(
							1, "\u5df2\u91cd\u7f6e\u91c7\u96c6\uff0c\u6b63\u5728\u91cd\u65b0\u8fde\u63a5\u5f39\u5e55\u2026");
				}
				return unit;
			case 9:
				OverlayService overlayService4 = activity.overlayService;
				if (overlayService4 == null) {
					activity.showMessage(
							"\u5f53\u524d\u6ca1\u6709\u5728\u76f4\u64ad\uff0c"
									+ "\u5f00\u64ad\u540e\u518d\u8bd5\uff08\u6216\u91cd\u8fdb\u672c\u9875\uff09");
				} else {
					overlayService4.restartCapture("\u8bbe\u7f6e\u9875\u00b7\u89c6\u9891\u53f7\u5f39\u5e55\u91c7\u96c6");
					activity.showToast(1, "\u5df2\u91cd\u65b0\u8fde\u63a5\u5f39\u5e55\u2026");
				}
				return unit;
			case 10:
				activity.showMessage("\u5df2\u5220\u9664");
				return unit;
			case 11:
				// The logout task runs on the lifecycle scope and is not awaited, so the session
				// clearing and navigation below proceed at once.
				kotlinx.coroutines.BuildersKt.launch(
						androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity),
						kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
						kotlinx.coroutines.CoroutineStart.DEFAULT,
						(scope, cont) -> app.live2.LogoutTaskKt.logoutTask(cont));
				SessionHelper.clearSession();
				SharedPreferences.Editor putBoolean = activity.getSharedPreferences(
						"brand_prefs", 0).edit();
				// The edit is committed asynchronously by apply.
				putBoolean.remove("brand_code").remove("brand_name")
						.remove("brand_logo")
						.remove("brand_color")
						.remove("brand_slogan")
						.remove("brand_qr")
						.apply();
				activity.backToHome();
				activity.showPage("pg-login");
				activity.showMessage("\u5df2\u9000\u51fa\u767b\u5f55");
				return unit;
			case 12:
				activity.showMessage("\u5df2\u5220\u9664");
				return unit;
			default:
				activity.openAudioPicker();
				return unit;
		}
	}
}
