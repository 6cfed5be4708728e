/*
 * Dispatches a tap to one of many behaviours, chosen by the integer given at construction, all run
 * against the same MainActivity. Most behaviours pop or push a page, show a short notice or open a
 * confirmation dialog. A few first check shared session state read from SessionHelper (token,
 * room) and then launch work on the activity's lifecycle coroutine scope. Others open an external
 * viewer or the document picker and turn any thrown error into a notice, or toggle a stored debug
 * flag after a burst of taps. One listener class serves many views, so the action value alone
 * decides what a tap does.
 */
package app.live2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;

import app.account.LiveUpdateUtils;
import app.account.SessionHelper;
import app.autoend.AutoEndController;
import app.autoend.DiagLogger;
import app.autoend.SessionSettings;
import app.dialog.DialogButton;
import app.live.BackendRoom;
import app.live.LiveApi;
import app.live.RechargePackage;
import app.ui.ActionCallback;
import app.ui.LoadMoreContinuationKt;
import app.ui.PayOrderContinuationKt;
import com.alvavan.app.MainActivity;
import com.alvavan.app.ui.SvProgress;

import java.util.Iterator;
import kotlin.Result;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 28 have their own case, and any other value falls
     * to the default, which opens the recharge page.
     */
    public final int action;
    public final MainActivity activity;

    public ActionClickListener(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MainActivity activity = this.activity;
                // The notice depends on SessionSettings.pendingSync. While it is set, the user is
                // told the live type can only be changed after the broadcast ends; otherwise the
                // notice explains which account type to choose.
                activity.showShortToast(SessionSettings.pendingSync ? "正在直播，结束直播后才能修改直播类型" : "请选择蓝V账号；客资（非蓝V）类型需另行开通");
                return;
            case 1:
                MainActivity activity2 = this.activity;
                activity2.popPage();
                return;
            case 2:
                MainActivity activity3 = this.activity;
                View page = (View) activity3.pageViews.get("pg-flow");
                if (page != null) {
                    TextView text = (TextView) page.findViewById(2131230948);
                    // Both guards must pass: importPending blocks a second load while one is
                    // marked in flight, and hasMore stops further requests. Without a session
                    // token nothing happens, and the flag is left untouched.
                    if (!activity3.importPending && activity3.hasMore) {
                        String tk = SessionHelper.token;
                        if (tk != null) {
                            // Set before launching so that further taps are ignored while it stays
                            // set. This listener never clears it.
                            activity3.importPending = true;
                            if (text != null) {
                                text.setText("加载中…");
                            }
                            // Requests the page after the last one loaded; for example,
                            // lastTabIndex 2 asks for page 3. The page number and token are
                            // captured as local values, so later changes to the activity fields do
                            // not alter this request.
                            int p = activity3.lastTabIndex + 1;
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity3), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> LoadMoreContinuationKt.loadMore(activity3, text, p, tk, cont));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 3:
                MainActivity activity4 = this.activity;
                activity4.popPage();
                return;
            case 4:
                MainActivity activity5 = this.activity;
                Object result;
                try {
                    // Any throwable from building or starting the intent, such as no app able to
                    // open a web link, is wrapped as a Result.Failure and mapped to false. The
                    // user then gets the address to visit by hand instead of a crash.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/privacy/"));
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the browser starts in its own
                    // task.
                    intent.addFlags(268435456);
                    activity5.startActivity(intent);
                    result = Boolean.TRUE;
                } catch (Throwable th) {
                    result = LiveUpdateUtils.wrapFailure(th);
                }
                if (result instanceof Result.Failure) {
                    result = Boolean.FALSE;
                }
                if (!((Boolean) result)) {
                    activity5.showShortToast("未找到浏览器，请手动访问 https://www.vendor.example/privacy/");
                    return;
                }
                return;
            case 5:
                MainActivity activity6 = this.activity;
                Object result2;
                try {
                    // Same pattern as the privacy link above, but for the data-deletion page and
                    // its own fallback message.
                    Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/privacy/delete.html"));
                    intent2.addFlags(268435456);
                    activity6.startActivity(intent2);
                    result2 = Boolean.TRUE;
                } catch (Throwable th2) {
                    result2 = LiveUpdateUtils.wrapFailure(th2);
                }
                if (result2 instanceof Result.Failure) {
                    result2 = Boolean.FALSE;
                }
                if (!((Boolean) result2)) {
                    activity6.showShortToast("未找到浏览器，请手动访问 https://www.vendor.example/privacy/delete.html");
                    return;
                }
                return;
            case 6:
                MainActivity activity7 = this.activity;
                LiveUpdateUtils.checkUpdate(activity7, true);
                return;
            case 7:
                MainActivity activity8 = this.activity;
                long t = System.currentTimeMillis();
                // Counts rapid taps. A tap more than 5000 ms after the previous one restarts the
                // count, and the time is updated on every tap, so gaps are measured between
                // consecutive taps. For example, taps at 0, 1, 2, 3 and 4 s reach a count of 5,
                // while a 6 s pause before the fifth tap restarts the count at 1.
                if (t - LiveUiHelper.lastFetchTime > 5000) {
                    LiveUiHelper.retryCount = 0;
                }
                LiveUiHelper.lastFetchTime = t;
                int i = LiveUiHelper.retryCount + 1;
                LiveUiHelper.retryCount = i;
                // The fifth tap of a burst flips the persisted autoEndDebug flag in the
                // shengyuan_cfg preferences, logs the new state, asks AutoEndController to refresh
                // its deadline and resets the counter to zero. Per the messages, debug mode fixes
                // auto-end at one minute after going live.
                if (i >= 5) {
                    LiveUiHelper.retryCount = 0;
                    Handler handler = AutoEndController.handler;
                    SharedPreferences sp = activity8.getApplicationContext().getSharedPreferences("shengyuan_cfg", 0);
                    boolean now = !sp.getBoolean("autoEndDebug", false);
                    // apply() writes asynchronously, and the value `now` is already computed, so
                    // the log and the notice do not wait for the write.
                    activity8.getApplicationContext().getSharedPreferences("shengyuan_cfg", 0).edit().putBoolean("autoEndDebug", now).apply();
                    AutoEndController.logInfo("调试模式" + (now ? "开启：下播时间固定 1 分钟" : "关闭：恢复云端配置时长"));
                    AutoEndController.refreshDeadline();
                    activity8.showShortToast(now ? "调试模式已开启：开播后 1 分钟自动下播\n（再次连点 5 次关闭）" : "调试模式已关闭：恢复云端配置时长");
                    return;
                }
                return;
            case 8:
                MainActivity activity9 = this.activity;
                activity9.popPage();
                return;
            case 9:
                MainActivity activity10 = this.activity;
                Object obj = null;
                // Takes the first package whose packageId equals lastTimestamp. If none matches,
                // pkg stays null and the user is told there is no package to buy.
                Iterator it = activity10.productList.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (((RechargePackage) next).packageId == activity10.lastTimestamp) {
                        obj = next;
                        break;
                    }
                }
                RechargePackage pkg = (RechargePackage) obj;
                String message = "暂无可购买的套餐";
                if (pkg == null) {
                    activity10.showShortToast(message);
                    return;
                }
                String tk2 = SessionHelper.token;
                if (tk2 == null) {
                    activity10.showShortToast("请先登录");
                    return;
                }
                int i2 = activity10.scrollOffset;
                // scrollOffset 1 maps to channel 11, and any other value maps to 1. Because the
                // channel-11 case returns just below, orders are only ever submitted with channel
                // 1.
                int channel = i2 == 1 ? 11 : !(i2 == 1) ? 1 : 0;
                // This payment method is blocked here. The click is logged as a diagnostic
                // keypoint, and the user is told to pay by scanning a code instead.
                if (i2 == 1) {
                    DiagLogger logger = DiagLogger.INSTANCE;
                    DiagLogger.logKeypoint("Pay", "支付宝未开通·拦截点击 pkg=" + pkg.packageId + " channel=11 ver=1.0.169-test(169)", true, 0L, null, 24);
                    activity10.showShortToast("支付宝暂未开通，请改用微信扫码支付");
                    return;
                }
                DiagLogger logger2 = DiagLogger.INSTANCE;
                LiveApi api = LiveApi.INSTANCE;
                // Before the request starts, the log entry records the package id and name, the
                // channel and the API base URL.
                String str = "点击立即支付 pkg=" + pkg.packageId + "/" + pkg.packageName + " channel=" + channel + " ver=1.0.169-test(169) flavor=qaPartner api=" + LiveApi.getBaseUrl();
                DiagLogger.logKeypoint("Pay", str, true, 0L, null, 24);
                activity10.showShortToast("正在创建订单…");
                // Order creation runs on the activity's lifecycle scope, so it is cancelled when
                // the activity is destroyed. The channel, token and package are captured at tap
                // time.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity10), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> PayOrderContinuationKt.submitPayOrder(channel, activity10, tk2, pkg, cont));
                return;
            case 10:
                MainActivity activity11 = this.activity;
                activity11.popPage();
                return;
            case 11:
                MainActivity activity12 = this.activity;
                activity12.showShortToast("主播轮班即将上线");
                return;
            case 12:
                MainActivity activity13 = this.activity;
                activity13.popPage();
                return;
            case 13:
                MainActivity activity14 = this.activity;
                activity14.showShortToast("即将上线");
                return;
            case 14:
                MainActivity activity15 = this.activity;
                activity15.showShortToast("即将上线");
                return;
            case 15:
                MainActivity activity16 = this.activity;
                activity16.popPage();
                return;
            case 16:
                MainActivity activity17 = this.activity;
                BackendRoom room = SessionHelper.room;
                // A missing room counts as id 0, so both a null room and a non-positive id stop
                // here with the same notice.
                long roomId = room != null ? room.roomId : 0L;
                if (roomId <= 0) {
                    activity17.showShortToast("直播间未加载，请重新登录");
                    return;
                }
                View page2 = (View) activity17.pageViews.get("pg-prod");
                if (page2 != null) {
                    EditText input = (EditText) page2.findViewById(2131231201);
                    if (input != null) {
                        // The text is trimmed first, so input made only of whitespace is treated
                        // as empty.
                        String source = StringsKt.trim((CharSequence) input.getText().toString()).toString();
                        if (source.length() == 0) {
                            activity17.showShortToast("先把商品详情或产品资料粘进来，再一键整理");
                            return;
                        }
                        // Nothing is rewritten until the user confirms. The confirm button carries
                        // a TidyRecordingTask built with the page, the input field, the room id
                        // and the trimmed text as read at this moment.
                        DialogFactory.showDialog(activity17, "一键整理", "整理会重写输入框里的内容，已保存的版本不受影响。\n\n只保留卖点 / 参数 / 优势这类结构化信息，价格、优惠、链接等细节可能被省略 —— 整理完请自己核对一遍。", null, new DialogButton("开始整理", ButtonStyle.PRIMARY, new TidyRecordingTask(page2, activity17, input, roomId, source)), new DialogButton("取消", ButtonStyle.SECONDARY, 4), false, null, null, 456);
                        return;
                    }
                    return;
                }
                return;
            case 17:
                MainActivity activity18 = this.activity;
                activity18.popPage();
                return;
            case 18:
                MainActivity activity19 = this.activity;
                activity19.popPage();
                return;
            case 19:
                MainActivity activity20 = this.activity;
                activity20.popPage();
                return;
            case 20:
                MainActivity activity21 = this.activity;
                // Opens the system document picker for any openable file, but narrows the choice
                // to Word documents through the MIME types extra. The chosen file returns through
                // the activity's pageNavigator launcher, not here.
                Intent intent3 = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent3.addCategory("android.intent.category.OPENABLE");
                intent3.setType("*/*");
                intent3.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword"});
                Object result3;
                try {
                    activity21.pageNavigator.launch(intent3);
                    result3 = Unit.INSTANCE;
                } catch (Throwable th3) {
                    result3 = LiveUpdateUtils.wrapFailure(th3);
                }
                // The notice appears only for a failure that carries an exception. A normal launch
                // yields Unit and nothing more happens.
                if (result3 instanceof Result.Failure && ((Result.Failure) result3).exception != null) {
                    activity21.showShortToast("本机没有可用的文件选择器");
                    return;
                }
                return;
            case 21:
                MainActivity activity22 = this.activity;
                LiveUiHelper.showQaEditor(activity22, null);
                return;
            case 22:
                MainActivity activity23 = this.activity;
                BackendRoom room2 = SessionHelper.room;
                long roomId2 = room2 != null ? room2.roomId : 0L;
                if (roomId2 <= 0) {
                    activity23.showShortToast("直播间未加载，请重新登录");
                    return;
                }
                String pcText = room2 != null ? room2.productDescription : null;
                // A null product description is turned into an empty string, so both null and
                // blank text count as missing.
                if (StringsKt.isBlank(pcText == null ? "" : pcText)) {
                    activity23.showShortToast("请先在「产品信息」里填写产品介绍，再一键生成问答");
                    return;
                }
                String tk3 = SessionHelper.token;
                // Both a null token and a blank token stop the action.
                if (tk3 == null || StringsKt.isBlank(tk3)) {
                    activity23.showShortToast("登录状态未就绪，请稍后重试");
                    return;
                }
                View page3 = (View) activity23.pageViews.get("pg-kb");
                // Views are looked up on the pg-kb page only if that page exists. Any view that is
                // missing is skipped in the steps below.
                View genBtn = page3 != null ? page3.findViewById(2131231044) : null;
                TextView genHint = page3 != null ? (TextView) page3.findViewById(2131231045) : null;
                SvProgress genProgress = page3 != null ? (SvProgress) page3.findViewById(2131231046) : null;
                // Disables and dims the button and shows an indeterminate progress bar before
                // launching, so that button cannot start a second generation while it stays
                // disabled.
                if (genBtn != null) {
                    genBtn.setEnabled(false);
                }
                if (genBtn != null) {
                    genBtn.setAlpha(0.5f);
                }
                if (genProgress != null) {
                    genProgress.setVisibility(0);
                }
                if (genProgress != null) {
                    genProgress.setIndeterminate(true);
                }
                if (genHint != null) {
                    genHint.setText("正在按「产品信息」生成问答…（约需 10~30 秒，请留在本页）");
                }
                // The generation coroutine receives the same views along with the room id and
                // token, and runs on the activity's lifecycle scope.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity23), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new QaGenerationCoroutine(activity23, genHint, roomId2, genBtn, genProgress, tk3).invoke(cont));
                return;
            case 23:
                MainActivity activity24 = this.activity;
                activity24.navigateTo("pg-debug");
                return;
            case 24:
                MainActivity activity25 = this.activity;
                activity25.popPage();
                return;
            case 25:
                MainActivity activity26 = this.activity;
                // Resetting collection happens only after the user confirms, through the
                // ActionCallback built with 9.
                DialogFactory.showDialog(activity26, "弹幕采集", "会重置采集页面并重新连接视频号弹幕。不会退出扫码登录，直播不会中断。", null, new DialogButton("重新采集", ButtonStyle.PRIMARY, new ActionCallback(activity26, 9)), new DialogButton("取消", ButtonStyle.SECONDARY, 4), false, null, null, 456);
                return;
            case 26:
                MainActivity activity27 = this.activity;
                activity27.navigateTo("pg-newroom");
                return;
            case 27:
                MainActivity activity28 = this.activity;
                activity28.popPage();
                return;
            case 28:
                MainActivity activity29 = this.activity;
                activity29.popPage();
                return;
            default:
                // Every action value not matched above, including negative values and values above
                // 28, opens the recharge page.
                MainActivity activity30 = this.activity;
                activity30.navigateTo("pg-recharge");
                return;
        }
    }
}
