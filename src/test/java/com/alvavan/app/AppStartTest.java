package com.alvavan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.live.LiveApi;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.BackendStub;

/**
 * The app's start, against the backend stand-in: MainActivity comes up on the login page behind the
 * privacy consent. Run alone (README) it prints what the first screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final BackendStub backend = new BackendStub();

    @Before
    public void startBackend() throws Exception {
        LiveApi.INSTANCE.setBaseUrlOverride(backend.start());
    }

    @After
    public void stopBackend() throws Exception {
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void startsOnTheLoginPageBehindThePrivacyConsent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View login = activity.pageViews.get("pg-login");
        assertNotNull(login);
        assertEquals(View.VISIBLE, login.getVisibility());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        StringBuilder screen = new StringBuilder("First screen (pg-login):");
        collectTexts(login, screen);
        screen.append("\nConsent dialog:");
        collectTexts(consent.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    private static void collectTexts(View view, StringBuilder out) {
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
