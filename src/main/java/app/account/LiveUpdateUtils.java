/*
 * Static helpers behind MainActivity: an app-update flow, several dialogs built entirely in code,
 * some SharedPreferences persistence, and general utilities for HTTP headers, status lines, cookie
 * dates, text metrics, key dispatch and font metadata. The update flow starts with checkUpdate,
 * which runs UpdateChecker2 in a coroutine. startUpdateDownload then installs a cached package or
 * launches a download task, and installDownloadedApk defers installing by recording
 * pendingInstallFile and pendingInstallCode. blockBroadcastIfOutdated and showStreamRejectedDialog
 * read the static latestUpdateInfo, and downloadingCode keeps one version code from being
 * downloaded twice. Every field is static, so all callers in the process share the same state.
 */
package app.account;

import app.ui.ActionClickListener;
import app.ui.ClipboardAction;
import app.ui.DialogButtonClickListener;

import app.live.ApiException;
import app.live.AppUpdateInfo;
import app.live.BackendRoom;

import app.autoend.AppLog;
import app.autoend.AppUpdater;
import app.autoend.DebugFormatter;
import core.RoleType;
import app.autoend.SessionSettings;
import app.autoend.VoiceOption;

import app.dialog.DialogButton;

import app.overlay.live.ActivityHost;
import app.overlay.live.DialogClickListener;
import app.overlay.live.ViewClickHandler;

import app.util.ErrorReporter;

import selection.CheckCounter;

import app.live2.ActionLambda;
import app.live2.AnswerViewUpdater;
import app.live2.ButtonStyle;
import app.live2.CheckChangeListener;
import app.live2.DanmuLoader;
import app.live2.DialogFactory;
import app.live2.DialogHelper;
import app.live2.DismissDialogListener;
import app.live2.DismissListener;
import app.live2.DismissReviewListener;
import app.live2.ExportClickListener;
import app.live2.KbImportConfirmListener;
import app.live2.KbRow;
import app.live2.ReplayListRenderer;
import app.live2.SaveSelectionListener;
import app.live2.SwitchAccountTask;
import app.live2.UpdateChecker2;
import app.live2.VoiceListRefresherKt;
import app.live2.UpdateDownloadTask;
import app.live2.UpdateInstallTask;
import app.live2.VoiceOptionClickListener;

import android.app.ActionBar;
import android.icu.text.DecimalFormatSymbols;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Trace;
import android.provider.MediaStore;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.PrecomputedTextCompat;
import androidx.core.view.KeyEventDispatcher;
import androidx.core.widget.TextViewCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.flatbuffer.MetadataList;
import androidx.lifecycle.LifecycleOwnerKt;

import com.alvavan.app.MainActivity;
import com.alvavan.app.R;
import com.alvavan.app.ui.SvProgress;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.internal.ProgressionUtilKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;
import okhttp3.internal.concurrent.Task;
import okhttp3.internal.concurrent.TaskQueue;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.http.StatusLine;

/**
 * Abstract only so that it can declare three callback methods; every other member is static and is
 * called on the class itself.
 */
public abstract class LiveUpdateUtils {
    /**
     * Set once the reflective lookup of onMenuKeyEvent has been tried, whether it found the method
     * or not, so dispatchKeyEvent never repeats a failed lookup.
     */
    public static boolean onMenuKeyEventFetched;
    public static Method onMenuKeyEventMethod;
    /**
     * Set once the reflective lookup of the dialog's mOnKeyListener field has been tried; a failed
     * lookup leaves onKeyListenerField null for good.
     */
    public static boolean onKeyListenerFieldFetched;
    public static Field onKeyListenerField;
    /**
     * Cached reflective handle for Trace.isTagEnabled. While it is null, isTraceEnabled tries
     * Trace.isEnabled directly first.
     */
    public static Method isTagEnabledMethod;
    /**
     * Process-wide cache of capability names, null until the first loadCaps or saveCaps. It is
     * volatile so that a set written by saveCaps on one thread is seen by loadCaps on another.
     */
    public static volatile Set cachedCaps;
    /**
     * Package held back by installDownloadedApk when it could not be installed at once: during a
     * live session, without install permission, or after an installer error. Its version code is
     * kept in pendingInstallCode.
     */
    public static File pendingInstallFile;
    public static int pendingInstallCode;
    /**
     * Most recent update info. When it is null, blockBroadcastIfOutdated lets a broadcast start
     * and showStreamRejectedDialog logs null as the latest code.
     */
    public static AppUpdateInfo latestUpdateInfo;
    /**
     * Version code now being downloaded, 0 at first. startUpdateDownload sets it before launching
     * a download and returns early when asked for the same code again. blockBroadcastIfOutdated
     * checks it to show a wait toast instead of another dialog.
     */
    public static int downloadingCode;

    /**
     * Starts an automatic, non-manual update check unless the activity is finishing or destroyed.
     * autoCheckStarted lives only in memory, so the first call after the process starts always
     * reaches checkUpdate.
     */
    public static final void checkUpdateOnStart(MainActivity this_checkUpdateOnStart) {
        if (this_checkUpdateOnStart.isFinishing() || this_checkUpdateOnStart.isDestroyed()) return;
        // The app_update preferences file is also where saveLatestCode keeps latest_code.
        SharedPreferences p = this_checkUpdateOnStart.getSharedPreferences("app_update", 0);
        // 本进程已自动检查过时，距上次检查不足 10 分钟则跳过
        if (autoCheckStarted) {
            long last = p.getLong("last_auto_check_ms", 0L);
            // Worked example: a stored time 5 minutes old gives 300000, which is below 600000, so
            // the method returns. A missing key reads as 0, the difference is huge, and the check
            // runs.
            if (System.currentTimeMillis() - last < 10 * 60 * 1000L) return;
        }
        // Set before the check, so every later call in this process goes through the time test
        // above.
        autoCheckStarted = true;
        checkUpdate(this_checkUpdateOnStart, false);
    }

    /**
     * Static and never persisted, so it resets only when the process restarts.
     */
    public static boolean autoCheckStarted;

    public static final void refreshAboutPage(MainActivity this_refreshAboutPage) {
        // 关于页若正显示，刷新"有新版本"角标
        if (Intrinsics.areEqual(this_refreshAboutPage.currentPage, "pg-about")) {
            // getPage2 may return null when the about page view does not exist; then the badge is
            // left alone.
            View p = this_refreshAboutPage.getPage2("pg-about");
            if (p != null) updateAboutBadge(this_refreshAboutPage, p);
        }
    }

    public static final void updateAboutBadge(MainActivity this_updateAboutBadge, View about) {
        TextView badge = (TextView) about.findViewById(R.id.aboutBadge);
        // An empty string clears the badge text; the view itself stays visible.
        if (badge != null) badge.setText(hasUpdate ? "有新版本" : "");
    }

    /**
     * Process-wide flag that updateAboutBadge reads to choose the badge text.
     */
    public static boolean hasUpdate;

    /**
     * The check runs in the activity's lifecycle scope, so it is cancelled if the activity is
     * destroyed. manual is passed through unchanged; the automatic start path passes false.
     */
    public static final void checkUpdate(MainActivity this_checkUpdate, boolean manual) {
        if (this_checkUpdate.isFinishing() || this_checkUpdate.isDestroyed()) return;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this_checkUpdate), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new UpdateChecker2(manual, this_checkUpdate).invoke(cont));
    }

    /**
     * Builds the voice picker dialog in code. The list is filled at once from
     * SessionSettings.getVoiceList. When a token and a positive room id exist, a coroutine then
     * refreshes it from the backend, and that coroutine gets the same list layout, dialog and
     * status line.
     */
    public static final void showVoicePickerDialog(MainActivity this_showVoicePickerDialog) {
        Dialog dialog = new Dialog(this_showVoicePickerDialog);
        dialog.requestWindowFeature(1);
        float d = this_showVoicePickerDialog.getResources().getDisplayMetrics().density;
        // Pixel sizes come from density and are truncated. At density 3.0, padH is 48, small is 12
        // and tiny is 6.
        int padH = (int) (16 * d), small = (int) (4 * d), tiny = (int) (2 * d);

        // 根容器（白卡片）
        LinearLayout root = new LinearLayout(this_showVoicePickerDialog);
        root.setOrientation(1);
        root.setBackgroundResource(2131165299);
        root.setPadding(padH, (int) (14 * d), padH, (int) (12 * d));

        // Header：标题 + 关闭
        LinearLayout header = new LinearLayout(this_showVoicePickerDialog);
        header.setOrientation(0);
        header.setGravity(16);
        TextView title = ErrorReporter.newTextView(this_showVoicePickerDialog, "选择音色");
        Resources res = title.getResources();
        title.setTextSize(0, res.getDimension(2131099744));
        title.setTypeface(title.getTypeface(), 1);
        title.setTextColor(Color.parseColor("#111316"));
        // Width 0 with weight 1 makes the title take all the space to the left of the close mark.
        title.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        header.addView(title);
        TextView closeX = new TextView(this_showVoicePickerDialog);
        closeX.setText("✕");
        Resources r3 = closeX.getResources();
        closeX.setTextSize(0, r3.getDimension(2131099759));
        closeX.setTextColor(Color.parseColor("#888888"));
        closeX.setGravity(17);
        closeX.setPadding((int) (8 * d), small, tiny, small);
        closeX.setOnClickListener(new DismissDialogListener(dialog, 2));
        header.addView(closeX);
        root.addView(header);

        // 提示
        TextView tip = new TextView(this_showVoicePickerDialog);
        tip.setText("平台共享音色 · 即选即用");
        Resources r4 = tip.getResources();
        tip.setTextSize(0, r4.getDimension(2131099747));
        tip.setTextColor(Color.parseColor("#888888"));
        tip.setPadding(0, (int) (10 * d), 0, tiny);
        root.addView(tip);

        // 底部状态行
        TextView bottomLine = new TextView(this_showVoicePickerDialog);
        Resources r5 = bottomLine.getResources();
        bottomLine.setTextSize(0, r5.getDimension(2131099747));
        bottomLine.setTextColor(Color.parseColor("#888888"));
        bottomLine.setPadding(0, (int) (6 * d), 0, small);
        bottomLine.setText("");
        // bottomLine starts empty. The same TextView is handed to populateSharedVoices, to the
        // backend refresh, and through them to each row's click and preview listeners.
        root.addView(bottomLine);

        // 音色列表（可滚动）
        LinearLayout listLayout = new LinearLayout(this_showVoicePickerDialog);
        listLayout.setOrientation(1);
        ScrollView scroll = new ScrollView(this_showVoicePickerDialog);
        scroll.addView(listLayout);
        // Height 0 with weight 1 lets the scroll view take whatever height is left in the
        // fixed-height window after the header, tip and status line.
        scroll.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0f));
        root.addView(scroll);

        // The list is filled synchronously, so the dialog has content before the backend refresh
        // finishes.
        populateSharedVoices(listLayout, this_showVoicePickerDialog, d, dialog, bottomLine);

        // 有登录态和房间时，从后端刷新音色列表
        String tk = SessionHelper.token;
        BackendRoom room = SessionHelper.room;
        // With no room, rid is 0. That fails the rid > 0 test, and the dialog shows only the local
        // list.
        long rid = room != null ? room.roomId : 0L;
        if (tk != null && !StringsKt.isBlank(tk) && rid > 0L) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this_showVoicePickerDialog), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, cont) -> VoiceListRefresherKt.refreshVoiceList(tk, rid, listLayout, this_showVoicePickerDialog, d, dialog, bottomLine, cont));
        }

        dialog.setContentView(root);
        Window win = dialog.getWindow();
        if (win != null) {
            // The transparent window background leaves the root's drawable as the visible card.
            // The window is sized to 92% of the screen width and 78% of its height; on a 1080×2400
            // px screen that gives 993×1872.
            win.setBackgroundDrawable(new ColorDrawable(0));
            DisplayMetrics dm = this_showVoicePickerDialog.getResources().getDisplayMetrics();
            win.setLayout((int) (dm.widthPixels * 0.92f), (int) (dm.heightPixels * 0.78f));
            win.setGravity(17);
            win.setDimAmount(0.45f);
            win.addFlags(2);
        }
        dialog.setOnDismissListener(new DismissListener(1, this_showVoicePickerDialog));
        dialog.show();
    }

    /**
     * Clears and rebuilds the whole list on each call, so it can run again with fresh data. Only
     * voices whose shared flag is set are listed.
     */
    public static final void populateSharedVoices(LinearLayout listLayout, MainActivity this_showVoicePickerDialog, float d, Dialog dialog, TextView bottomLine) {
        listLayout.removeAllViews();
        Iterable voices = SessionSettings.getVoiceList();
        ArrayList shared = new ArrayList();
        for (Object element : voices) {
            if (((VoiceOption) element).shared) {
                shared.add(element);
            }
        }
        // With no shared voices, it shows an explanatory note and an upload button whose
        // DialogButtonClickListener gets the dialog and activity, then returns without building
        // rows.
        if (shared.isEmpty()) {
            TextView emptyTip = ErrorReporter.newTextView(this_showVoicePickerDialog,
                    "暂无共享音色。\n开通共享音色后，这里会自动出现。");
            Resources r6 = emptyTip.getResources();
            emptyTip.setTextSize(0, r6.getDimension(2131099747));
            emptyTip.setTextColor(Color.parseColor("#888888"));
            emptyTip.setLineSpacing((int) (3 * d), 1.0f);
            emptyTip.setPadding(0, (int) (18 * d), 0, (int) (10 * d));
            listLayout.addView(emptyTip);

            TextView toTrain = new TextView(this_showVoicePickerDialog);
            toTrain.setText("去上传录音");
            Resources r7 = toTrain.getResources();
            toTrain.setTextSize(0, r7.getDimension(2131099744));
            toTrain.setGravity(17);
            toTrain.setTypeface(toTrain.getTypeface(), 1);
            toTrain.setTextColor(-1);
            toTrain.setBackgroundResource(2131165287);
            int pd = (int) (11 * d);
            toTrain.setPadding((int) (14 * d), pd, (int) (14 * d), pd);
            toTrain.setClickable(true);
            toTrain.setOnClickListener(new DialogButtonClickListener(dialog, this_showVoicePickerDialog, 2));
            listLayout.addView(toTrain);
            return;
        }

        BackendRoom room = SessionHelper.room;
        Long speakerModelId;
        long speakerId;
        // The selected voice is the one whose modelId equals room.speakerModelId. With no room or
        // no speaker id, speakerId is 0, and only a voice whose modelId is also 0 would be marked.
        if (room != null && (speakerModelId = room.speakerModelId) != null) {
            speakerId = speakerModelId;
        } else {
            speakerId = 0L;
        }
        for (Object element2 : shared) {
            VoiceOption voice = (VoiceOption) element2;
            boolean isSelected = voice.modelId == speakerId;
            LinearLayout row = new LinearLayout(this_showVoicePickerDialog);
            row.setOrientation(0);
            row.setGravity(16);
            int pd2 = (int) (12 * d), pdV = (int) (11 * d);
            row.setPadding(pd2, pdV, (int) (10 * d), pdV);
            // A selected row gets another background, a check mark before its name, and blue name
            // text.
            row.setBackgroundResource(isSelected ? 2131165307 : 2131165304);
            row.setClickable(true);
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, -2);
            int gap = (int) (6 * d);
            rowLp.bottomMargin = gap;
            row.setLayoutParams(rowLp);

            LinearLayout info = new LinearLayout(this_showVoicePickerDialog);
            info.setOrientation(1);
            info.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));

            TextView name = new TextView(this_showVoicePickerDialog);
            name.setText((isSelected ? "✓  " : "") + voice.displayName());
            Resources r8 = name.getResources();
            name.setTextSize(0, r8.getDimension(2131099744));
            name.setTextColor(Color.parseColor(isSelected ? "#0066FF" : "#111316"));
            name.setTypeface(name.getTypeface(), 1);
            info.addView(name);

            TextView state = new TextView(this_showVoicePickerDialog);
            String stageText;
            // A non-blank stageLabel is shown only for unavailable voices. Available shared voices
            // get the permanent-sharing text, and every other case gets the awaiting-review text.
            if (!StringsKt.isBlank(voice.stageLabel) && !voice.available) {
                stageText = voice.stageLabel;
            } else if (voice.available) {
                stageText = voice.shared ? "平台共享 · 永久可用" : (voice.stageCode != 5 ? "我的音色 · 训练完成" : "等平台审核中");
            } else {
                stageText = "等平台审核中";
            }
            ErrorReporter.setTextAndSize(state, stageText, "getResources(...)", 2131099747, 0);
            state.setTextColor(Color.parseColor("#999999"));
            state.setPadding(0, (int) (2 * d), 0, 0);
            info.addView(state);
            row.addView(info);

            // Only available voices get a preview button. Its VoiceOptionClickListener receives
            // the status line, the voice and the activity.
            if (voice.available) {
                TextView playBtn = ErrorReporter.newTextView(this_showVoicePickerDialog, "试听");
                Resources r10 = playBtn.getResources();
                playBtn.setTextSize(0, r10.getDimension(2131099744));
                playBtn.setGravity(17);
                playBtn.setTextColor(Color.parseColor("#0066FF"));
                playBtn.setBackgroundResource(2131165291);
                playBtn.setPadding(pd2, gap, pd2, gap);
                playBtn.setClickable(true);
                playBtn.setOnClickListener(new VoiceOptionClickListener(bottomLine, voice, this_showVoicePickerDialog));
                row.addView(playBtn);
            }

            // Unavailable voices are dimmed to 45% opacity and use ActionClickListener. Available
            // ones use ViewClickHandler, which also receives the dialog.
            View.OnClickListener rowClick = !voice.available ? new ActionClickListener(bottomLine, voice, 8) : new ViewClickHandler(bottomLine, voice, this_showVoicePickerDialog, dialog);
            if (!voice.available) row.setAlpha(0.45f);
            row.setOnClickListener(rowClick);
            listLayout.addView(row);
        }
    }

    /**
     * Resets the danmaku review dialog to its loading state, then launches DanmuLoader in the
     * lifecycle scope. The parameters are positional. showDanmakuExportDialog passes its hint line
     * as status, its blue status line as emptyTip, srcRef as sessionId and rendererRef as poller.
     * Because the views are reset before the launch, calling this again reloads from the start.
     */
    public static final void updateExportProgress(SvProgress bar, int blue, TextView status, TextView head, LinearLayout listLayout, MainActivity this_showDanmakuExportDialog, TextView emptyTip, Ref.ObjectRef questions, Ref.IntRef generator, Ref.ObjectRef sessionId, TextView exportBtn, Ref.ObjectRef poller, String tk, long sid, float d) {
        bar.setVisibility(0);
        // A blank string makes setTextOrHide hide the emptyTip view; the blue color is applied
        // only to non-blank text, so it has no effect here.
        setTextOrHide(emptyTip, "", blue);
        status.setText("稍等一下，马上就好");
        head.setText("正在汇总本场弹幕…");
        listLayout.removeAllViews();
        BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(this_showDanmakuExportDialog),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> new DanmuLoader(bar, status, listLayout, this_showDanmakuExportDialog, questions, generator, sessionId, exportBtn, poller, tk, sid, emptyTip, d, blue, head).invokeSuspend(Unit.INSTANCE, (kotlin.coroutines.Continuation) cont));
    }

    /**
     * Shows the review dialog for questions parsed from a document. Nothing happens if questions
     * is empty or opener.audioReady is already true. Otherwise audioReady is set to true first, so
     * later calls return at once until something sets it back to false. cbs, qEts and aEts are
     * filled in the same order as questions, so index i of each refers to the same question.
     */
    public static final void showDuplicateQuestionsDialog(MainActivity opener, ArrayList questions, String str, boolean truncated, Function1 onDone) {
        if (questions.isEmpty() || opener.audioReady) return;
        opener.audioReady = true;

        int GRAY = Color.parseColor("#8A8F99");
        int INK = Color.parseColor("#1A1A1A");
        int BLUE = Color.parseColor("#0066FF");

        Dialog d = new Dialog(opener);
        d.requestWindowFeature(1);

        LinearLayout root = new LinearLayout(opener);
        root.setOrientation(1);
        root.setBackgroundResource(2131165299);
        root.setPadding(dpToPx(opener, 16), dpToPx(opener, 14), dpToPx(opener, 16), dpToPx(opener, 12));

        // 统计库里已存在的条数
        int dupCount = 0;
        // Counts rows already in the library. The ++dupCount < 0 test only fires if the count
        // overflows past Integer.MAX_VALUE.
        for (KbRow q : (ArrayList<KbRow>) questions) {
            if (q.duplicate && ++dupCount < 0) {
                CollectionsKt.throwCountOverflow();
                throw null;
            }
        }
        // True only when every row is a duplicate. The emptiness test always passes here, because
        // an empty list returned earlier.
        final boolean allDuplicate = !questions.isEmpty() && dupCount == questions.size();

        TextView head = new TextView(opener);
        head.setText(allDuplicate ? "这些问答都已存在" : "文档已解析");
        Resources resources = head.getResources();
        head.setTextSize(0, resources.getDimension(2131099744));
        head.setTypeface(head.getTypeface(), 1);
        head.setTextColor(INK);
        root.addView(head);

        TextView sub = new TextView(opener);
        Resources resources2 = sub.getResources();
        sub.setTextSize(0, resources2.getDimension(2131099747));
        sub.setTextColor(GRAY);
        sub.setPadding(0, dpToPx(opener, 6), 0, 0);
        sub.setLineSpacing(dpToPx(opener, 2), 1.0f);
        final StringBuilder sb = new StringBuilder();
        // Example: 10 rows with 3 duplicates reads "共 10 条" followed by the note that 3 already
        // exist and are grayed. 4 duplicates out of 4 uses the all-existing wording and skips that
        // note. The truncation note and the source line naming str follow.
        sb.append(allDuplicate ? ("这个文档里的 " + questions.size() + " 条问答都已存在，没有新增") : ("共 " + questions.size() + " 条"));
        if (dupCount > 0 && !allDuplicate) sb.append("（其中 " + dupCount + " 条库里已存在，已置灰）");
        if (truncated) sb.append("（文档较长，只返回了前一部分）");
        sb.append("\n来自：" + str);
        sub.setText(sb.toString());
        root.addView(sub);

        TextView sub2 = new TextView(opener);
        Resources resources3 = sub2.getResources();
        sub2.setTextSize(0, resources3.getDimension(2131099742));
        sub2.setTextColor(BLUE);
        sub2.setTypeface(sub2.getTypeface(), 1);
        sub2.setPadding(0, dpToPx(opener, 8), 0, dpToPx(opener, 2));
        // sub2 starts empty. updateSelectionSummary fills it once all rows exist, and the checkbox
        // listeners receive it to update.
        root.addView(sub2);

        ArrayList cbs = new ArrayList<>();

        ArrayList qEts = new ArrayList<>();

        ArrayList aEts = new ArrayList<>();

        LinearLayout rows = new LinearLayout(opener);
        rows.setOrientation(1);
        int qi = 0;
        for (Object item : questions) {
            // qi is incremented before the label uses it, so labels are 1-based ("第 1 条" for the
            // first row) while i is the 0-based index. The negative test catches index overflow.
            int i = qi;
            qi = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            KbRow q = (KbRow) item;
            final LinearLayout card = new LinearLayout(opener);
            card.setOrientation(1);
            card.setPadding(0, dpToPx(opener, 10), 0, dpToPx(opener, 10));
            card.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

            LinearLayout top = new LinearLayout(opener);
            top.setOrientation(0);
            top.setGravity(16);

            CheckBox cb = new CheckBox(opener);
            cb.setChecked(!q.duplicate); // 重复的默认不勾、不可改
            final boolean isDup = q.duplicate;
            cb.setEnabled(!isDup);
            cb.setText(isDup ? ErrorReporter.concat("第 ", qi, " 条 · 库里已存在") : ErrorReporter.concat("第 ", qi, " 条"));
            Resources resources4 = cb.getResources();
            cb.setTextSize(0, resources4.getDimension(2131099744));
            cb.setTextColor(isDup ? Color.parseColor("#B0B5BD") : GRAY);
            cb.setOnCheckedChangeListener(new CheckChangeListener(cbs, sub2, dupCount, questions));
            top.addView(cb);

            // All warnings of a row appear in one amber tag, joined with " · ", with
            // ActionLambda.KEYWORD_HINT as the per-element transform.
            if (!q.warnings.isEmpty()) {
                TextView warn = new TextView(opener);
                ActionLambda actionLambda = ActionLambda.KEYWORD_HINT;
                ErrorReporter.setTextAndSize(warn, CollectionsKt.joinToString(q.warnings, " · ", "", "", -1, "...", actionLambda), "getResources(...)", 2131099747, 0);
                warn.setTextColor(Color.parseColor("#B26A00"));
                warn.setBackgroundColor(Color.parseColor("#FFF4D6"));
                warn.setPadding(dpToPx(opener, 6), dpToPx(opener, 2), dpToPx(opener, 6), dpToPx(opener, 2));
                LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(-2, -2);
                wp.setMarginStart(dpToPx(opener, 8));
                warn.setLayoutParams(wp);
                top.addView(warn);
            }
            card.addView(top);

            EditText qe = new EditText(opener);
            qe.setText(q.question);
            Resources resources6 = qe.getResources();
            qe.setTextSize(0, resources6.getDimension(2131099743));
            qe.setTextColor(INK);
            qe.setInputType(131073);
            qe.setMinLines(1);
            qe.setMaxLines(3);
            qe.setBackgroundResource(2131165322);
            qe.setPadding(dpToPx(opener, 10), dpToPx(opener, 8), dpToPx(opener, 10), dpToPx(opener, 8));
            LinearLayout.LayoutParams qlp = new LinearLayout.LayoutParams(-1, -2);
            qlp.topMargin = dpToPx(opener, 4);
            qe.setLayoutParams(qlp);
            card.addView(qe);

            EditText ae = new EditText(opener);
            ae.setText(q.answer);
            Resources resources7 = ae.getResources();
            ae.setTextSize(0, resources7.getDimension(2131099743));
            ae.setTextColor(INK);
            ae.setHint("答案");
            ae.setInputType(131073);
            ae.setMinLines(2);
            ae.setMaxLines(6);
            ae.setBackgroundResource(2131165322);
            ae.setPadding(dpToPx(opener, 10), dpToPx(opener, 8), dpToPx(opener, 10), dpToPx(opener, 8));
            LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(-1, -2);
            alp.topMargin = dpToPx(opener, 6);
            ae.setLayoutParams(alp);
            card.addView(ae);

            // Duplicate rows also get disabled, grayed editors, so their question and answer text
            // cannot be changed.
            if (isDup) {
                qe.setEnabled(false);
                qe.setTextColor(Color.parseColor("#8A8F99"));
                ae.setEnabled(false);
                ae.setTextColor(Color.parseColor("#8A8F99"));
            }
            // The card, checkbox and both editors are added in the same pass, which keeps the
            // three parallel lists aligned with questions.
            rows.addView(card);
            cbs.add(cb);
            qEts.add(qe);
            aEts.add(ae);

            View divider = new View(opener);
            divider.setBackgroundColor(Color.parseColor("#F0F2F5"));
            divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
            rows.addView(divider);
        }
        // Fills the summary once for the initial checked state, after every checkbox exists.
        updateSelectionSummary(cbs, sub2, dupCount, questions);

        ScrollView scroll = new ScrollView(opener);
        scroll.addView(rows);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        slp.topMargin = dpToPx(opener, 6);
        scroll.setLayoutParams(slp);
        root.addView(scroll);

        // 初始：已选几条（重复的本就不选）
        int initSel = 0;
        // initSel counts the non-duplicate rows, which equals the number of boxes checked at
        // first. Example: 10 rows with 3 duplicates gives 7, and the button reads "保存选中的 7 条".
        // When every row is a duplicate, it gives 0 and the button reads as a close action.
        for (KbRow q : (ArrayList<KbRow>) questions) {
            if (!q.duplicate && ++initSel < 0) {
                CollectionsKt.throwCountOverflow();
                throw null;
            }
        }
        TextView ok = new TextView(opener);
        ErrorReporter.setTextAndSize(ok, initSel > 0 ? ErrorReporter.concat("保存选中的 ", initSel, " 条") : "关闭", "getResources(...)", 2131099744, 0);
        ok.setGravity(17);
        ok.setTypeface(ok.getTypeface(), 1);
        ok.setTextColor(-1);
        ok.setBackgroundResource(2131165287);
        ok.setPadding(dpToPx(opener, 14), dpToPx(opener, 11), dpToPx(opener, 14), dpToPx(opener, 11));
        ok.setClickable(true);

        TextView cancel = new TextView(opener);
        cancel.setText("取消");
        Resources resources8 = cancel.getResources();
        cancel.setTextSize(0, resources8.getDimension(2131099744));
        cancel.setGravity(17);
        cancel.setTextColor(Color.parseColor("#6B7280"));
        cancel.setPadding(dpToPx(opener, 14), dpToPx(opener, 11), dpToPx(opener, 14), dpToPx(opener, 11));
        cancel.setClickable(true);

        cancel.setOnClickListener(new DismissDialogListener(d, 0));
        // One CheckCounter over cbs is shared by every SaveSelectionListener, together with the ok
        // button and the summary view.
        CheckCounter checked = new CheckCounter(1, cbs);
        for (Object cb2 : cbs) {
            ((CheckBox) cb2).setOnCheckedChangeListener(new SaveSelectionListener(ok, checked, cbs, sub2, dupCount, questions));
        }
        cancel.setText("取消");
        LinearLayout btns = new LinearLayout(opener);
        btns.setOrientation(0);
        btns.setGravity(8388613);
        btns.setPadding(0, dpToPx(opener, 10), 0, 0);
        btns.addView(cancel);
        btns.addView(ok);
        root.addView(btns);
        // The confirm listener gets the initial count, the dialog, the questions, all three
        // parallel lists, the activity and onDone.
        ok.setOnClickListener(new KbImportConfirmListener(initSel, d, questions, cbs, qEts, aEts, opener, onDone));

        d.setContentView(root);
        // Outside touches do not close this dialog, so a stray tap cannot discard the edits; the
        // window is sized to 94% by 86% of the screen.
        d.setCanceledOnTouchOutside(false);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            DisplayMetrics dm = opener.getResources().getDisplayMetrics();
            window.setLayout((int) (dm.widthPixels * 0.94f), (int) (dm.heightPixels * 0.86f));
            window.setGravity(17);
            window.setDimAmount(0.45f);
            window.addFlags(2);
        }
        d.show();
        // The dismiss listener is attached after show and receives the activity as
        // DismissListener(0, opener).
        d.setOnDismissListener(new DismissListener(0, opener));
    }

    /**
     * Recounts the checked boxes on every call instead of keeping a running total. Example: 10
     * rows, 3 duplicates and 6 checked gives "共 10 条（已存在 3 条），已选 6 条". With no duplicates, the
     * part in parentheses is left out.
     */
    public static final void updateSelectionSummary(ArrayList checks, TextView summary, int duplicateCount, ArrayList questions) {
        int selected = 0;
        for (Object next : checks) {
            CheckBox cb = (CheckBox) next;
            if (cb.isChecked() && ++selected < 0) {
                CollectionsKt.throwCountOverflow();
                throw null;
            }
        }
        summary.setText(duplicateCount > 0 ? ("共 " + questions.size() + " 条（已存在 " + duplicateCount + " 条），已选 " + selected + " 条") : ("共 " + questions.size() + " 条，已选 " + selected + " 条"));
    }

    /**
     * Shows a progress dialog for document parsing that cannot be cancelled. It returns a
     * DialogHelper holding the dialog, the title and the status line, so the caller can update the
     * text and close the dialog. Nothing in this method dismisses it.
     */
    public static DialogHelper showParsingDialog(MainActivity this_showParsingDialog, String str) {
        MainActivity mainActivity = this_showParsingDialog;

        int INK = Color.parseColor("#1A1A1A");
        int GRAY = Color.parseColor("#8A8F99");

        Dialog d = new Dialog(mainActivity);
        d.requestWindowFeature(1);

        LinearLayout root = new LinearLayout(mainActivity);
        root.setOrientation(1);
        root.setBackgroundResource(2131165299);
        root.setPadding(dpToPx(mainActivity, 18), dpToPx(mainActivity, 16), dpToPx(mainActivity, 18), dpToPx(mainActivity, 16));

        TextView head = ErrorReporter.newTextView(mainActivity, "正在解析文档");
        Resources resources = head.getResources();
        head.setTextSize(0, resources.getDimension(2131099744));
        head.setTypeface(head.getTypeface(), 1);
        head.setTextColor(INK);
        root.addView(head);

        TextView sub = new TextView(mainActivity);
        ErrorReporter.setTextAndSize(sub, str, "getResources(...)", 2131099747, 0);
        sub.setTextColor(GRAY);
        sub.setPadding(0, dpToPx(mainActivity, 4), 0, 0);
        // A long file name stays on one line, with the ellipsis in the middle so both its start
        // and its extension stay visible.
        sub.setMaxLines(1);
        sub.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        root.addView(sub);

        TextView status = new TextView(mainActivity);
        ErrorReporter.setTextAndSize(status, "正在上传并排队…", "getResources(...)", 2131099747, 0);
        status.setTextColor(INK);
        status.setPadding(0, dpToPx(mainActivity, 12), 0, 0);
        status.setLineSpacing(dpToPx(mainActivity, 2), 1.0f);
        root.addView(status);

        TextView hint = ErrorReporter.newTextView(mainActivity, "解析期间请留在本页，别退出 App。");
        Resources resources4 = hint.getResources();
        hint.setTextSize(0, resources4.getDimension(2131099747));
        hint.setTextColor(GRAY);
        hint.setPadding(0, dpToPx(mainActivity, 10), 0, 0);
        root.addView(hint);

        d.setContentView(root);
        // Neither the back key nor an outside touch closes it, so only the caller's DialogHelper
        // can end it.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        Window win = d.getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(0));
            // The width is 86% of the screen; height -2 wraps the content.
            win.setLayout((int) (mainActivity.getResources().getDisplayMetrics().widthPixels * 0.86f), -2);
            win.setGravity(17);
            win.setDimAmount(0.45f);
            win.addFlags(2);
        }
        d.show();
        return new DialogHelper(d, head, status);
    }

    /**
     * Normalizes and stores capability names and returns whether the stored set changed. Each
     * entry is trimmed and lowercased with Locale.ROOT, empty entries are dropped, and duplicates
     * merge. Example: [" Foo ", "foo", ""] becomes {"foo"}. If loadCaps already returns {"foo"},
     * nothing is written and the result is false.
     */
    public static boolean saveCaps(Context context, List list) {
        ArrayList normalized = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Object obj : list) {
            String n = StringsKt.trim((CharSequence) (String) obj).toString().toLowerCase(Locale.ROOT);
            normalized.add(n);
        }
        ArrayList s = new ArrayList();
        for (Object element : normalized) {
            if (((String) element).length() > 0) {
                s.add(element);
            }
        }
        Set set = CollectionsKt.toSet(s);
        // Set equality ignores order, so reordering the same names does not count as a change.
        if (set.equals(loadCaps(context))) {
            return false;
        }
        // The set is stored as one comma-joined string. apply writes in the background, and
        // cachedCaps is updated right after, so the next loadCaps sees the new set without reading
        // preferences.
        context.getSharedPreferences("caps_prefs", 0).edit().putString("caps", CollectionsKt.joinToString(set, ",", "", "", -1, "...", null)).apply();
        cachedCaps = set;
        return true;
    }

    /**
     * Returns the cached set when one exists; otherwise it parses the stored string once and
     * caches the result. A missing key reads as "", which splits into one empty part; that part is
     * dropped, and the empty set is cached so later calls skip preferences. Unlike saveCaps, it
     * does not lowercase; it relies on saveCaps having stored lowercase names.
     */
    public static Set loadCaps(Context context) {
        Set set = cachedCaps;
        if (set != null) {
            return set;
        }
        String raw = context.getSharedPreferences("caps_prefs", 0).getString("caps", "");
        Iterable parts = StringsKt.split(raw != null ? raw : "", new String[]{","}, false, 0);
        ArrayList trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (Object part : parts) {
            trimmed.add(StringsKt.trim((CharSequence) (String) part).toString());
        }
        ArrayList nonEmpty = new ArrayList<>();
        for (Object element : trimmed) {
            if (((String) element).length() > 0) {
                nonEmpty.add(element);
            }
        }
        Set result = CollectionsKt.toSet(nonEmpty);
        cachedCaps = result;
        return result;
    }

    /**
     * Restores pending training entries from JSON. Array items that are not objects, or lack a
     * positive modelId, are skipped; any failure returns EmptyList.INSTANCE instead of throwing.
     */
    public static List<RoleType> loadTrainingPending(Context context) {
        try {
            // A missing key defaults to "[]", so the first run yields an empty list rather than a
            // parse failure.
            String raw = context.getSharedPreferences("training_pending", 0).getString("items", "[]");
            String raw2 = raw != null ? raw : "";
            JSONArray array = new JSONArray(raw2);
            IntRange until = RangesKt.until(0, array.length());
            ArrayList restored = new ArrayList();
            Iterator<Integer> it = until.iterator();
            while (it.hasNext()) {
                JSONObject obj = array.optJSONObject(it.next());
                RoleType restore = null;
                if (obj != null) {
                    long modelId = obj.optLong("modelId", 0L);
                    if (modelId > 0L) {
                        String name = obj.optString("name", "");
                        // name defaults to "" and createdAt to 0 when the keys are absent; only
                        // modelId must be present and positive.
                        restore = new RoleType(name, modelId, obj.optLong("createdAt", 0L));
                    }
                }
                if (restore != null) {
                    restored.add(restore);
                }
            }
            return restored;
        } catch (Throwable th) {
            return EmptyList.INSTANCE;
        }
    }

    /**
     * Replaces the whole stored array with list. Each entry is written with the modelId, name and
     * createdAt keys that loadTrainingPending reads back. Any failure, including JSONException, is
     * rethrown unchecked through sneakyThrow.
     */
    public static void saveTrainingPending(Context context, ArrayList list) {
        try {
            JSONArray array = new JSONArray();
            for (RoleType item : (ArrayList<RoleType>) list) {
                array.put(new JSONObject().put("modelId", item.modelId).put("name", item.name).put("createdAt", item.createdAt));
            }
            context.getSharedPreferences("training_pending", 0).edit().putString("items", array.toString()).apply();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Immutable one-element list; logWithCallerStack uses it when exactly one frame is kept.
     */
    public static List singletonListOf(Object element) {
        List singletonList = Collections.singletonList(element);
        return singletonList;
    }

    /**
     * Insert or update by modelId. Any entry with the same id is removed, and a new one stamped
     * with the current time is appended, so saving again moves it to the end. Non-positive ids are
     * ignored, the same ids that loadTrainingPending drops.
     */
    public static void saveTrainingItem(Context ctx, long modelId, String name) {
        if (modelId <= 0L) {
            return;
        }
        Iterable loaded = loadTrainingPending(ctx);
        ArrayList kept = new ArrayList();
        for (Object element : loaded) {
            if (((RoleType) element).modelId != modelId) {
                kept.add(element);
            }
        }
        saveTrainingPending(ctx, (ArrayList) CollectionsKt.plus(kept, new RoleType(name, modelId, System.currentTimeMillis())));
    }

    public static final void showFallbackUpdateDialog(MainActivity this_versionBlocked, String message, String apkUrl) {
        final String FALLBACK_URL = "https://www.vendor.example/privacy";
        Object u;
        try {
            u = Uri.parse(FALLBACK_URL);
        } catch (Throwable th) {
            u = wrapFailure(th);
        }
        Uri uri = !(u instanceof Result.Failure) ? (Uri) u : null;
        String host = uri != null ? uri.getHost() : null;
        // A missing scheme defaults to https.
        String scheme = uri != null && uri.getScheme() != null ? uri.getScheme() : "https";
        String url = (host == null || StringsKt.isBlank(host)) ? FALLBACK_URL : (scheme + "://" + host);

        StringBuilder extra = new StringBuilder("\n\n");
        // A non-null apkUrl is shown in parentheses above the instructions.
        if (apkUrl != null) {
            extra.append("（" + apkUrl + "）\n");
        }
        extra.append("App 内更新通道没有可下载的新版本。请到官网下载最新安装包，**直接覆盖安装**（不用先卸载，账号和配置不会丢）。\n\n");
        extra.append("官网地址：" + url);

        AppLog.logWarn("Update", "版本闸门兜底：提示官网下载 " + url);

        // The primary button copies url through ClipboardAction; the secondary button only closes.
        DialogFactory.showDialog(
                this_versionBlocked,
                "需要更新后才能开播",
                message + extra,
                null,
                new DialogButton("复制官网地址", ButtonStyle.PRIMARY, new ClipboardAction(this_versionBlocked, url, 1)),
                new DialogButton("知道了", ButtonStyle.SECONDARY, 4),
                true,
                null,
                null,
                392);
    }

    public static final void showStreamRejectedDialog(MainActivity this_openLiveStream, String msg) {
        // The log shows the latest known version code, or null when no update info is stored yet.
        AppUpdateInfo latestInfo = latestUpdateInfo;
        AppLog.logWarn("Update", "开播被拒：云端判定版本过低（本机 vc169，latestInfo=" + (latestInfo != null ? latestInfo.versionCode : null) + "）");

        // The only button runs ClipboardAction with msg; there is no secondary button.
        DialogFactory.showDialog(
                this_openLiveStream,
                "需要更新后才能开播",
                msg,
                null,
                new DialogButton("立即更新", ButtonStyle.PRIMARY, new ClipboardAction(this_openLiveStream, msg, 2)),
                null,
                false,
                null,
                null,
                424);
    }

    /**
     * Starts installing the newest version. Blank apkUrl triggers a new non-manual check instead.
     * A package already downloaded, as found by AppUpdater.findCachedApk, goes straight to
     * installDownloadedApk. While SessionSettings.pendingSync is true, it shows only a toast and
     * downloads in the background. Otherwise it shows a progress dialog and runs
     * UpdateInstallTask.
     */
    public static final void startUpdateDownload(MainActivity this_refreshHomePage, AppUpdateInfo info) {
        if (this_refreshHomePage.isFinishing() || this_refreshHomePage.isDestroyed()) return;
        // Example: a second tap while code 170 is downloading finds downloadingCode equal to 170
        // and returns here.
        if (downloadingCode == info.versionCode) return;
        if (StringsKt.isBlank(info.apkUrl)) {
            AppLog.logWarn("Update", "更新信息缺下载地址，先重新检查一次");
            // Runs checkUpdate with manual false and returns without downloading.
            checkUpdate(this_refreshHomePage, false);
            return;
        }

        File cached = AppUpdater.findCachedApk(this_refreshHomePage, info);
        int vc = info.versionCode;
        if (cached != null) {
            AppLog.logInfo("Update", "已有下载好的 vc" + vc + " 安装包，直接安装");
            installDownloadedApk(this_refreshHomePage, cached, vc);
            return;
        }

        // During a live session, no blocking dialog is shown. UpdateDownloadTask runs in the
        // lifecycle scope, and the toast says the update installs after the stream stops.
        boolean live = SessionSettings.pendingSync;
        String vn = info.versionName;
        if (live) {
            this_refreshHomePage.showShortToast("正在下载新版本 " + vn + "，停播后自动安装");
            if (downloadingCode != vc) { downloadingCode = vc; BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this_refreshHomePage), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new UpdateDownloadTask(info, this_refreshHomePage).invoke(cont)); }
            return;
        }

        if (downloadingCode != vc) {
            // downloadingCode is set before the dialog is built and the task launched, so any call
            // that comes in meanwhile already returns early.
            downloadingCode = vc;
            TextView titleView = ErrorReporter.newTextView(this_refreshHomePage, "正在下载安装包…");
            titleView.setTextSize(0, titleView.getResources().getDimension(2131099743));
            titleView.setTextColor(Color.parseColor("#1D2129"));

            TextView percentView = new TextView(this_refreshHomePage);
            percentView.setText("0%");
            percentView.setTextSize(0, percentView.getResources().getDimension(2131099743));
            percentView.setTypeface(percentView.getTypeface(), 1);
            percentView.setTextColor(Color.parseColor("#4A5158"));

            LinearLayout headerRow = new LinearLayout(this_refreshHomePage);
            headerRow.setOrientation(0);
            headerRow.setGravity(16);
            headerRow.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            headerRow.addView(percentView, new LinearLayout.LayoutParams(-2, -2));

            SvProgress progressBar = new SvProgress(this_refreshHomePage, null);
            progressBar.setProgress(0);

            LinearLayout body = new LinearLayout(this_refreshHomePage);
            body.setOrientation(1);
            body.addView(headerRow);
            // The bar is 6 dp high with a 10 dp top margin; both are truncated to whole pixels.
            int barHeightPx = (int) (6 * this_refreshHomePage.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(-1, barHeightPx);
            barParams.topMargin = (int) (10 * this_refreshHomePage.getResources().getDisplayMetrics().density);
            body.addView(progressBar, barParams);

            String currentVer = currentVersionLabel(this_refreshHomePage);
            // The subtitle shows the current version label, an arrow, then the new version name
            // with its code in parentheses.
            Dialog progressDialog = DialogFactory.showDialog(this_refreshHomePage, "正在更新到最新版", ErrorReporter.builderOf("当前 ", currentVer, " → ", vn, "（").append(vc).append("）").toString(), null, null, null, false, body, null, 312);

            // UpdateInstallTask receives the dialog, the bar, the percent label and the title, so
            // it can report progress in the dialog.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this_refreshHomePage), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new UpdateInstallTask(progressDialog, this_refreshHomePage, info, progressBar, percentView, titleView).invoke(cont));
        }
    }

    /**
     * Value of Trace.TRACE_TAG_APP, read by reflection and cached alongside isTagEnabledMethod.
     */
    public static long traceTagApp;

    /**
     * Reports whether app tracing is on. Trace.isEnabled is tried directly while no reflective
     * handle is cached. If that method or class is missing at runtime, the error is swallowed and
     * reflection is used instead: TRACE_TAG_APP and isTagEnabled are looked up once and cached.
     * Once isTagEnabledMethod is set, every later call goes straight to the reflective path.
     */
    public static boolean isTraceEnabled() {
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError unused) {
        } catch (NoClassDefFoundError unused2) {
        }
        try {
            if (isTagEnabledMethod == null) {
                Field field = Trace.class.getField("TRACE_TAG_APP");
                traceTagApp = field.getLong(null);
                Method declaredMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
                isTagEnabledMethod = declaredMethod;
            }
            Object result = isTagEnabledMethod.invoke(null, traceTagApp);
            return ((Boolean) result).booleanValue();
        } catch (Exception ex) {
            // InvocationTargetException means isTagEnabled itself threw. A RuntimeException cause
            // is rethrown as is, and any other cause is wrapped. Every other reflection failure is
            // logged at verbose level and reported as false.
            if (ex instanceof InvocationTargetException) {
                Throwable cause = ex.getCause();
                if (cause instanceof RuntimeException) {
                    throw ((RuntimeException) cause);
                } else {
                    throw (new RuntimeException(cause));
                }
            } else {
                Log.v("Trace", "Unable to call isTagEnabled via reflection", ex);
                return false;
            }
        }
    }

    /**
     * Rethrows the exception held by a Result.Failure without wrapping it. Any other value returns
     * normally.
     */
    public static final void throwIfFailed(Object obj) {
        try {
            if (obj instanceof Result.Failure) {
                throw ((Result.Failure) obj).exception;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * A header name must be non-empty and use only printable ASCII from '!' to '~', so space is
     * excluded. Example: "X Token" fails at index 1, and the message shows the character as 0x20.
     */
    public static void checkHeaderName(final String name) {
        if (name.length() <= 0) {
            throw new IllegalArgumentException("name is empty");
        }
        int limit = name.length();
        for (int i2 = 0; i2 < limit; i2++) {
            char c = name.charAt(i2);
            if ('!' > c || c >= '\u007f') {
                String x = Util.format("Unexpected char %#04x at %d in header name: %s", (int) c, i2, name);
                throw new IllegalArgumentException(x);
            }
        }
    }

    /**
     * A value may contain tab and printable ASCII, space included; any other character throws. The
     * message includes the value only when Util.isSensitiveHeader(name) is false, so values under
     * the names it flags stay out of the exception text.
     */
    public static void checkHeaderValue(String value, String name) {
        int length = value.length();
        for (int i2 = 0; i2 < length; i2++) {
            char c = value.charAt(i2);
            if (c != '\t' && (' ' > c || c >= '\u007f')) {
                String message = new StringBuilder()
                        .append(Util.format("Unexpected char %#04x at %d in %s value", Integer.valueOf(c), Integer.valueOf(i2), name))
                        .append(Util.isSensitiveHeader(name) ? "" : ": ".concat(value)).toString();
                throw new IllegalArgumentException(message);
            }
        }
    }

    /**
     * Encodes the string as a request body. With no content type, it uses UTF-8 and the body has
     * no type. A type that declares a charset uses that charset. A type without one gets ";
     * charset=utf-8" appended and is parsed again with SessionHelper.parseMediaType; an
     * IllegalArgumentException there leaves the body untyped. Example: "text/plain" becomes
     * "text/plain; charset=utf-8", and the text is encoded as UTF-8.
     */
    public static RequestBody createRequestBody(String toRequestBody, MediaType contentType) {
        Charset charset = Charsets.UTF_8;
        if (contentType != null) {
            Charset declared = contentType.charset(null);
            if (declared == null) {
                String str = contentType + "; charset=utf-8";
                try {
                    contentType = SessionHelper.parseMediaType(str);
                } catch (IllegalArgumentException unused) {
                    contentType = null;
                }
            } else {
                charset = declared;
            }
        }
        byte[] asRequestBody = toRequestBody.getBytes(charset);
        int length = asRequestBody.length;
        Util.checkOffsetAndCount(asRequestBody.length, 0, length);
        return RequestBody.Companion.create(asRequestBody, contentType, 0, length);
    }

    public abstract void onError(Throwable error);

    public abstract void onResponse(MetadataRepo value);

    public abstract List loadCookies(String host, List cookies);

    /**
     * try blocks here yield either the value or this wrapper, and callers tell them apart with
     * instanceof Result.Failure.
     */
    public static final Object wrapFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static final String currentVersionLabel(MainActivity activity) {
        // Cuts the hard-coded version string at its first '-': "1.0.169-test" becomes "v1.0.169".
        return "v".concat(StringsKt.substringBefore("1.0.169-test", '-', "1.0.169-test"));
    }

    /**
     * Shows "HH:mm" for a time on the current day and "MM-dd HH:mm" otherwise, comparing days in
     * the device time zone. Input that does not parse as "yyyy-MM-dd HH:mm:ss" returns
     * the first 5 chars of rawTime instead.
     */
    public static final String formatTimestamp(String rawTime) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Object parsedTime;
        try {
            // The input is trimmed before parsing, and Locale.CHINA fixes the format regardless of
            // the device locale.
            Date parsed = input.parse(StringsKt.trim((CharSequence) rawTime).toString());
            parsedTime = parsed != null ? Long.valueOf(parsed.getTime()) : null;
        } catch (Throwable th) {
            parsedTime = wrapFailure(th);
        }
        // A null parse result is handled like a failure and falls through to the five-character
        // fallback.
        Long parsedTimestamp = (Long) (!(parsedTime instanceof Result.Failure) ? parsedTime : null);
        if (parsedTimestamp != null) {
            long epochMillis = parsedTimestamp;
            // Same-day test: it compares the yyyyMMdd strings of the parsed instant and of now,
            // both in the default time zone.
            boolean isToday = Intrinsics.areEqual(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(epochMillis)),
                    new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
            String formatted = new SimpleDateFormat(isToday ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(new Date(epochMillis));
            return formatted;
        }
        // take returns the whole string when it is shorter than 5 characters.
        return StringsKt.take(rawTime, 5);
    }

    public static final int dpToPx(MainActivity this_dpToPx, int dp) {
        // Truncates toward zero. 3 dp at density 1.5 is 4.5, which becomes 4; 16 dp at 2.75
        // becomes 44.
        int value = (int) (dp * this_dpToPx.getResources().getDisplayMetrics().density);
        return value;
    }

    public static final void saveLatestCode(MainActivity this_saveLatestCode, int code) {
        int now;
        SharedPreferences sp = this_saveLatestCode.getSharedPreferences("app_update", 0);
        // Zero or a negative code clears latest_code, but writes only when a non-zero value is
        // stored, so nothing is committed when there is nothing to remove. A positive code is
        // stored as is.
        if (code <= 0) {
            now = sp.getInt("latest_code", 0);
            if (now == 0) {
                return;
            }
            sp.edit().remove("latest_code").apply();
        } else {
            sp.edit().putInt("latest_code", code).apply();
        }
    }

    /**
     * Writes the xlsx bytes and returns a message for the user, or null on any failure. On API 29
     * and above, it creates a MediaStore Downloads entry in a subfolder named by a string resource
     * and formats the message from another resource with folder and name. Below API 29, it writes
     * to the app's external Downloads folder, or its internal files folder, and reports the
     * absolute path.
     */
    public static final String exportXlsx(MainActivity activity, byte[] xlsx, long sessionId) {
        Object outcome;
        try {
            // The name holds the session id and today's yyyyMMdd, so exporting the same session
            // twice on one day reuses the name. On the file path, writeBytes overwrites the
            // earlier file.
            String name = "直播复盘-" + sessionId + "-" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + ".xlsx";
            AppLog.logDebug("LiveReview", "导出 xlsx 写入 name=" + name + " bytes=" + xlsx.length);
            if (Build.VERSION.SDK_INT >= 29) {
                String folder = activity.getString(2131558448);
                ContentValues values = new ContentValues();
                values.put("_display_name", name);
                values.put("mime_type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                values.put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/" + folder);
                Uri uri = activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                // A null insert result returns null without throwing.
                if (uri == null) {
                    return null;
                }
                OutputStream out = activity.getContentResolver().openOutputStream(uri);
                if (out != null) {
                    try {
                        out.write(xlsx);
                    } catch (Throwable th) {
                        // closeFinally closes the stream, attaching the write error, and the
                        // rethrow reaches the outer catch, which turns it into null.
                        CloseableKt.closeFinally(out, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(out, null);
                }
                AppLog.logDebug("LiveReview", "导出 xlsx 已写入 uri=" + uri);
                outcome = activity.getString(2131558447, folder, name);
            } else {
                File exportDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // When external storage is unavailable, getExternalFilesDir gives null and the
                // internal files folder is used.
                if (exportDir == null) {
                    exportDir = activity.getFilesDir();
                }
                File dest = new File(exportDir, name);
                FilesKt.writeBytes(dest, xlsx);
                outcome = "已保存到 " + dest.getAbsolutePath();
            }
        } catch (Throwable th) {
            // Any Throwable, including IOException and SecurityException, becomes a Failure, and
            // the method returns null.
            outcome = wrapFailure(th);
        }
        return !(outcome instanceof Result.Failure) ? (String) outcome : null;
    }

    /**
     * Hides the view (GONE) when StringsKt.isBlank(text) is true. Otherwise it shows the view with the given
     * text and color.
     */
    public static final void setTextOrHide(TextView target, String text, int color) {
        if (StringsKt.isBlank(text)) {
            target.setVisibility(8);
            return;
        }
        target.setVisibility(0);
        target.setText(text);
        target.setTextColor(color);
    }

    /**
     * Shows the end-of-session danmaku review dialog. It returns without showing anything if
     * sessionId is not positive, equals activity.lastLiveSession, or there is no token.
     * lastLiveSession is updated after show, so later calls for the same session do nothing.
     * Loading starts at the end through updateExportProgress.
     */
    public static final void showDanmakuExportDialog(MainActivity this_showDanmuExportDialog, final long sessionId) {
        if (sessionId <= 0 || sessionId == this_showDanmuExportDialog.lastLiveSession) {
            return;
        }
        String token = SessionHelper.token;
        if (token == null || StringsKt.isBlank(token)) {
            return;
        }
        MainActivity ctx = this_showDanmuExportDialog;
        float d = ctx.getResources().getDisplayMetrics().density;
        int ink1 = Color.parseColor("#111316");
        int ink2 = Color.parseColor("#555555");
        int gray2 = Color.parseColor("#888888");
        int blue1 = Color.parseColor("#0066FF");

        Dialog d2 = new Dialog(ctx);
        d2.requestWindowFeature(1);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(1);
        root.setBackgroundResource(2131165299);
        int padH = (int) (16 * d);
        int padV = (int) (14 * d);
        root.setPadding(padH, padV, padH, padV);

        TextView head = ErrorReporter.newTextView(ctx, "正在汇总本场弹幕…");
        Resources resources = head.getResources();
        head.setTextSize(0, resources.getDimension(2131099744));
        head.setTypeface(head.getTypeface(), 1);
        head.setTextColor(ink1);
        head.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));

        TextView close = ErrorReporter.newTextView(ctx, "✕");
        Resources resources2 = close.getResources();
        close.setTextSize(0, resources2.getDimension(2131099759));
        close.setTextColor(gray2);
        close.setGravity(17);
        int large = (int) (8 * d);
        int small = (int) (4 * d);
        int tiny = (int) (2 * d);
        close.setPadding(large, small, tiny, small);
        close.setOnClickListener(new DismissDialogListener(d2, 1));

        // Shared only with ExportClickListener, which gets it together with the export link, the
        // status line, the colors and the token.
        Ref.BooleanRef exportBusy = new Ref.BooleanRef();

        TextView exportLink = ErrorReporter.newTextView(ctx, "导出表格");
        Resources resources3 = exportLink.getResources();
        exportLink.setTextSize(0, resources3.getDimension(2131099744));
        exportLink.setTextColor(blue1);
        exportLink.setGravity(17);
        int medium = (int) (6 * d);
        int wide = (int) (10 * d);
        exportLink.setPadding(medium, small, wide, small);

        exportLink.setClickable(true);
        // The export link starts hidden; DanmuLoader receives it as exportBtn.
        exportLink.setVisibility(8);

        LinearLayout headerRow = new LinearLayout(ctx);
        headerRow.setOrientation(0);
        headerRow.setGravity(16);

        headerRow.addView(head);
        headerRow.addView(exportLink);
        headerRow.addView(close);
        root.addView(headerRow);

        TextView hint = new TextView(ctx);
        Resources resources4 = hint.getResources();
        hint.setTextSize(0, resources4.getDimension(2131099747));
        hint.setTextColor(ink2);
        hint.setLineSpacing(tiny, 1.0f);
        hint.setPadding(0, large, 0, 0);
        hint.setText("稍等一下，马上就好");
        root.addView(hint);

        TextView status = new TextView(ctx);
        Resources resources5 = status.getResources();
        status.setTextSize(0, resources5.getDimension(2131099747));
        status.setTextColor(blue1);
        status.setPadding(0, medium, 0, 0);
        status.setVisibility(8);
        root.addView(status);

        SvProgress progress = new SvProgress(ctx, null);
        progress.setIndeterminate(true);
        progress.setVisibility(0);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(-1, medium);
        plp.topMargin = (int) (12 * d);
        progress.setLayoutParams(plp);
        root.addView(progress);

        LinearLayout body = new LinearLayout(ctx);
        body.setOrientation(1);

        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(body);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        slp.topMargin = wide;
        scroll.setLayoutParams(slp);
        root.addView(scroll);

        // Ref holders give the listener and loader objects shared, changeable state. questions
        // starts as an empty list, generator at 0, srcRef as "" and isMine as false; the edited
        // map is shared the same way.
        Ref.ObjectRef questions = new Ref.ObjectRef();
        questions.element = EmptyList.INSTANCE;

        Ref.IntRef generator = new Ref.IntRef();

        Ref.ObjectRef srcRef = new Ref.ObjectRef();
        srcRef.element = "";

        Ref.BooleanRef isMine = new Ref.BooleanRef();

        HashMap edited = new HashMap<>();

        // editorRef and rendererRef are both created empty, because AnswerViewUpdater and
        // ReplayListRenderer refer to each other. The updater gets rendererRef before it holds
        // anything, and the renderer is then built with editorRef already filled; each reaches the
        // other only through element.
        Ref.ObjectRef editorRef = new Ref.ObjectRef();

        Ref.ObjectRef rendererRef = new Ref.ObjectRef();
        editorRef.element = new AnswerViewUpdater(head, hint, blue1, body, ctx, status, ink1, d, gray2, edited, ink2, isMine, rendererRef, close, d2, generator, token, sessionId);
        rendererRef.element = new ReplayListRenderer(head, body, questions, hint, srcRef, ctx, isMine, d, gray2, blue1, ink1, ink2, editorRef);

        d2.setContentView(root);
        // Outside touches are ignored; the window is sized to 92% by 82% of the screen.
        d2.setCanceledOnTouchOutside(false);
        Window w = d2.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(0));
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            w.setLayout((int) (dm.widthPixels * 0.92f), (int) (dm.heightPixels * 0.82f));
            w.setGravity(17);
            w.setDimAmount(0.45f);
            w.addFlags(2);
        }
        d2.show();
        this_showDanmuExportDialog.lastLiveSession = sessionId;
        // DismissReviewListener gets the activity and the session id.
        d2.setOnDismissListener(new DismissReviewListener(this_showDanmuExportDialog, sessionId));

        exportLink.setOnClickListener(new ExportClickListener(exportBusy, this_showDanmuExportDialog, exportLink, gray2, status, sessionId, blue1, token));

        // Positional mapping into updateExportProgress: hint goes in as status and the blue status
        // line as emptyTip; srcRef goes in as sessionId, rendererRef as poller, and exportLink as
        // exportBtn.
        updateExportProgress(progress, blue1, hint, head, body, ctx, status, questions, generator, srcRef, exportLink, rendererRef, token, sessionId, d);
    }

    /**
     * Installs a downloaded package after some checks. When the archive's package name can be
     * read, it must match this app, and its version code must not be below 169, the installed
     * code. A mismatch logs, shows a dialog and stops. The install is deferred when
     * SessionSettings.pendingSync is true or permission is missing, and installer errors are
     * recorded the same way.
     */
    public static final void installDownloadedApk(MainActivity activity, File apk, int code) {
        if (!apk.exists()) return;
        String block = null;
        PackageInfo archiveInfo = activity.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        String packageName = archiveInfo != null ? archiveInfo.packageName : null;
        if (packageName != null) {
            if (!packageName.equals(activity.getPackageName())) {
                block = "安装包与当前应用不匹配（当前 " + activity.getPackageName() + "，安装包 " + packageName + "），请联系客服。";
            } else {
                int apkCode;
                // getLongVersionCode is used on API 28 and above and narrowed to int; older levels
                // read the int versionCode field.
                if (Build.VERSION.SDK_INT >= 28) {
                    apkCode = (int) archiveInfo.getLongVersionCode();
                } else {
                    apkCode = archiveInfo.versionCode;
                }
                if (apkCode < 169) {
                    block = ErrorReporter.concat("安装包版本（", apkCode, "）低于当前已装版本（169），请下载最新安装包。");
                }
            }
        }
        if (block != null) {
            AppLog.logWarn("Update", block);
            showSimpleDialog(activity, "无法更新", block);
            return;
        }
        if (SessionSettings.pendingSync) {
            pendingInstallFile = apk;
            pendingInstallCode = code;
            AppLog.logInfo("Update", "直播中，安装延后：" + apk.getName());
            return;
        }
        if (!AppUpdater.canInstallPackages(activity)) {
            pendingInstallFile = apk;
            pendingInstallCode = code;
            AppLog.logInfo("Update", "缺「安装未知应用」权限，引导授权：" + apk.getName());
            // The permission dialog's first button uses DialogClickListener(activity, 1); "稍后"
            // only closes. Back cancels it, but an outside touch does not.
            Dialog dIcon = new AlertDialog.Builder(activity).setTitle("需要开启安装权限").setMessage("新版本已下载完成，还差最后一步：\n\n系统设置 → 安装未知应用 → " + activity.getString(2131558434) + " → 允许\n\n开启后返回本页会自动打开安装界面。").setPositiveButton("去开启", new DialogClickListener(activity, 1)).setNegativeButton("稍后", null).create();

            dIcon.setCancelable(true);
            dIcon.setCanceledOnTouchOutside(false);

            dIcon.show();
            return;
        }
        Object outcome;
        try {
            AppUpdater.installApk(activity, apk);
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            outcome = wrapFailure(th);
        }
        // Takes the exception out of a Failure; success leaves error null and records nothing.
        Throwable error = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
        if (error != null) {
            ErrorReporter.logFailure("调起安装器失败：", error.getMessage(), "Update");
            pendingInstallFile = apk;
            pendingInstallCode = code;
        }
    }

    /**
     * Maps exceptions to messages for the user. ApiException and unmatched types use their own
     * message, or fallback when it is null or blank. The order matters: the four network types are
     * all IOException subclasses, so the generic IOException check must come after them. Example:
     * SocketTimeoutException gives the timeout text, while a plain IOException gives the generic
     * network text and its message is ignored.
     */
    public static final String friendlyErrorMessage(Exception error, String fallback) {
        if (error instanceof ApiException) {
            String message = error.getMessage();
            if (message == null) {
                return fallback;
            }
            return StringsKt.isBlank(message) ? fallback : message;
        } else if (error instanceof UnknownHostException) {
            return "网络连接失败，请检查手机网络后重试";
        } else {
            if (error instanceof SocketTimeoutException) {
                return "网络超时，请检查网络后重试";
            }
            if (error instanceof ConnectException) {
                return "无法连接服务器，请检查网络后重试";
            }
            if (error instanceof SSLException) {
                return "安全连接失败，请稍后重试";
            }
            if (error instanceof IOException) {
                return "网络异常，请稍后重试";
            }
            String message2 = error.getMessage();
            if (message2 == null) {
                return fallback;
            }
            return StringsKt.isBlank(message2) ? fallback : message2;
        }
    }

    public static void showErrorOnActivity(ActivityHost host, String message) {
        // Casts host to MainActivity, so any other ActivityHost throws ClassCastException here.
        MainActivity this_showError = (MainActivity) host;
        this_showError.liveStarting = false;
        this_showError.pendingPage = message;
        this_showError.retryCount = 0;
        this_showError.autoplay = false;
        // The flags are reset before refreshHomePage, so the refreshed page sees the stopped state
        // and pendingPage holding message.
        this_showError.refreshHomePage();
        this_showError.showShortToast(message);
    }

    /**
     * Returns true when a broadcast must not start. It blocks only if latestUpdateInfo says
     * hasUpdate and its version code is above 169. If that code is already downloading, a toast is
     * shown; otherwise a dialog offers the update through SwitchAccountTask with the info.
     */
    public static final boolean blockBroadcastIfOutdated(MainActivity this_blockIfVersionOutdated) {
        AppUpdateInfo info = latestUpdateInfo;
        if (info == null) return false;
        if (!info.hasUpdate || info.versionCode <= 169) return false;

        int vcc = info.versionCode;
        AppLog.logWarn("Update", "开播被拦：本机 vc169 < 云端 vc" + vcc);

        if (downloadingCode == vcc) {
            this_blockIfVersionOutdated.showShortToast("正在更新到最新版，请稍候…");
            return true;
        }

        String currentVer = currentVersionLabel(this_blockIfVersionOutdated);
        String vn = info.versionName;

        // Example size texts: 15,728,640 bytes is at least 1,048,576, so it reads "15.0 MB";
        // 512,000 gives "500 KB"; 0 or less keeps the vague default. String.format uses the
        // default locale, so the decimal separator can differ.
        String sizeStr = "数 MB";
        long sz = info.fileSize;
        if (sz >= 1073741824L) {
            sizeStr = String.format("%.2f GB", sz / 1024.0 / 1024.0 / 1024.0);
        } else if (sz >= 1048576L) {
            sizeStr = String.format("%.1f MB", sz / 1024.0 / 1024.0);
        } else if (sz >= 1024L) {
            sizeStr = String.format("%.0f KB", sz / 1024.0);
        } else if (sz > 0L) {
            sizeStr = sz + " B";
        }

        DialogFactory.showDialog(this_blockIfVersionOutdated, "需要更新后才能开播",
                ErrorReporter.appendAndBuild(new StringBuilder("当前版本 ").append(currentVer)
                        .append(" 已停止服务。\n最新版本：").append(vn).append("（").append(vcc)
                        .append("）\n\n更新后即可正常开播，安装包只有 "), sizeStr, "，很快。"),
                null, new DialogButton("立即更新", ButtonStyle.PRIMARY, new SwitchAccountTask(this_blockIfVersionOutdated, 4, info)), null, false, null, null, 424);

        return true;
    }

    /**
     * Logs msg with the current thread name and at most eight caller frames, to AppLog and to
     * Log.w, both under "LiveGuard".
     */
    public static void logWithCallerStack(String msg) {
        StackTraceElement[] frames = new Throwable().getStackTrace();
        // 跳过本方法自身，取其后最近的 8 层调用
        int count = frames.length - 1;
        if (count < 0) {
            count = 0;
        }
        if (count < 0) {
            throw new IllegalArgumentException(ErrorReporter.concat("Requested element count ", count, " is less than zero."));
        }
        List tail;
        if (count == 0) {
            tail = EmptyList.INSTANCE;
        } else {
            int length = frames.length;
            if (count >= length) {
                tail = ArraysKt.toList(frames);
            } else if (count == 1) {
                tail = singletonListOf(frames[length - 1]);
            } else {
                ArrayList list = new ArrayList<>(count);
                for (int i = length - count; i < length; i++) {
                    list.add(frames[i]);
                }
                tail = list;
            }
        }

        // Frames are formatted by DebugFormatter.STACK_FRAME and joined with a newline and "at"
        // prefix, giving a stack-trace look.
        String top = CollectionsKt.joinToString(CollectionsKt.take(tail, 8), "\n    at ", "", "", -1, "...", DebugFormatter.STACK_FRAME);

        String msgWithTrace = msg + " | thread=" + Thread.currentThread().getName() + "\n    at " + top;

        AppLog.logWarn("LiveGuard", msgWithTrace);

        // A Throwable from Log.w is caught and dropped, so this logging never throws into the
        // caller.
        try {
            Log.w("LiveGuard", msgWithTrace);
        } catch (Throwable th) {
            wrapFailure(th);
        }
    }

    /**
     * Formats nanoseconds as a right-aligned 6-character string, rounding half away from zero in
     * the chosen unit. Magnitudes below 999,500 use µs, below 999,500,000 use ms, and larger ones
     * use s with a trailing space. Examples: 1,500 gives "  2 µs", 1,234,567 gives "  1 ms",
     * 2,600,000,000 gives "  3 s ", and -1,500 gives " -2 µs".
     */
    public static final String formatDuration(long nanos) {
        String str;
        if (nanos > -999500000) {
            if (nanos > -999500) {
                // Non-positive values subtract 500 so negatives round away from zero. 0 gives
                // -500/1000, which Java truncates to 0, so the result is "0 µs".
                if (nanos <= 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append((nanos - 500) / 1000);
                    sb.append(" µs");
                    str = sb.toString();
                } else if (nanos >= 999500) {
                    if (nanos < 999500000) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append((nanos + 500000) / 1000000);
                        sb2.append(" ms");
                        str = sb2.toString();
                    } else {
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append((nanos + 500000000) / 1000000000);
                        sb3.append(" s ");
                        str = sb3.toString();
                    }
                } else {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append((nanos + 500) / 1000);
                    sb4.append(" µs");
                    str = sb4.toString();
                }
            } else {
                StringBuilder sb5 = new StringBuilder();
                sb5.append((nanos - 500000) / 1000000);
                sb5.append(" ms");
                str = sb5.toString();
            }
        } else {
            StringBuilder sb6 = new StringBuilder();
            sb6.append((nanos - 500000000) / 1000000000);
            sb6.append(" s ");
            str = sb6.toString();
        }

        String percentage = String.format("%6s", new Object[]{str});
        return percentage;
    }

    /**
     * Sets the distance from the view's top to its first baseline. API 28 and above use the
     * platform setter. Below that, the top padding becomes top plus the ascent, which is negative;
     * the font's top metric is used instead when includeFontPadding is on. Example: top 40 with
     * ascent -30 gives padding 10. A top of 25 is at most 30, so nothing changes. Negative input
     * throws.
     */
    public static void padTextTop(TextView view, int top) {
        if (top < 0) throw new IllegalArgumentException();
        if (Build.VERSION.SDK_INT >= 28) {
            view.setFirstBaselineToTopHeight(top);
            return;
        }
        Paint.FontMetricsInt paintFontMetricsInt = view.getPaint().getFontMetricsInt();
        int fontAscent = view.getIncludeFontPadding() ? paintFontMetricsInt.top : paintFontMetricsInt.ascent;
        if (top <= Math.abs(fontAscent)) return;
        view.setPadding(view.getPaddingLeft(), top + fontAscent, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Sets the bottom padding to bottom minus the descent, using the font's bottom metric when
     * includeFontPadding is on. Example: bottom 20 with descent 8 gives padding 12; a bottom of 8
     * or less leaves the padding unchanged.
     */
    public static void padTextBottom(TextView view, int bottom) {
        if (bottom < 0) throw new IllegalArgumentException();
        Paint.FontMetricsInt fontMetricsInt = view.getPaint().getFontMetricsInt();
        int paintBottom = view.getIncludeFontPadding() ? fontMetricsInt.bottom : fontMetricsInt.descent;
        if (bottom <= Math.abs(paintBottom)) return;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom - paintBottom);
    }

    /**
     * Adds extra spacing so the line height reaches height, keeping the multiplier at 1. Example:
     * a natural height of 50 with 60 requested adds 10, and 40 requested adds -10, which tightens
     * the lines.
     */
    public static void setLineSpacingTo(TextView view, int height) {
        if (height < 0) throw new IllegalArgumentException();
        int naturalLineHeight = view.getPaint().getFontMetricsInt(null);
        if (height == naturalLineHeight) return;
        int extra = height - naturalLineHeight;
        view.setLineSpacing(extra, 1f);
    }

    /**
     * Builds PrecomputedTextCompat.Params that match the view. API 28 and above wrap the platform
     * params. Below that, it copies the view's paint, so later paint changes on the view do not
     * affect the params, and takes the view's break strategy and hyphenation frequency. A password
     * transformation forces LTR direction.
     */
    public static PrecomputedTextCompat.Params getTextMetricsParams(TextView view) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 28) {
            return new PrecomputedTextCompat.Params(view.getTextMetricsParams());
        }

        TextPaint sDefaultTextPaint = new TextPaint(view.getPaint());
        TextDirectionHeuristic sTextDir = TextDirectionHeuristics.FIRSTSTRONG_LTR;

        int breakStrategy = view.getBreakStrategy();
        int hyphenationFrequency = view.getHyphenationFrequency();

        if (!(view.getTransformationMethod() instanceof PasswordTransformationMethod)) {
            if (sdk < 28 || (view.getInputType() & 15) != 3) {
                boolean rtlLayout = view.getLayoutDirection() == 1;
                // Text-direction values 2 to 7 map one-to-one to the heuristics shown. Any other
                // value falls back to first-strong: RTL when the layout direction is 1, otherwise
                // LTR.
                switch (view.getTextDirection()) {
                    case 2:
                        sTextDir = TextDirectionHeuristics.ANYRTL_LTR;
                        break;
                    case 3:
                        sTextDir = TextDirectionHeuristics.LTR;
                        break;
                    case 4:
                        sTextDir = TextDirectionHeuristics.RTL;
                        break;
                    case 5:
                        sTextDir = TextDirectionHeuristics.LOCALE;
                        break;
                    case 6:
                        sTextDir = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                        break;
                    case 7:
                        sTextDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        break;
                    default:
                        sTextDir = rtlLayout ? TextDirectionHeuristics.FIRSTSTRONG_RTL : TextDirectionHeuristics.FIRSTSTRONG_LTR;
                        break;
                }
            } else {
                String languageScript = DecimalFormatSymbols.getInstance(view.getTextLocale()).getDigitStrings()[0];
                byte directionality = Character.getDirectionality(languageScript.codePointAt(0));
                if (directionality != 1 && directionality != 2) {
                    sTextDir = TextDirectionHeuristics.LTR;
                } else {
                    sTextDir = TextDirectionHeuristics.RTL;
                }
            }
        } else {
            sTextDir = TextDirectionHeuristics.LTR;
        }

        return new PrecomputedTextCompat.Params.Builder(sDefaultTextPaint).setTextDirection(sTextDir).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).build();
    }

    /**
     * Does nothing once the activity is finishing or destroyed. The single button has no action
     * and only closes.
     */
    public static void showSimpleDialog(MainActivity this_showSimpleDialog, String title, String msg) {
        if (this_showSimpleDialog.isFinishing() || this_showSimpleDialog.isDestroyed()) return;
        DialogFactory.showDialog(this_showSimpleDialog, title, msg, null, new DialogButton("知道了", ButtonStyle.PRIMARY, null), null, false, null, null, 488);
    }

    /**
     * Appends msg in double quotes and percent-escapes LF, CR and the double quote; every other
     * character is copied as is. Example: a"b, a line break, then c becomes "a%22b%0Ac".
     */
    public static void appendQuotedEscaped(String msg, StringBuilder builder) {
        builder.append('\"');
        int length = msg.length();
        for (int t = 0; t < length; t++) {
            char it = msg.charAt(t);
            String op;
            if (it == '\n') {
                op = "%0A";
            } else if (it != '\r') {
                if (it == '\"') {
                    op = "%22";
                } else {
                    builder.append(it);
                    continue;
                }
            } else {
                op = "%0D";
            }
            builder.append(op);
        }
        builder.append('\"');
    }

    /**
     * Builds Headers from alternating names and values. An odd count or a null entry throws. Each
     * entry is trimmed before checking, so ("  X-A ", " 1 ") yields the header X-A: 1. The clone
     * leaves the caller's array unchanged.
     */
    public static Headers headersOf(String... namesAndValues) {
        if (namesAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Expected alternating header names and values");
        }
        String[] trimmed = (String[]) namesAndValues.clone();
        int length = trimmed.length;
        for (int i = 0; i < length; i++) {
            String part = trimmed[i];
            if (part == null) {
                throw new IllegalArgumentException("Headers cannot be null");
            }
            trimmed[i] = StringsKt.trim((CharSequence) part).toString();
        }
        // 按名、值成对校验
        int lastName = ProgressionUtilKt.getProgressionLastElement(0, trimmed.length - 1, 2);
        // lastName is the last even index. Four entries give 2, so the pairs (0,1) and (2,3) are
        // checked; zero entries give a negative value and the loop is skipped.
        int index = 0;
        if (lastName >= 0) {
            while (true) {
                String name = trimmed[index];
                String value = trimmed[index + 1];
                checkHeaderName(name);
                checkHeaderValue(value, name);
                if (index == lastName) {
                    break;
                }
                index += 2;
            }
        }
        return Headers.of(trimmed);
    }

    /**
     * Parses a response status line. It accepts HTTP/1.0 and HTTP/1.1, where any other minor digit
     * throws, and "ICY ", which is treated as HTTP/1.0. The code is the three characters after the
     * prefix and must be followed by a space or the end of the line. Example: "HTTP/1.1 200 OK"
     * gives HTTP_1_1, 200 and "OK"; "ICY 200" gives HTTP_1_0, 200 and "".
     */
    public static StatusLine parseStatusLine(String statusLine) throws ProtocolException {
        boolean http1 = StringsKt.startsWith(statusLine, "HTTP/1.", false);
        Protocol protocol = Protocol.HTTP_1_0;
        int codeStart;
        if (http1) {
            codeStart = 9;
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            // The minor version is the character after "HTTP/1." minus '0', so "1" gives 1 and "0"
            // gives 0.
            int minorVersion = statusLine.charAt(7) - 48;
            if (minorVersion != 0) {
                if (minorVersion != 1) {
                    throw new ProtocolException("Unexpected status line: ".concat(statusLine));
                }
                protocol = Protocol.HTTP_1_1;
            }
        } else {
            if (!StringsKt.startsWith(statusLine, "ICY ", false)) {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            codeStart = 4;
        }
        int codeEnd = codeStart + 3;
        if (statusLine.length() < codeEnd) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
        int code;
        try {
            code = Integer.parseInt(statusLine.substring(codeStart, codeEnd));
        } catch (NumberFormatException ex) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
        String message;
        if (statusLine.length() > codeEnd) {
            if (statusLine.charAt(codeEnd) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            // The message starts one character after the code, skipping the space checked above.
            message = statusLine.substring(codeStart + 4);
        } else {
            message = "";
        }
        return new StatusLine(protocol, code, message);
    }

    /**
     * Token patterns for cookie-style dates. Each allows trailing non-digits, so a token like
     * "09," still matches.
     */
    private static final Pattern YEAR_PATTERN = Pattern.compile("(\\d{2,4})[^\\d]*");
    private static final Pattern MONTH_PATTERN = Pattern.compile("(?i)(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec).*");
    private static final Pattern DAY_OF_MONTH_PATTERN = Pattern.compile("(\\d{1,2})[^\\d]*");
    private static final Pattern TIME_PATTERN = Pattern.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})[^\\d]*");

    /**
     * Parses an Expires-style date from text[0, limit) into UTC epoch milliseconds. It splits
     * tokens with dateCharacterOffset and fills each field from the first token that matches,
     * trying time, then day of month, then month, then year. Example tokens: "Wed" matches
     * nothing, "09" sets day 9, "Jun" sets month 6, a four-digit token sets the year, and
     * "10:18:14" sets the time. A missing or out-of-range field throws IllegalArgumentException.
     */
    public static long parseExpires(int limit, String text) {
        int pos = dateCharacterOffset(0, limit, text, false);
        Matcher matcher = TIME_PATTERN.matcher(text);
        int year = -1;
        int hour = -1;
        int dayOfMonth = -1;
        int month = -1;
        int minute = -1;
        int second = -1;
        while (pos < limit) {
            int end = dateCharacterOffset(pos + 1, limit, text, true);
            matcher.region(pos, end);
            // Each field is filled only once (the == -1 tests), so after the day is set, a later
            // one- or two-digit number can only become the year.
            if (hour == -1 && matcher.usePattern(TIME_PATTERN).matches()) {
                hour = Integer.parseInt(matcher.group(1));
                minute = Integer.parseInt(matcher.group(2));
                second = Integer.parseInt(matcher.group(3));
            } else if (dayOfMonth == -1 && matcher.usePattern(DAY_OF_MONTH_PATTERN).matches()) {
                dayOfMonth = Integer.parseInt(matcher.group(1));
            } else if (month == -1 && matcher.usePattern(MONTH_PATTERN).matches()) {
                Pattern monthPattern = MONTH_PATTERN;
                String monthName = matcher.group(1).toLowerCase(Locale.US);
                // The month is the name's index in the pattern source divided by 4. "jan" sits at
                // index 5, giving 1, and "dec" at 49, giving 12. The match is lowercased first,
                // because (?i) also accepts forms like "JUN".
                month = StringsKt.indexOf((CharSequence) monthPattern.pattern(), monthName, 0, false) / 4;
            } else if (year == -1 && matcher.usePattern(YEAR_PATTERN).matches()) {
                year = Integer.parseInt(matcher.group(1));
            }
            // Skips the delimiters after the token to reach the start of the next one.
            pos = dateCharacterOffset(end + 1, limit, text, false);
        }
        // 两位年份：70-99 视为 19xx，0-69 视为 20xx
        if (70 <= year && year < 100) {
            year += 1900;
        }
        if (year >= 0 && year < 70) {
            year += 2000;
        }
        // This also rejects -1, which remains when no token matched the year pattern.
        if (year < 1601) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (month == -1) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (1 > dayOfMonth || dayOfMonth >= 32) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (hour < 0 || hour >= 24) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (minute < 0 || minute >= 60) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (second < 0 || second >= 60) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Calendar calendar = new GregorianCalendar(Util.UTC);
        // A non-lenient calendar makes getTimeInMillis throw IllegalArgumentException for a day
        // that does not exist in the month, instead of rolling over into the next month.
        calendar.setLenient(false);
        calendar.set(1, year);
        // month is 1-based here; the calendar field takes month - 1.
        calendar.set(2, month - 1);
        calendar.set(5, dayOfMonth);
        calendar.set(11, hour);
        calendar.set(12, minute);
        calendar.set(13, second);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Finds the emoji metadata inside a font file and returns a MetadataList over it. It walks the
     * table directory to the 'meta' table, searches its data maps for an 'Emji' or 'emji' tag, and
     * reads the flatbuffer root there. A missing table or tag throws IOException.
     */
    public static MetadataList readMetadata(MappedByteBuffer buffer) throws IOException {
        // The duplicate has its own position and byte order, so seeking and switching to
        // little-endian below do not change the caller's buffer.
        ByteBuffer copy = buffer.duplicate();
        copy.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) copy).position(copy.position() + 4);
        // The table count is read as unsigned 16 bits; a count above 100 is rejected.
        int tableCount = copy.getShort() & 0xffff;
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        ((Buffer) copy).position(copy.position() + 6);
        int dataIndex = 0;
        int tableIndex = 0;
        long metaOffset;
        while (true) {
            if (tableIndex >= tableCount) {
                metaOffset = -1L;
                break;
            }
            // Each 16-byte table record is read as tag, 4 skipped bytes, an unsigned 32-bit
            // offset, and 4 more skipped bytes. Before the first record, the header gave up 4
            // skipped bytes, the count, and 6 skipped bytes.
            int tag = copy.getInt();
            ((Buffer) copy).position(copy.position() + 4);
            metaOffset = copy.getInt() & 0xffffffffL;
            ((Buffer) copy).position(copy.position() + 4);
            // 'meta' 表
            if (1835365473 == tag) {
                break;
            }
            tableIndex++;
        }
        // -1 means no 'meta' record was found, so the method falls through to the IOException.
        if (metaOffset != -1L) {
            // A relative jump from the current position to the start of the 'meta' table; 12 more
            // bytes are then skipped before the 32-bit map count.
            int skip = (int) (metaOffset - copy.position());
            ((Buffer) copy).position(copy.position() + skip);
            ((Buffer) copy).position(copy.position() + 12);
            long dataCount = copy.getInt() & 0xffffffffL;
            while (dataIndex < dataCount) {
                // Each 12-byte map entry is tag, an offset from the start of the 'meta' table, and
                // a skipped length.
                int tag = copy.getInt();
                long dataOffset = copy.getInt() & 0xffffffffL;
                copy.getInt();
                // 'Emji' 或 'emji' 数据
                if (1164798569 != tag && 1701669481 != tag) {
                    dataIndex++;
                    continue;
                }
                ((Buffer) copy).position((int) (dataOffset + metaOffset));
                MetadataList metadata = new MetadataList();
                // The flatbuffer data is little-endian. The root offset is read at the current
                // position without moving it, and the root table starts that many bytes further
                // on.
                copy.order(ByteOrder.LITTLE_ENDIAN);
                int rootOffset = copy.getInt(copy.position());
                int tablePos = copy.position() + rootOffset;
                return metadata.__assign(tablePos, copy);
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    public static final String normalizeLiveUrl(String raw) {
        String cleaned = Pattern.compile("[\\s\\u200B\\uFEFF]+").matcher(raw).replaceAll("");
        if (cleaned.length() == 0) {
            return "https://live.douyin.com/";
        }
        // 纯数字视为房间号
        if (Pattern.compile("\\d{4,20}").matcher(cleaned).matches()) {
            return "https://live.douyin.com/".concat(cleaned);
        }
        Regex schemeRegex = new Regex("https?://");
        if (cleaned.length() < 0) {
            throw new IndexOutOfBoundsException("Start index out of bounds: 0, input length: " + cleaned.length());
        }
        Sequence matches = schemeRegex.findAll(cleaned, 0);
        Iterator matchIterator = matches.iterator();
        // 取最后一个 scheme 出现处之后的部分
        Object last;
        // The loop keeps the last match, so a shared text with leading words or several links
        // keeps only the final link.
        if (matchIterator.hasNext()) {
            do {
                last = matchIterator.next();
            } while (matchIterator.hasNext());
        } else {
            last = null;
        }
        MatchResult lastMatch = (MatchResult) last;
        if (lastMatch != null) {
            IntRange found = lastMatch.getRange();
            cleaned = cleaned.substring(found.getFirst());
        }
        String withScheme = Pattern.compile("^(https?://)+", 66).matcher(cleaned).replaceAll("https://");
        // substringAfter returns the whole string when "://" is absent, so input without a scheme
        // keeps all its text.
        String hostAndPath = StringsKt.trimEnd(StringsKt.substringAfter(withScheme, "://", withScheme), new char[]{'/'});
        if (hostAndPath.length() == 0) {
            return "https://live.douyin.com/";
        }
        return "https://".concat(hostAndPath);
    }

    /**
     * No elements returns EmptySet.INSTANCE, and one element gives an immutable Collections.singleton. More
     * elements give a LinkedHashSet that keeps first-seen order and drops duplicates.
     */
    public static Set setOf(Object... elements) {
        int length = elements.length;
        Set result = EmptySet.INSTANCE;
        if (length > 0) {
            int count = elements.length;
            if (count != 0) {
                int i = 0;
                if (count != 1) {
                    // Sized with mapCapacity for the element count, so adding every element does
                    // not force a resize.
                    result = new LinkedHashSet<>(MapsKt.mapCapacity(elements.length));
                    int size = elements.length;
                    for (; i < size; i++) {
                        result.add(elements[i]);
                    }
                } else {
                    result = Collections.singleton(elements[0]);
                }
            }
        }
        return result;
    }

    public static final void logTaskEvent(Task task, TaskQueue queue, String message) {
        // Logs at FINE level: the queue name, the message left-aligned and padded to 22
        // characters, then the task name.
        TaskRunner.Companion.getLogger().fine(queue.getName$okhttp() + " " + String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1)) + ": " + task.getName());
    }

    public static ActionMode.Callback unwrapCustomSelectionActionModeCallback(ActionMode.Callback callback) {
        return TextViewCompat.unwrapCustomSelectionActionModeCallback(callback);
    }

    /**
     * Delegates to TextViewCompat, which takes the view first; this method's order is reversed.
     */
    public static ActionMode.Callback wrapCustomSelectionActionModeCallback(ActionMode.Callback callback, TextView view) {
        int sdk = Build.VERSION.SDK_INT;
        return TextViewCompat.wrapCustomSelectionActionModeCallback(view, callback);
    }

    /**
     * Null-safe comparison. The same reference, including two nulls, gives 0, and null sorts
     * before any non-null value; otherwise it uses compareTo.
     */
    public static int compareValues(Comparable first, Comparable second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    /**
     * Scans text[pos, limit) for the first character whose date-character status equals !invert.
     * With invert false, that is the start of a token; with invert true, the first delimiter after
     * it. Date characters are digits, ASCII letters, the colon, control characters other than tab,
     * and anything from 0x7f up; space, tab, commas, hyphens and slashes are delimiters. Example:
     * in "09 Jun", a scan from 0 with invert false returns 0, and a scan from 1 with invert true
     * returns 2.
     */
    public static int dateCharacterOffset(int pos, int limit, String text, boolean invert) {
        for (; pos < limit; pos++) {
            char c = text.charAt(pos);
            boolean dateCharacter = c < ' ' && c != '\t' || c >= '\u007f' || '0' <= c && c < ':'
                    || 'a' <= c && c < '{' || 'A' <= c && c < '[' || c == ':';
            if (dateCharacter == !invert) {
                return pos;
            }
        }
        return limit;
    }

    public static boolean dispatchUnhandledKeyEvent(View view, KeyEvent event) {
        // The per-view manager kept in the view tag is AndroidX's package-private
        // ViewCompat.UnhandledKeyEventManager; its public entry point does this work.
        return KeyEventDispatcher.dispatchBeforeHierarchy(view, event);
    }

    /**
     * Dispatches a key event through the component's base path. A null component gives false, and
     * API 28 and above delegate straight to superDispatchKeyEvent. Below that, an Activity runs
     * onUserInteraction, may pass the event to its action bar, then to the window, to
     * unhandled-key listeners on the decor view, and last to KeyEvent.dispatch. A Dialog first
     * tries its OnKeyListener, read by reflection. Any other callback tries the view's
     * unhandled-key listeners, then the component.
     */
    public static boolean dispatchKeyEvent(KeyEventDispatcher.Component component, View view, Window.Callback callback, KeyEvent event) {
        boolean handled = false;
        if (component == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return component.superDispatchKeyEvent(event);
        }
        KeyEvent.DispatcherState state = null;
        // result starts true and changes only to KeyEvent.dispatch's return, so the Activity and
        // Dialog paths report true whenever an earlier stage consumed the event.
        boolean result = true;
        if (callback instanceof Activity) {
            Activity activity = (Activity) callback;
            activity.onUserInteraction();
            Window window = activity.getWindow();
            // Only with window feature 8, key code 82 and a non-null action bar is the reflective
            // onMenuKeyEvent tried; a true return ends dispatch there.
            if (window.hasFeature(8)) {
                ActionBar actionBar = activity.getActionBar();
                if (event.getKeyCode() == 82 && actionBar != null) {
                    // The method lookup happens once per process. If it is missing,
                    // onMenuKeyEventMethod stays null and the action bar step is skipped from then
                    // on.
                    if (!onMenuKeyEventFetched) {
                        try {
                            onMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException ignored) {
                        }
                        onMenuKeyEventFetched = true;
                    }
                    Method method = onMenuKeyEventMethod;
                    if (method != null) {
                        try {
                            Object value = method.invoke(actionBar, event);
                            if (value != null) {
                                handled = (Boolean) value;
                            }
                        } catch (IllegalAccessException | InvocationTargetException ignored) {
                        }
                    }
                    if (handled) {
                        return result;
                    }
                }
            }
            if (!window.superDispatchKeyEvent(event)) {
                View decorView = window.getDecorView();
                if (!KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) {
                    // Uses the decor view's dispatcher state so long presses and repeats are
                    // tracked across events; a null decor view passes a null state.
                    result = event.dispatch(activity, decorView != null ? decorView.getKeyDispatcherState() : state, activity);
                }
            }
            return result;
        }
        if (callback instanceof Dialog) {
            Dialog dialog = (Dialog) callback;
            // The field is looked up and made accessible once. If it is missing, the listener is
            // always null and dispatch goes straight to the window.
            if (!onKeyListenerFieldFetched) {
                try {
                    (onKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener")).setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                }
                onKeyListenerFieldFetched = true;
            }
            Field field = onKeyListenerField;
            DialogInterface.OnKeyListener listener;
            if (field != null) {
                try {
                    listener = (DialogInterface.OnKeyListener) field.get(dialog);
                } catch (IllegalAccessException ex) {
                    listener = null;
                }
            } else {
                listener = null;
            }
            // A listener that returns true skips every later stage, and result stays true.
            if (listener == null || !listener.onKey(dialog, event.getKeyCode(), event)) {
                Window window = dialog.getWindow();
                if (!window.superDispatchKeyEvent(event)) {
                    View decorView = window.getDecorView();
                    if (!KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) {
                        result = event.dispatch(dialog, decorView != null ? decorView.getKeyDispatcherState() : state, dialog);
                    }
                }
            }
            return result;
        }
        // For a callback that is neither Activity nor Dialog, the event is consumed by the view's
        // unhandled-key listeners or else by the component; if both decline, false is returned.
        return view != null && KeyEventDispatcher.dispatchBeforeHierarchy(view, event) || component.superDispatchKeyEvent(event) ? true : handled;
    }

    /**
     * Maps the JSSE protocol names to TlsVersion, for example "TLSv1" to TLS_1_0. Any other name
     * throws IllegalArgumentException.
     */
    public static TlsVersion tlsVersionForJavaName(String javaName) {
        switch (javaName) {
            case "TLSv1.1":
                return TlsVersion.TLS_1_1;
            case "TLSv1.2":
                return TlsVersion.TLS_1_2;
            case "TLSv1.3":
                return TlsVersion.TLS_1_3;
            case "TLSv1":
                return TlsVersion.TLS_1_0;
            case "SSLv3":
                return TlsVersion.SSL_3_0;
            default:
                throw new IllegalArgumentException("Unexpected TLS version: ".concat(javaName));
        }
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is not checked at runtime, so the original throwable propagates as is. The
        // declared RuntimeException return type lets callers write throw sneakyThrow(th), which
        // tells the compiler that the path ends there.
        throw (T) thrown;
    }
}
