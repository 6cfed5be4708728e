package com.alvavan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.account.SessionHelper;
import app.autoend.AppUpdater;
import app.autoend.SessionSettings;
import app.autoend.UploadSupport;
import app.knowledge.KnowledgeQaCache;
import app.live.LiveApi;
import app.live2.LiveUiHelper;
import app.live2.ToastHelper;
import app.ui.BrandApi;
import com.alvavan.app.overlay.OverlayService;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import kotlinx.coroutines.sync.Mutex;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.BackendStub;

/** Drives MainActivity's pages in the tests, against the backend stand-in. */
final class Pages {
    final MainActivity activity;

    /** Points the app at [backend] and starts it past the privacy consent, on the login page. */
    Pages(BackendStub backend) throws Exception {
        LiveApi.INSTANCE.setBaseUrlOverride(backend.start());
        SessionHelper.token = null;
        SessionHelper.room = null;
        SessionSettings.pendingSync = false; // no live left running by an earlier test
        LiveUiHelper.roomsBusy = false;       // nor a rooms load whose answer an earlier test never took
        OverlayService.roomUrl = "";          // nor a live address that an earlier test saved on the address page
        // A Q&A load that an earlier test left waiting on the main looper (which is cleared between
        // tests) still holds the Q&A cache's lock.
        Field lock = KnowledgeQaCache.class.getDeclaredField("mutex");
        lock.setAccessible(true);
        Mutex mutex = (Mutex) lock.get(null);
        if (mutex.isLocked()) mutex.unlock(null);
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)
                .edit().putBoolean("agreed_v1", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Signs up with [phone] on the register page and creates the account's first room. */
    void signUpWithRoom(String phone, String roomName) {
        signUp(phone);
        type("pg-newroom", R.id.et_newroom_name, roomName);
        click("pg-newroom", R.id.btn_newroom_create);
        waitFor(() -> SessionHelper.room != null);
        assertEquals(roomName, SessionHelper.room.roomName);
    }

    /** Signs up with [phone] on the register page: the new account lands on the new room page. */
    void signUp(String phone) {
        click("pg-login", R.id.btn_go_register);
        type("pg-register", R.id.et_reg_phone, phone);
        type("pg-register", R.id.et_reg_username, "host_" + phone.substring(7));
        type("pg-register", R.id.et_reg_password, "secret1");
        type("pg-register", R.id.et_reg_password2, "secret1");
        click("pg-register", R.id.tv_reg_agree);
        click("pg-register", R.id.btn_register);
        waitFor(() -> "pg-newroom".equals(activity.currentPage));
    }

    private MockWebServer recorder;

    /** Puts a recorder before [backend]: the requests that the app sends it from now on, in order. */
    List<RecordedRequest> recordRequests(BackendStub backend) throws IOException {
        List<RecordedRequest> sent = new CopyOnWriteArrayList<>();
        recorder = new MockWebServer();
        recorder.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                sent.add(request);
                return backend.dispatch(request);
            }
        });
        recorder.start(InetAddress.getLoopbackAddress(), 0);
        LiveApi.INSTANCE.setBaseUrlOverride("http://127.0.0.1:" + recorder.getPort());
        return sent;
    }

    void stopRecorder() throws IOException {
        if (recorder != null) recorder.shutdown();
    }

    View page(String id) {
        View view = activity.pageViews.get(id);
        return view != null ? view : activity.modals.get(id);
    }

    void click(String page, int id) {
        page(page).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    void type(String page, int id, String text) {
        ((EditText) page(page).findViewById(id)).setText(text);
    }

    static boolean holdsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (holdsText(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The first view under [view] that is a TextView showing exactly [text], or null. */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the toast row shown now, if any. */
    static String toastText() {
        ViewGroup row = ToastHelper.currentToast;
        return row == null ? null : ((TextView) row.getChildAt(0)).getText().toString();
    }

    /**
     * Runs the main looper until the app has had no request in flight for 100 ms, before a test stops
     * the stand-in. Robolectric runs the main looper while it sets up the next test, before that test's
     * application exists, and an answer that comes in then (a failed GET is retried for up to 15 s) fails it.
     */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            int calls = LiveApi.client.dispatcher().runningCallsCount() + AppUpdater.httpClient.dispatcher().runningCallsCount()
                    + UploadSupport.httpClient.dispatcher().runningCallsCount()
                    + (BrandApi.httpClient.isInitialized() ? ((OkHttpClient) BrandApi.httpClient.getValue()).dispatcher().runningCallsCount() : 0);
            quiet = calls > 0 ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until [done] holds (the API calls run on background threads). */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; toast: " + toastText() + " / " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
