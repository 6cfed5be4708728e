/*
 * Checks the messages page end to end under Robolectric. A new account first sees the empty hint,
 * then buys a package that is left unpaid, which posts a message. Only after that are the app's
 * requests routed through a recorder in front of BackendStub. The test then checks that the list
 * request carries the session's bearer token, and that tapping the unread message sends exactly
 * one mark-read request. The @After waits for calls in flight to finish before it clears the base
 * URL and stops both servers.
 */
package com.alvavan.app;

import static com.alvavan.app.Pages.holdsText;
import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.SessionHelper;
import app.live.LiveApi;
import java.util.List;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.BackendStub;

/**
 * The messages page, opened from "我的": it lists the account's messages (here the one an order posts), and a tap
 * marks a message read with one request.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private final BackendStub backend = new BackendStub();
    private Pages app;

    /**
     * Settles first, so no late answer reaches a stopped server or the next test's setup.
     */
    @After
    public void stop() throws Exception {
        Pages.settle();
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        app.stopRecorder();
        backend.stop();
    }

    @Test
    public void anOrdersMessageIsListedAndMarkedReadOnceWhenTapped() throws Exception {
        app = new Pages(backend);
        app.signUpWithRoom("13800000061", "Message room");
        app.activity.navigateTo("pg-my");
        app.click("pg-my", R.id.btn_my_msg);
        TextView hint = app.page("pg-msg").findViewById(R.id.msg_hint);
        // Waiting for the empty hint makes sure the first load has finished before the order
        // exists, so the later list can only show the order's message.
        waitFor(() -> hint.getText().toString().startsWith("暂时没有消息"));

        // An order (left unpaid) posts a message to the account.
        app.activity.navigateTo("pg-recharge");
        ViewGroup packages = app.page("pg-recharge").findViewById(R.id.recharge_product_list);
        waitFor(() -> packages.getChildCount() > 0);
        app.click("pg-recharge", R.id.btn_recharge_buy);
        // The loading dialog appears once the order has come back, so its message has already been
        // posted.
        waitFor(() -> app.activity.loadingDialog != null);

        // Installed only now, so the sent list holds just the requests made from here on, starting
        // with the reopened page's list load.
        List<RecordedRequest> sent = app.recordRequests(backend);
        app.activity.navigateTo("pg-my");
        app.click("pg-my", R.id.btn_my_msg);
        ViewGroup list = app.page("pg-msg").findViewById(R.id.msg_list);
        waitFor(() -> holdsText(list, "订单已创建") && holdsText(list, "未读"));
        // get() throws if no list request was recorded, which fails the test.
        RecordedRequest listed = sent.stream().filter(r -> r.getPath().startsWith("/app/messages?")).findFirst().get();
        assertEquals("Bearer " + SessionHelper.token, listed.getHeader("Authorization"));
        list.getChildAt(0).performClick();
        // Both conditions are needed: the badge can clear locally before the read request is
        // recorded.
        waitFor(() -> !holdsText(list, "未读") && marked(sent) == 1);
        Thread.sleep(500); // a second mark-read would follow the first at once
        // Runs whatever was posted during the sleep, so a duplicate request would be sent and
        // recorded before the count below is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, marked(sent));
    }

    /**
     * Matches the exact path, so the list request, which has a query string, is never counted.
     */
    private static long marked(List<RecordedRequest> sent) {
        return sent.stream().filter(r -> r.getPath().equals("/app/messages/read")).count();
    }
}
