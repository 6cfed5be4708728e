package com.alvavan.app;

import static com.alvavan.app.Pages.holdsText;
import static com.alvavan.app.Pages.waitFor;
import static com.alvavan.app.Pages.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.SessionHelper;
import app.live.BackendRoom;
import app.live.LiveApi;
import app.live2.SessionState;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import stubs.BackendStub;

/**
 * The voice page: a picked recording, named and submitted, trains a voice; once ready, tapping it (or keeping a
 * version of it) makes it the room's voice; its trial listen. The platform's shared voices are listed beside the
 * account's own and can be taken the same way; a second voice's preview in the voice picker is not cut off by the first's.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTrainingTest {
    private final BackendStub backend = new BackendStub();

    @After
    public void stop() throws Exception {
        Pages.settle();
        LiveApi.INSTANCE.setBaseUrlOverride(null);
        backend.stop();
    }

    @Test
    public void aTrainedVoiceIsListedAndTappingItMakesItTheRoomsVoice() throws Exception {
        Pages app = new Pages(backend);
        int[] ticks = {0};
        View list = trainAVoice(app, ticks);
        View row = ((ViewGroup) list).getChildAt(0);   // the account's only voice
        assertEquals(true, holdsText(row, "小茶的声音"));
        row.performClick();
        assertEquals(true, holdsText(list, "✓ 使用中"));

        // The choice is written back to the backend 1.5 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        long roomId = SessionHelper.room.roomId;
        waitFor(() -> Long.valueOf(SessionState.lastModelId).equals(speakerOf(roomId)));

        // The finished training also asks which of its two versions to keep: keeping the raw one keeps this voice.
        keep(app, ticks, "原声版");
        assertEquals("已使用原声版，干净版已清理", Pages.toastText());
        assertEquals(Long.valueOf(SessionState.lastModelId), speakerOf(roomId));
    }

    @Test
    public void keepingTheCleanVersionShowsItInUseAndItsTrialListenIsSynthesizedOnce() throws Exception {
        Pages app = new Pages(backend);
        int[] ticks = {0};
        View list = trainAVoice(app, ticks);
        keep(app, ticks, "干净版");
        // The voice page, open all along, marks the kept voice in use.
        waitFor(() -> holdsText(list, "小茶的声音 · 我的音色  ✓ 使用中"));

        app.click("pg-voice", R.id.btn_voice_try);
        app.click("modal-tts", R.id.btn_tts_play);
        TextView hint = app.page("modal-tts").findViewById(R.id.tv_voice_hint);
        waitFor(() -> hint.getText().toString().startsWith("▶") || hint.getText().toString().contains("本机语音"));
        Field field = BackendStub.class.getDeclaredField("trials"); // the stand-in's synthesized lines (package-private)
        field.setAccessible(true);
        assertEquals(1, ((Map<?, ?>) field.get(backend)).size());
    }

    /** Signs up, trains a voice from a recording on the voice page and waits until it is usable; returns the voice list. */
    private static View trainAVoice(Pages app, int[] ticks) throws Exception {
        app.signUpWithRoom("13800000031", "Voice room");
        // A 12 s recording (8 kHz, 8-bit silence); the platform's metadata reader is told its length.
        ByteBuffer wav = ByteBuffer.allocate(44 + 96000).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + 96000)
                .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(96000);
        File file = new File(app.activity.getCacheDir(), "my-voice.wav");
        Files.write(file.toPath(), wav.array());
        Uri uri = Uri.fromFile(file);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app.activity, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");

        app.activity.navigateTo("pg-voice");
        app.click("pg-voice", R.id.voiceTrainStartBtn);
        Intent picker = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("pg-vtname", app.activity.currentPage);
        app.type("pg-vtname", R.id.et_voice_name, " !! ");
        app.click("pg-vtname", R.id.btn_vtname_submit);
        assertEquals("给音色起个名字吧（空格和符号不算）", ShadowToast.getTextOfLatestToast());
        assertEquals("pg-vtname", app.activity.currentPage);
        app.type("pg-vtname", R.id.et_voice_name, "小茶的声音");
        app.click("pg-vtname", R.id.btn_vtname_submit);
        waitFor(() -> SessionState.lastModelId > 0 && !SessionState.uploading);

        // The stand-in trains for about 6 s: the voice page is reopened every half second until the voice is usable.
        View list = app.page("pg-voice").findViewById(R.id.voice_list);
        waitFor(() -> reopened(app, ticks) && holdsText(list, "小茶的声音 · 训练中"));
        waitFor(() -> reopened(app, ticks) && holdsText(list, "小茶的声音 · 我的音色"));
        return list;
    }

    /** Keeps [version] ("原声版" or "干净版") in the finished training's dialog. */
    private static void keep(Pages app, int[] ticks, String version) {
        waitFor(() -> reopened(app, ticks) && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) withText(dialog, version).getParent().getParent()).performClick();
        withText(dialog, "使用" + version).performClick();
        withText(dialog, "确认使用" + version).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePlatformsSharedVoicesAreListedAndCanBeTaken() throws Exception {
        Pages app = new Pages(backend);
        View list = openVoicePageWithSharedVoices(app, "13800000032");
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (holdsText(row, "沉稳男声")) row.performClick();
        }
        assertEquals(true, holdsText(list, "✓ 使用中"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        long roomId = SessionHelper.room.roomId;
        waitFor(() -> Long.valueOf(9002).equals(speakerOf(roomId)));
    }

    /** A voice's preview started while another's sample is still loading is not cut off by that one's 3 s fallback. */
    @Test
    public void aSecondPreviewIsNotCutOffByTheFirstOnesFallback() throws Exception {
        Pages app = new Pages(backend);
        openVoicePageWithSharedVoices(app, "13800000033");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, -1)); // the samples never get ready
        app.click("pg-voice", R.id.btn_voice_pick);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tryListen(dialog, "温柔女声");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        tryListen(dialog, "沉稳男声");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(true, holdsText(dialog, "正在加载「沉稳男声"));
    }

    /** Signs up and opens the voice page; returns its voice list once it shows two of the platform's shared voices. */
    private static View openVoicePageWithSharedVoices(Pages app, String phone) throws Exception {
        app.signUpWithRoom(phone, "Voice room");
        long opened = System.currentTimeMillis();
        app.activity.navigateTo("pg-voice");
        View list = app.page("pg-voice").findViewById(R.id.voice_list);
        // The page reloads the room (and its voices) when it opens: what follows comes after that.
        waitFor(() -> SessionHelper.tokenTimeMillis >= opened && holdsText(list, "温柔女声(共享) · 公共音色") && holdsText(list, "沉稳男声(共享) · 公共音色"));
        return list;
    }

    /** Taps 试听 on the voice picker's row of [voice]. */
    private static void tryListen(View dialog, String voice) {
        ViewGroup row = (ViewGroup) withText(dialog, voice + "(共享)").getParent().getParent();
        withText(row, "试听").performClick();
    }

    private static boolean reopened(Pages app, int[] ticks) {
        if (ticks[0]++ % 25 == 0) app.activity.navigateTo("pg-voice");
        return true;
    }

    private static Long speakerOf(long roomId) {
        try {
            BackendRoom room = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> LiveApi.INSTANCE.getRoomDetail(roomId, SessionHelper.token, cont));
            return room.speakerModelId;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
