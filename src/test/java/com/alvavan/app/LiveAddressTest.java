package com.alvavan.app;

import static org.junit.Assert.assertEquals;

import app.account.SessionHelper;
import app.live.LiveApi;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.BackendStub;

/** The address page: the live room's address is saved only for a live site that the capture supports. */
@RunWith(RobolectricTestRunner.class)
public class LiveAddressTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void onlyALiveRoomOfASupportedSiteIsSaved() throws Exception {
        Pages app = new Pages(backend);
        app.signUpWithRoom("13800000071", "Address room");
        app.activity.navigateTo("pg-address");
        app.type("pg-address", R.id.et_address_url, "https://shop.example.com/live/1");
        app.click("pg-address", R.id.resolve_button);
        assertEquals("当前只支持抖音直播间与视频号直播页，这个地址保存了也抓不到弹幕", ShadowToast.getTextOfLatestToast());
        assertEquals("pg-address", app.activity.currentPage);
        app.type("pg-address", R.id.et_address_url, "https://live.douyin.com/7301234567");
        app.click("pg-address", R.id.resolve_button);
        assertEquals("https://live.douyin.com/7301234567", SessionHelper.room.liveUrl);
    }
}
