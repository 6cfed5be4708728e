/*
 * Drives MainActivity through the Pages helper against BackendStub under Robolectric: signing up,
 * creating and switching rooms, logging in, restoring a saved session, back navigation after
 * sign-up, an unknown token, login form checks and the forgot-password help. Tests share state
 * through SessionHelper's static token and room and through SharedPreferences. After each test,
 * pending work is settled, LiveApi's base URL override is cleared and the backend is stopped.
 */
package com.alvavan.app;

import static com.alvavan.app.Pages.holdsText;
import static com.alvavan.app.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.SessionHelper;
import app.live.LiveApi;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.BackendStub;

/**
 * Signing up, creating and opening a room, and logging in, through the pages, against the stand-in; the forgot
 * password help looks up the brand of the last brand code for its customer service link.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own backend.
     */
    private final BackendStub backend = new BackendStub();
    private Pages app;

    @Before
    public void start() throws Exception {
        // Built before each test with that test's backend.
        app = new Pages(backend);
    }

    @After
    public void stop() throws Exception {
        // LiveApi.INSTANCE is one shared object, so its override is cleared here, after
        // Pages.settle and before the backend stops.
        Pages.settle();
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void signUpCreateARoomThenLogInAgainToIt() {
        assertEquals("pg-login", app.activity.currentPage);
        app.signUpWithRoom("13800000001", "Evening sale");

        app.activity.navigateTo("pg-newroom");
        app.type("pg-newroom", R.id.et_newroom_name, "Late sale");
        app.click("pg-newroom", R.id.btn_newroom_create);
        // Creating a room makes it the session's room, which is what the wait polls for.
        waitFor(() -> SessionHelper.room != null && "Late sale".equals(SessionHelper.room.roomName));

        // Opening the first room again from the rooms list.
        app.activity.navigateTo("pg-rooms");
        ViewGroup rooms = app.page("pg-rooms").findViewById(R.id.ll_rooms_list);
        // The list fills in asynchronously, so the test waits until both names are there.
        waitFor(() -> holdsText(rooms, "Evening sale") && holdsText(rooms, "Late sale"));
        // A room that is not active is activated by the first tap and switched to by the next.
        ((View) findText(rooms, "Evening sale").getParent()).performClick();
        // The text is looked up again on each poll, with a null check, rather than kept from
        // before the tap.
        waitFor(() -> findText(rooms, "Evening sale") != null && findText(rooms, "Evening sale").getText().toString().contains("点击切换"));
        ((View) findText(rooms, "Evening sale").getParent()).performClick();
        waitFor(() -> "Evening sale".equals(SessionHelper.room.roomName));

        // With the session cleared, logging in with the same phone must reopen a room; the
        // agreement tick comes before the login button.
        SessionHelper.clearSession();
        app.activity.showPage("pg-login");
        app.type("pg-login", R.id.etLoginPhone, "13800000001");
        app.type("pg-login", R.id.etLoginPassword, "secret1");
        app.click("pg-login", R.id.tv_login_agree);
        app.click("pg-login", R.id.btn_login);
        waitFor(() -> "pg-home".equals(app.activity.currentPage) && SessionHelper.room != null);
        // The room restored is the one switched to last, not the later-created Late sale.
        assertEquals("Evening sale", SessionHelper.room.roomName);
    }

    /**
     * Depth-first search that returns the first TextView whose text contains the given part,
     * checking the view itself before its children; null when none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aSavedSessionIsRestoredWhenTheAppStartsAgain() {
        app.signUpWithRoom("13800000004", "Morning sale");
        // Only the in-memory session is dropped, so the new activity has to restore it from what
        // was saved.
        SessionHelper.token = null;
        SessionHelper.room = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "pg-home".equals(again.currentPage) && SessionHelper.room != null);
        assertEquals("Morning sale", SessionHelper.room.roomName);
        // Once restored, the home status line says so: logged in, no live running.
        TextView status = again.pageViews.get("pg-home").findViewById(R.id.tv_home_status);
        waitFor(() -> "未开播".equals(status.getText().toString()));
    }

    @Test
    public void backAfterSignUpDoesNotReturnToTheAccountPages() {
        app.signUp("13800000005");
        // Neither back press leaves pg-home, so the sign-up pages are not behind it.
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("pg-home", app.activity.currentPage);
        app.activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("pg-home", app.activity.currentPage);
    }

    @Test
    public void aTokenTheBackendNoLongerKnowsLeadsBackToLogin() {
        // A token the backend never issued is saved before the activity starts, so start-up tries
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("shengyuan_cfg", Context.MODE_PRIVATE)
                .edit().putString("token", "expired").commit();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView message = again.pageViews.get("pg-login").findViewById(R.id.tv_login_message);
        waitFor(() -> "pg-login".equals(again.currentPage) && message.getText().toString().contains("登录状态已失效"));
        // The rejected token is also cleared from the session.
        assertNull(SessionHelper.token);
    }

    @Test
    public void theLoginFormAsksForTheAgreementThenAValidPhone() {
        app.type("pg-login", R.id.etLoginPhone, "13800000003");
        app.type("pg-login", R.id.etLoginPassword, "secret1");
        // No agreement tick yet, so the toast asks for it and no login happens.
        app.click("pg-login", R.id.btn_login);
        assertEquals("请先阅读并勾选同意《用户服务协议》和《隐私政策》", Pages.toastText());
        TextView agree = app.page("pg-login").findViewById(R.id.tv_login_agree);
        assertEquals("", agree.getText().toString());
        app.click("pg-login", R.id.tv_login_agree);
        assertEquals("✓", agree.getText().toString()); // the tick shows its state
        // Ten digits, one short of the eleven used elsewhere, are refused as a phone number.
        app.type("pg-login", R.id.etLoginPhone, "1280000000");
        app.click("pg-login", R.id.btn_login);
        assertEquals("请输入正确的手机号", Pages.toastText());
        assertNull(SessionHelper.token);
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginPage() {
        app.type("pg-login", R.id.etLoginPhone, "13800000002");
        app.type("pg-login", R.id.etLoginPassword, "nope123");
        app.click("pg-login", R.id.tv_login_agree);
        app.click("pg-login", R.id.btn_login);
        TextView button = app.page("pg-login").findViewById(R.id.btn_login);
        // The wait ends once the login button is enabled again, which is taken as the end of the
        // failed request.
        waitFor(button::isEnabled);
        assertEquals("pg-login", app.activity.currentPage);
        assertNull(SessionHelper.token);
    }

    @Test
    public void theForgotPasswordHelpOffersTheServiceOfTheBrandItLooksUp() {
        SharedPreferences brands = app.activity.getSharedPreferences("brand_prefs", Context.MODE_PRIVATE);
        // The help reads the last brand code when it opens.
        brands.edit().putString("brand_code_last", "chaxiang").commit();
        app.activity.navigateTo("pg-forgot");
        app.click("pg-forgot", R.id.btn_forgot_help);
        // A null argument accepts any showing help dialog.
        waitFor(() -> helpShown(null));
        Dialog known = ShadowDialog.getLatestDialog();
        assertTrue(holdsText(known.getWindow().getDecorView(), "看客服二维码"));
        known.dismiss();

        // A code no brand has: the help has no service link.
        brands.edit().putString("brand_code_last", "nosuch").commit();
        app.click("pg-forgot", R.id.btn_forgot_help);
        // Passing the dismissed dialog makes the wait hold out for a new one.
        waitFor(() -> helpShown(known));
        assertFalse(holdsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "看客服二维码"));
    }

    /**
     * True when the latest dialog differs from the one passed in, is showing and holds 找回密码.
     */
    private static boolean helpShown(Dialog before) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d != before && d.isShowing() && holdsText(d.getWindow().getDecorView(), "找回密码");
    }
}
