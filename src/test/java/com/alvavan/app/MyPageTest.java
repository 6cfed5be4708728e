/*
 * Checks the rows of the "我的" page and the pending-update install. One test taps the tutorial,
 * debug and guide rows, going back between them. The other reads the version on the about page,
 * then places a downloaded APK in LiveUpdateUtils' static pending fields. A freshly built
 * MainActivity should start no install until installs from unknown sources are allowed, and then
 * start one on resume. @After clears the static pending file so it does not carry over into later
 * tests.
 */
package com.alvavan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.account.LiveUpdateUtils;
import app.live.LiveApi;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubs.BackendStub;

/** The "我的" page's rows: the tutorial, the guide and the debug page; the about page and a downloaded update. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        Pages.settle();
        LiveUpdateUtils.pendingInstallFile = null;
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void itsRowsOpenTheTutorialTheGuideAndTheDebugPage() throws Exception {
        Pages app = new Pages(backend);
        // Shows the page directly: no sign-in is needed for these rows.
        app.activity.showPage("pg-my");
        app.click("pg-my", R.id.btn_my_tutorial);
        assertEquals("pg-tutorial", app.activity.currentPage);
        // Returns to pg-my before the next row is tapped, so each assertion sees only that row's
        // page.
        app.activity.goBack();
        app.click("pg-my", R.id.btn_my_debug);
        assertEquals("pg-debug", app.activity.currentPage);
        app.activity.goBack();
        app.click("pg-my", R.id.btn_my_guide);
        // The guide opens a modal rather than a page, so currentPage is not checked here; the
        // modal's visibility is.
        assertEquals(View.VISIBLE, app.page("modal-tutorial").getVisibility());
    }

    @Test
    public void theAboutPageShowsTheVersionAndAnUpdateWaitingForThePermissionInstallsOnReturn() throws Exception {
        Pages app = new Pages(backend);
        app.activity.showPage("pg-my");
        app.click("pg-my", R.id.btn_my_about);
        assertEquals("版本 v1.0.169", ((TextView) app.page("pg-about").findViewById(R.id.tv_about_version)).getText().toString());

        // A downloaded package waits for the "install unknown apps" permission.
        File apk = new File(app.activity.getCacheDir(), "update/liveapp-170.apk");
        // Files.write fails if the update directory does not exist yet.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        // These statics are set before the activity below is built, so its setup already sees a
        // waiting package.
        LiveUpdateUtils.pendingInstallFile = apk;
        LiveUpdateUtils.pendingInstallCode = 170;
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Before the permission is granted, setup starts no activity.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        shadowOf(screen.get().getPackageManager()).setCanRequestPackageInstalls(true);
        // The pause and resume stand for coming back from the permission screen, when the pending
        // install is tried again.
        screen.pause().resume();
        Intent install = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Once the install has started, the pending file is cleared.
        assertNull(LiveUpdateUtils.pendingInstallFile);
    }
}
