package com.alvavan.app;

import static com.alvavan.app.Pages.holdsText;
import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.view.ViewGroup;
import app.account.SessionHelper;
import app.live.LiveApi;
import app.live.MemberBrief;
import java.lang.reflect.Field;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.BackendStub;

/** The recharge page: the stand-in's packages are listed; buying one creates an order that stays unpaid and grants no coins. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        Pages.settle();
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void buyingAPackageCreatesAnUnpaidOrderAndGrantsNoCoins() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000031", "Shop room");
        int coinsBefore = BuildersKt.<MemberBrief>runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> LiveApi.INSTANCE.getMemberDetail(SessionHelper.token, c)).availableCoins;
        app.activity.navigateTo("pg-recharge");
        ViewGroup list = app.page("pg-recharge").findViewById(R.id.recharge_product_list);
        // Each card says how long its coins last: 60 coins for 1 hour, 330 (300 and 30 extra) for 5.5 hours.
        waitFor(() -> holdsText(list, "60 分钟\n¥30\n1 小时") && holdsText(list, "300 分钟\n¥120\n5 小时 30 分钟"));
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(holdsText(app.page("pg-recharge").findViewById(R.id.btn_recharge_buy), "立即支付 ¥120"));
        app.click("pg-recharge", R.id.btn_recharge_buy);
        // The order comes back with a payment link: the app shows it as a QR code and polls the order's result.
        waitFor(() -> app.activity.loadingDialog != null);
        Field field = BackendStub.class.getDeclaredField("orders"); // the stand-in's order book (package-private)
        field.setAccessible(true);
        Map<?, ?> orders = (Map<?, ?>) field.get(backend);
        assertEquals(1, orders.size());
        JSONObject order = (JSONObject) orders.values().iterator().next();
        assertEquals(2, order.getLong("packageId"));
        JSONObject result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> LiveApi.INSTANCE.getOrderResult(SessionHelper.token, order.optString("orderNo"), c));
        assertFalse(result.optBoolean("paid"));
        assertEquals(coinsBefore, BuildersKt.<MemberBrief>runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> LiveApi.INSTANCE.getMemberDetail(SessionHelper.token, c)).availableCoins);
    }
}
