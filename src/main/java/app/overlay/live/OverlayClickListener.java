/*
 * Routes the overlay panel's button taps to the service, one action per type fixed at
 * construction. Type 0 retries the comment connection, type 1 hides the panel, and type 2 hides it
 * and raises a full-screen window asking to confirm ending the live stream. Any higher type
 * handles the reconnect-comments button after checking that a session is pending and, for the
 * SHIPINHAO platform, that the entry state is not qr-expired. Feedback goes through toasts on the
 * attached MainActivity, when one is attached.
 */
package app.overlay.live;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ErrorReporter;
import app.autoend.AppLog;
import app.autoend.OutputSink;
import app.autoend.SessionSettings;

import com.alvavan.app.MainActivity;
import com.alvavan.app.R;
import com.alvavan.app.overlay.OverlayService;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class OverlayClickListener implements View.OnClickListener {
    public final OverlayService service;
    public final int type;

    public OverlayClickListener(OverlayService overlayService, int i) {
        this.type = i;
        this.service = overlayService;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity;
        String str;
        switch (this.type) {
            case 0:
                OverlayService overlayService = this.service;
                overlayService.reconnectDanmu("面板重试提示");
                return;
            case 1:
                OverlayService overlayService2 = this.service;
                overlayService2.hidePanel();
                return;
            case 2:
                OverlayService overlayService3 = this.service;
                overlayService3.hidePanel();
                // The confirmation is built only while overlayLayout is null, so repeated taps do
                // not stack a second window on top of the first.
                if (overlayService3.overlayLayout == null) {
                    // Sizes are written in dp and scaled by density. At density 2.0 the card gets
                    // 40px side and top padding, 32px bottom padding and corner radius, 88px tall
                    // buttons and a 640px width.
                    float density = overlayService3.getResources().getDisplayMetrics().density;
                    FrameLayout frameLayout = new FrameLayout(overlayService3);
                    frameLayout.setBackgroundColor(1930498838);
                    LinearLayout linearLayout = new LinearLayout(overlayService3);
                    // Orientation 1 stacks the title, question, warning and button row vertically.
                    linearLayout.setOrientation(1);
                    int i = (int) (20 * density);
                    int i2 = (int) (16 * density);
                    linearLayout.setPadding(i, i, i, i2);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(i2);
                    gradientDrawable.setColor(-1);
                    linearLayout.setBackground(gradientDrawable);
                    TextView textView = new TextView(overlayService3);
                    textView.setText("结束直播");
                    Resources resources = textView.getResources();
                    // Unit 0 applies the size in raw pixels, which matches getDimension, because
                    // getDimension already returns pixels.
                    textView.setTextSize(0, resources.getDimension(R.dimen.text_size_16_sp));
                    textView.setTypeface(textView.getTypeface(), 1);
                    textView.setTextColor(Color.parseColor("#1D2129"));
                    linearLayout.addView(textView);
                    TextView textView2 = new TextView(overlayService3);
                    ErrorReporter.setTextAndSize(textView2, "确定结束本轮直播？", "getResources(...)", R.dimen.text_size_15_sp, 0);
                    textView2.setTextColor(Color.parseColor("#4A5158"));
                    int i3 = (int) (10 * density);
                    textView2.setPadding(0, i3, 0, 0);
                    linearLayout.addView(textView2);
                    TextView textView3 = new TextView(overlayService3);
                    textView3.setText("结束后 AI 停止播讲，本场即结算");
                    Resources resources2 = textView3.getResources();
                    textView3.setTextSize(0, resources2.getDimension(R.dimen.text_size_12_sp));
                    textView3.setTextColor(Color.parseColor("#D9363E"));
                    textView3.setPadding(0, (int) (8 * density), 0, 0);
                    linearLayout.addView(textView3);
                    LinearLayout linearLayout2 = new LinearLayout(overlayService3);
                    linearLayout2.setOrientation(0);
                    linearLayout2.setPadding(0, (int) (18 * density), 0, 0);
                    // Cancel runs OverlayAction type 6 and the red confirm button runs type 7.
                    // Both get width 0 with weight 1, so they split the row evenly, with a 10dp
                    // start margin between them.
                    TextView createTextButton = OverlayService.createTextButton(overlayService3, density, "取消", "#F2F4F7", "#4A5158", new OverlayAction(overlayService3, 6));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) (44 * density), 1.0f);
                    linearLayout2.addView(createTextButton, layoutParams);
                    TextView createTextButton2 = OverlayService.createTextButton(overlayService3, density, "结束直播", "#E5484D", "#FFFFFF", new OverlayAction(overlayService3, 7));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, (int) (44 * density), 1.0f);
                    layoutParams2.setMarginStart(i3);
                    linearLayout2.addView(createTextButton2, layoutParams2);
                    linearLayout.addView(linearLayout2);
                    // The card is 320dp wide with wrap-content height, centred by gravity 17 in a
                    // frame that fills the window.
                    FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams((int) (320 * density), -2);
                    layoutParams3.gravity = 17;
                    frameLayout.addView(linearLayout, layoutParams3);
                    // A match-parent window of type 2038, the application overlay type, lets the
                    // service draw over other apps. The frame's background colour covers the
                    // screen behind the card.
                    WindowManager.LayoutParams layoutParams4 = new WindowManager.LayoutParams(-1, -1, 2038, 256, -3);
                    layoutParams4.gravity = 17;
                    try {
                        // If adding the window throws, the error is swallowed and the method
                        // carries on.
                        overlayService3.getWindowManager().addView(frameLayout, layoutParams4);
                    } catch (Throwable th) {
                        ResultKt.createFailure(th);
                    }
                    overlayService3.overlayLayout = frameLayout;
                    return;
                }
                return;
            default:
                OverlayService overlayService4 = this.service;
                // Without pendingSync, the only result is a toast saying the stream is not live,
                // and that toast appears only when an activity is attached.
                if (!SessionSettings.pendingSync) {
                    OverlayHost host = overlayService4.activity;
                    if (host == null) {
                        return;
                    }
                    // The attached host is cast to MainActivity, so any other OverlayHost throws
                    // here.
                    mainActivity = (MainActivity) host;
                    str = "未开播，无需重连弹幕";
                } else {
                    // SHIPINHAO with an expired QR entry gets a toast asking for a rescan instead
                    // of a reconnect. Every other platform or state goes on to reconnect.
                    if (overlayService4.platform != OutputSink.SHIPINHAO || !Intrinsics.areEqual(overlayService4.entryState, "qr-expired")) {
                        View view2 = overlayService4.overlayView;
                        View findViewById = view2 != null ? view2.findViewById(R.id.btn_reconnect_danmu) : null;
                        if (findViewById != null) {
                            // Disabling the button and dimming it to half alpha stops further taps
                            // from starting more reconnects while it stays disabled.
                            findViewById.setEnabled(false);
                        }
                        if (findViewById != null) {
                            findViewById.setAlpha(0.5f);
                        }
                        AppLog.logWarn("OverlayService", "面板点「重连弹幕」（平台=" + overlayService4.platform + "）");
                        OverlayHost host2 = overlayService4.activity;
                        if (host2 != null) {
                            ((MainActivity) host2).showToast("正在重连弹幕…");
                        }
                        overlayService4.reconnectDanmu("面板「重连弹幕」");
                        // An OverlayStateTask of type 1 is scheduled on the main handler 20000 ms
                        // (20 s) later.
                        overlayService4.mainHandler.postDelayed(new OverlayStateTask(overlayService4, 1), 20000L);
                        return;
                    }
                    OverlayHost host3 = overlayService4.activity;
                    if (host3 == null) {
                        return;
                    }
                    mainActivity = (MainActivity) host3;
                    str = "视频号二维码已失效，请重新扫码后再试";
                }
                mainActivity.showToast(str);
                return;
        }
    }
}
