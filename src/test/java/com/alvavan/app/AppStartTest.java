/*
 * Starts MainActivity under Robolectric against BackendStub, whose address becomes LiveApi's base
 * URL override before each test and is cleared after. One test checks that the login page is
 * visible with the consent dialog showing, then prints the visible texts and hints of both. The
 * other publishes version code 170 with a small zip as its package, marks consent as given, and
 * waits for the activity to save that package in its cache.
 */
package com.alvavan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.live.LiveApi;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.BackendStub;

/**
 * The app's start, against the backend stand-in: MainActivity comes up on the login page behind the
 * privacy consent. Run alone (README) it prints what the first screen holds. At the start the app checks for a
 * newer version and downloads the one the stand-in offers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * A new instance per test, so each test starts its own backend.
     */
    private final BackendStub backend = new BackendStub();

    @Before
    public void startBackend() throws Exception {
        LiveApi.INSTANCE.setBaseUrlOverride(backend.start());
    }

    @After
    public void stopBackend() throws Exception {
        // Pending work is settled before the override is cleared and the backend stops.
        Pages.settle();
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void startsOnTheLoginPageBehindThePrivacyConsent() {
        // setup() takes the activity through creation to resumed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View login = activity.pageViews.get("pg-login");
        assertNotNull(login);
        assertEquals(View.VISIBLE, login.getVisibility());
        // The latest dialog is expected to be the consent dialog, already showing.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        StringBuilder screen = new StringBuilder("First screen (pg-login):");
        collectTexts(login, screen);
        screen.append("\nConsent dialog:");
        collectTexts(consent.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    @Test
    public void aNewerVersionOfferedIsDownloadedAndCheckedAtTheStart() throws Exception {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // A zip with one four-byte AndroidManifest.xml entry serves as the package; closing the
        // stream in the try finishes it before toByteArray.
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{3, 0, 8, 0});
        }
        // Offered as version code 170, name 1.7.0, with release notes.
        backend.publishVersion("com.alvavan.app", 170, "1.7.0", apk.toByteArray(), "修复若干问题");
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)
                .edit().putBoolean("agreed_v1", true).commit();   // the check runs once the consent is given
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expected path is built from the version code: update/liveapp-170.apk in the cache
        // dir.
        File downloaded = new File(activity.getCacheDir(), "update/liveapp-170.apk");
        Pages.waitFor(() -> downloaded.exists());   // written once its size and MD5 are checked
        // The saved file must equal the published bytes exactly.
        assertTrue(Arrays.equals(apk.toByteArray(), Files.readAllBytes(downloaded.toPath())));
    }

    /**
     * Appends each visible TextView's text, or its hint in brackets when the text is empty,
     * walking the children depth-first.
     */
    private static void collectTexts(View view, StringBuilder out) {
        // Returning here skips a hidden view's whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.append("\n  [").append(((TextView) view).getHint()).append("]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
