/*
 * Checks that text saved on the product page reaches the backend. The test signs up with a room,
 * types a product line and taps save. It then polls the room's detail through LiveApi until its
 * product description contains the text. The @After waits for calls in flight, then clears the
 * base URL and stops BackendStub.
 */
package com.alvavan.app;

import static com.alvavan.app.Pages.waitFor;

import app.account.SessionHelper;
import app.live.BackendRoom;
import app.live.LiveApi;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.BackendStub;

/** The product page: the product text the host saves becomes the room's product description at the backend. */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        Pages.settle();
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void savedProductTextReachesTheRoom() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000041", "Tea shop");
        // Captured before the poll, so each check queries the same room with the same token.
        long roomId = SessionHelper.room.roomId;
        String token = SessionHelper.token;
        app.activity.navigateTo("pg-prod");
        app.type("pg-prod", R.id.product_input, "明前龙井，一斤九十九元，包邮");
        app.click("pg-prod", R.id.btn_save_product);
        // String.valueOf turns a missing description into "null", so the check stays false until
        // the save has landed.
        waitFor(() -> String.valueOf(productAtBackend(roomId, token)).contains("明前龙井"));
    }

    private static String productAtBackend(long roomId, String token) {
        try {
            // runBlocking calls the suspend API from Java on the polling thread, one request per
            // check.
            BackendRoom room = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LiveApi.INSTANCE.getRoomDetail(roomId, token, cont));
            return room.productDescription;
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
