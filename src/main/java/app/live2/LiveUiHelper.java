package app.live2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.lifecycle.LifecycleOwnerKt;

import app.account.SessionHelper;
import app.autoend.AppLog;
import app.autoend.ContentSync;
import app.autoend.OpsConfig;
import app.autoend.SessionSettings;
import app.autoend.TrainState;
import app.autoend.UploadSupport;
import app.autoend.VoiceModel;
import app.autoend.VoiceOption;
import app.dialog.DialogButton;
import app.knowledge.KnowledgeQaCache;
import app.knowledge.Qa;
import app.live.AddressInfo;
import app.live.BackendRoom;
import app.live.KbFallback;
import app.live.LiveApi;
import app.live.LiveType;
import app.live.RoomBrief;
import app.live.SetupStep;
import app.overlay.live.ClickHandler;
import app.ui.ActionClickListener;
import app.ui.ButtonClickListener;

import com.alvavan.app.MainActivity;
import com.alvavan.app.R;
import com.alvavan.app.ui.SvProgress;
import com.alvavan.app.ui.SvSwitch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binds and updates the pages' views, and holds the page state that the pages' tasks share.
 */
public final class LiveUiHelper {
    /** A room create is running; a second tap only logs. */
    public static boolean creatingRoom;
    /** The Q&A editor modal is bound and ready for its buttons. */
    public static boolean ready;
    /** A room switch/activation is running. */
    public static boolean busy;
    /** The rooms card is being saved. */
    public static boolean roomsBusy;
    /** A fallback speech import/save is running. */
    public static boolean isImporting;
    /** Taps on the hidden debug switch: count and time of the last one. */
    public static int retryCount;
    public static long lastFetchTime;
    /** Limits of the fallback answers, from the server (at least 1 each). */
    public static int maxInputLength = 200;
    public static int maxQaCount = 10;
    /** The default fallback answers shown when the room has none. */
    public static List emptyItems = new ArrayList();
    /** The Q&A the editor modal is editing; null while it adds a new one. */
    public static Qa editingQa;
    /** The room's fallback answers as last saved to the server. */
    public static List<String> cachedFallbackSpeeches;
    /**
     * Live-room addresses accepted besides the fixed-room check: the live sites that UrlPatterns and
     * RoomUrlParser know (a Douyin room by its number, the Channels live page), with any query or
     * further path. Any other address is unsupported.
     */
    public static final Regex urlPattern = new Regex("^https?://(live\\.douyin\\.com/\\d{4,20}|channels\\.weixin\\.qq\\.com/platform)([/?#]\\S*)?$", RegexOption.IGNORE_CASE);
    /** Sample lines to try a voice with: label and text, chosen by the line chips. */
    public static final List<Pair<String, String>> salesTips = Arrays.asList(
            new Pair<>("欢迎", "欢迎新进直播间的朋友，喜欢主播的点个关注，有问题随时在公屏上问我。"),
            new Pair<>("讲品", "这款是今天的主推，用料扎实做工细，上身效果大家可以看一下，性价比非常高。"),
            new Pair<>("促单", "库存不多了，已经拍下的朋友记得尽快付款，没抢到的扣个想要，我去申请加库存。"));

    private LiveUiHelper() {
    }

    // ---- text formats ----

    /** 1234 -> "1,234". */
    public static String formatWithCommas(int value) {
        return String.format(Locale.US, "%,d", value);
    }

    /** Minutes as "45 分钟", "2 小时", "2 小时 15 分钟"; negative values keep their sign in front. */
    public static String formatDurationLong(int minutes) {
        String sign = minutes >= 0 ? "" : "-";
        long abs = Math.abs((long) minutes);
        long hours = abs / 60L;
        int mins = (int) (abs % 60L);
        if (hours <= 0L) {
            return sign + mins + " 分钟";
        }
        String hoursText = sign + formatWithCommas((int) hours) + " 小时";
        return mins == 0 ? hoursText : hoursText + " " + mins + " 分钟";
    }

    /** A minute count as "1,234 分钟". */
    public static String formatMinutes(int minutes) {
        return formatWithCommas(minutes) + " 分钟";
    }

    /** The label of a minutes slider: "30 分钟", "1 小时 30 分钟". */
    public static String formatDuration(int minutes) {
        return formatDurationLong(minutes);
    }

    /** "2024-05-01 12:30:45" -> "05-01 12:30"; other text is returned trimmed. */
    public static String extractRoomNo(String createTime) {
        String text = createTime == null ? "" : createTime.trim();
        if (text.length() >= 16 && text.charAt(4) == '-' && text.charAt(10) == ' ') {
            return text.substring(5, 16);
        }
        return text;
    }

    /** A voice name of its letters and digits alone (spaces and symbols don't count), at most 20 long. */
    public static String cleanName(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.length() > 20 ? sb.substring(0, 20) : sb.toString();
    }

    // ---- form fields ----

    public static EditText findEditText(View root, int id) {
        return (EditText) root.findViewById(id);
    }

    public static String getTrimmedText(EditText editText) {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    /** The field's number, or the fallback when it is empty or not a number. */
    public static int parseIntOrDefault(EditText editText, int fallback) {
        try {
            return Integer.parseInt(getTrimmedText(editText));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- API results ----

    /** The parsed Q&A rows of an import answer ("items", or "qaList"), or null. */
    public static JSONArray optItemsArray(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONArray items = data.optJSONArray("items");
        return items != null ? items : data.optJSONArray("qaList");
    }

    /** Codes that mean the async entry is not there (non-JSON answer, 404/405/501): use the sync one. */
    public static boolean isRetryableError(int code) {
        return code == -1 || code == 404 || code == 405 || code == 501;
    }

    /** Opens a link in the browser; blank links do nothing. */
    public static void openUrl(Context context, String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            android.util.Log.w("LiveUi", "openUrl failed: " + e.getMessage());
        }
    }

    // ---- chips and tabs ----

    private static void styleChip(TextView chip, boolean selected) {
        float density = chip.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(99 * density);
        bg.setColor(selected ? Color.parseColor("#0066FF") : Color.parseColor("#F2F3F5"));
        chip.setBackground(bg);
        chip.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
    }

    /** Restyles the line chips for the selected line and shows that line's text in label. */
    public static void updateTabChips(List chips, TextView label, Ref.IntRef selected, View v) {
        for (int i = 0; i < chips.size(); i++) {
            styleChip((TextView) chips.get(i), i == selected.element);
        }
        if (selected.element >= 0 && selected.element < salesTips.size()) {
            label.setText(salesTips.get(selected.element).getSecond());
        }
    }

    // ---- shared plumbing ----

    /** The MainActivity a page view was inflated for, or null. */
    private static MainActivity activityOf(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof MainActivity) {
                return (MainActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    private static void setEnabledLook(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    private static void onUiThread(Activity activity, Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            activity.runOnUiThread(task);
        }
    }

    /** The result of a background call, handed back on the UI thread. */
    private interface Done {
        void run(Object value, Throwable error);
    }

    /** Runs a suspend call (e.g. a LiveApi request) on a background thread; done runs on the UI thread. */
    private static void runIo(Activity activity, Function2 call, Done done) {
        Thread thread = new Thread(() -> {
            Object value = null;
            Throwable error = null;
            try {
                value = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
            } catch (Throwable e) {
                error = e;
            }
            Object result = value;
            Throwable failure = error;
            activity.runOnUiThread(() -> done.run(result, failure));
        }, "LiveUi-io");
        thread.setDaemon(true);
        thread.start();
    }

    /** Launches a suspend block in the activity's lifecycle scope (main thread). */
    private static void launch(MainActivity activity, Function2 block) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    private static long currentRoomId() {
        BackendRoom room = SessionHelper.room;
        return room != null ? room.roomId : 0L;
    }

    private static boolean hasToken() {
        String token = SessionHelper.token;
        return token != null && !token.trim().isEmpty();
    }

    private static TextView plainRow(Context context, CharSequence text) {
        float d = density(context);
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.parseColor("#333333"));
        row.setPadding((int) (12 * d), (int) (10 * d), (int) (12 * d), (int) (10 * d));
        return row;
    }

    private static void addCard(LinearLayout list, View card) {
        float d = density(list.getContext());
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(8 * d);
        bg.setColor(Color.WHITE);
        card.setBackground(bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (8 * d);
        list.addView(card, lp);
    }

    // ---- settings page (pg-operate) ----

    /**
     * The switch with this id. The page holds each switch in a FrameLayout with that id: the
     * SvSwitch inside it is returned, created on first use. A missing id gives a detached switch
     * that reads as off.
     */
    public static SvSwitch findSwitchById(View root, int id) {
        View view = root.findViewById(id);
        if (view instanceof SvSwitch) {
            return (SvSwitch) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup host = (ViewGroup) view;
            for (int i = 0; i < host.getChildCount(); i++) {
                if (host.getChildAt(i) instanceof SvSwitch) {
                    return (SvSwitch) host.getChildAt(i);
                }
            }
            SvSwitch created = new SvSwitch(root.getContext(), null);
            host.addView(created);
            return created;
        }
        return new SvSwitch(root.getContext(), null);
    }

    private static void setField(View page, int id, String value) {
        EditText field = findEditText(page, id);
        if (field != null) {
            field.setText(value);
        }
    }

    /**
     * Fills the settings page from OpsConfig and the current room, and wires its controls: the
     * auto-end switch and slider, the save button and the forbidden words' save.
     */
    public static void bindSettingsPage(MainActivity activity, View page) {
        findSwitchById(page, R.id.opsReplySw).setCheckedQuiet(OpsConfig.smartReplyEnabled);
        setField(page, R.id.opsReplyFreq, String.valueOf(OpsConfig.replyFrequencySeconds));
        findSwitchById(page, R.id.opsReplyWithName).setCheckedQuiet(OpsConfig.smartReplyWithName);
        findSwitchById(page, R.id.opsReplyWithQuestion).setCheckedQuiet(OpsConfig.smartReplyWithQuestion);
        findSwitchById(page, R.id.opsSwitchSw).setCheckedQuiet(OpsConfig.voiceSwitchEnabled);
        setField(page, R.id.opsSwitchFreq, String.valueOf(OpsConfig.switchFrequencyMinutes));
        findSwitchById(page, R.id.opsWelcomeSw).setCheckedQuiet(OpsConfig.welcomeMessageEnabled);
        setField(page, R.id.opsWelcomeContent, OpsConfig.welcomeMessageContent);
        setField(page, R.id.opsWelcomeFreqMin, String.valueOf(OpsConfig.welcomeFrequencyMin));
        setField(page, R.id.opsWelcomeFreqMax, String.valueOf(OpsConfig.welcomeFrequencyMax));
        findSwitchById(page, R.id.opsFollowSw).setCheckedQuiet(OpsConfig.followContentEnabled);
        setField(page, R.id.opsFollowContent, OpsConfig.followContent);
        setField(page, R.id.opsFollowFreqMin, String.valueOf(OpsConfig.followFrequencyMin));
        setField(page, R.id.opsFollowFreqMax, String.valueOf(OpsConfig.followFrequencyMax));
        findSwitchById(page, R.id.opsGiftSw).setCheckedQuiet(OpsConfig.giftContentEnabled);
        setField(page, R.id.opsGiftContent, OpsConfig.giftContent);
        setField(page, R.id.opsGiftFreqMin, String.valueOf(OpsConfig.giftFrequencyMin));
        setField(page, R.id.opsGiftFreqMax, String.valueOf(OpsConfig.giftFrequencyMax));

        // Voice switching needs two voices to switch between; with fewer the page is basic and
        // its switch fields are hidden (and not read on save).
        boolean isBasic = SessionSettings.getVoiceList().size() < 2;
        View switchHost = page.findViewById(R.id.opsSwitchSw);
        if (switchHost != null) {
            switchHost.setVisibility(isBasic ? View.GONE : View.VISIBLE);
        }
        View switchFreq = page.findViewById(R.id.opsSwitchFreq);
        if (switchFreq != null) {
            switchFreq.setVisibility(isBasic ? View.GONE : View.VISIBLE);
        }

        // Auto end: the switch, the minutes slider (progress + 1 minutes, 1..240) and its label.
        SvSwitch autoEnd = findSwitchById(page, R.id.ops_ae_switch);
        SeekBar minutes = (SeekBar) page.findViewById(R.id.ops_exposure_seek);
        TextView hint = (TextView) page.findViewById(R.id.tv_ops_ae_hint);
        if (minutes != null && hint != null) {
            minutes.setMax(239);
            minutes.setOnSeekBarChangeListener(new SeekLabelUpdater(hint, autoEnd));
            autoEnd.setOnChanged((Function1) new ItemActionHandler(1, autoEnd, minutes, hint));
            minutes.setEnabled(autoEnd.checked);
            minutes.setAlpha(autoEnd.checked ? 1f : 0.45f);
            hint.setText(autoEnd.checked ? formatDuration(minutes.getProgress() + 1) : "已关闭");
            String token = SessionHelper.token;
            if (token != null && !token.trim().isEmpty()) {
                launch(activity, (scope, cont) -> ApplyAutoEndSwitchCoroutineKt.applyAutoEndSwitch(token, autoEnd, minutes, hint, (Continuation) cont));
            }
            View save = page.findViewById(R.id.btn_ops_save);
            if (save != null) {
                save.setOnClickListener(new SaveOperateConfigListener(isBasic, autoEnd, minutes, activity, page));
            }
        }

        // Forbidden words are part of the room's content.
        EditText words = findEditText(page, R.id.et_forbidden_words);
        BackendRoom room = SessionHelper.room;
        if (words != null) {
            String current = room != null ? room.scriptForbiddenWords : null;
            words.setText(current != null ? current : "");
        }
        View saveWords = page.findViewById(R.id.btn_bind_submit);
        if (saveWords != null && words != null) {
            saveWords.setOnClickListener(v -> {
                String token = SessionHelper.token;
                BackendRoom target = SessionHelper.room;
                if (token == null || token.trim().isEmpty() || target == null) {
                    activity.showShortToast("请先登录并加载直播间");
                    return;
                }
                setEnabledLook(v, false);
                String text = getTrimmedText(words);
                long roomId = target.roomId;
                launch(activity, (scope, cont) -> new ForbiddenWordSync(token, roomId, v, text, activity).invoke((Continuation) cont));
            });
        }
    }

    /** Shows the server's reminders about the content just saved; nothing when there are none. */
    public static void showWarnings(MainActivity activity, List<String> warnings) {
        if (warnings == null || warnings.isEmpty()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (String warning : warnings) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append("• ").append(warning);
        }
        DialogFactory.showDialog(activity, "云端提醒", message.toString(), null,
                new DialogButton("知道了", ButtonStyle.PRIMARY, (Function0) null), null, true, null, null, 0);
    }

    // ---- knowledge base page (pg-kb): Q&A list and editor ----

    /** Redraws the Q&A cards of the knowledge page from the cached list of the current room. */
    public static void renderQaList(MainActivity activity) {
        View page = activity.pageViews.get("pg-kb");
        if (page == null) {
            return;
        }
        LinearLayout list = (LinearLayout) page.findViewById(R.id.kb_qa_list);
        if (list == null) {
            return;
        }
        list.removeAllViews();
        List<Qa> items = KnowledgeQaCache.INSTANCE.getItems(activity, currentRoomId());
        if (items.isEmpty()) {
            list.addView(plainRow(activity, hasToken() ? "还没有问答，点「添加问答」录入，或导入 Word 文档" : "登录后可管理知识库问答"));
            return;
        }
        list.addView(plainRow(activity, "共 " + items.size() + " 条问答，点一条可修改或删除"));
        for (Qa qa : items) {
            TextView card = plainRow(activity, "问：" + qa.q + "\n答：" + qa.a);
            card.setOnClickListener(new ActionClickListener(activity, qa, 6));
            addCard(list, card);
        }
    }

    /** Opens the Q&A editor modal for qa, or empty for a new Q&A when qa is null. */
    public static void showQaEditor(MainActivity activity, Qa qa) {
        editingQa = qa;
        activity.showModal("modal-qa-edit");
        View modal = activity.modals.get("modal-qa-edit");
        if (modal == null) {
            ready = false;
            return;
        }
        EditText question = findEditText(modal, R.id.qa_edit_question);
        EditText answer = findEditText(modal, R.id.qa_edit_answer);
        if (question != null) {
            question.setText(qa != null ? qa.q : "");
            question.requestFocus();
        }
        if (answer != null) {
            answer.setText(qa != null ? qa.a : "");
        }
        View save = modal.findViewById(R.id.btn_qa_edit_save);
        if (save != null) {
            save.setOnClickListener(new ButtonClickListener(activity, 26));
        }
        View delete = modal.findViewById(R.id.btn_qa_edit_delete);
        if (delete != null) {
            delete.setVisibility(qa != null ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(new ButtonClickListener(activity, 27));
        }
        View close = modal.findViewById(R.id.btn_modal_close);
        if (close != null) {
            close.setOnClickListener(new ButtonClickListener(activity, 25));
        }
        ready = true;
    }

    /**
     * Saves the room's whole Q&A list to the server and redraws it; onSaved, when given, gets the
     * "saved" message instead of the toast.
     */
    public static void saveQas(MainActivity activity, List qas, Function1 onSaved) {
        if (!hasToken() || SessionHelper.room == null) {
            activity.showToast(2, "请先登录后再操作");
            return;
        }
        long roomId = currentRoomId();
        ArrayList<Qa> answers = new ArrayList<>(qas);
        launch(activity, (scope, cont) -> SaveQaCoroutineKt.saveQaCoroutine(roomId, activity, onSaved, activity, answers, (Continuation) cont));
    }

    /** Adds the picked rows (KbRow) of an import or generation preview to the room's Q&A list. */
    public static void saveQaBatch(MainActivity activity, List rows) {
        if (rows == null || rows.isEmpty()) {
            activity.showShortToast("没有勾选要保存的问答");
            return;
        }
        if (!hasToken() || SessionHelper.room == null) {
            activity.showToast(2, "请先登录后再操作");
            return;
        }
        View page = activity.pageViews.get("pg-kb");
        TextView status = page != null ? (TextView) page.findViewById(R.id.tv_kb_import_status) : null;
        SvProgress progress = page != null ? (SvProgress) page.findViewById(R.id.kb_generate_progress) : null;
        long roomId = currentRoomId();
        List<KbRow> pairs = new ArrayList<>(rows);
        activity.kbLoaded = true;
        launch(activity, (scope, cont) -> ImportQuestionsTaskKt.importQuestionsTask(status, pairs, progress, activity, roomId, activity, (Continuation) cont));
    }

    /** Reloads the room's Q&A list from the server; the list and home page redraw when it arrives. */
    public static void loadRoomProfile(MainActivity activity) {
        long roomId = currentRoomId();
        if (!hasToken() || roomId <= 0L) {
            renderQaList(activity);
            return;
        }
        launch(activity, (scope, cont) -> FetchRoomsCoroutineKt.fetchRoomsCoroutine(activity, activity, roomId, (Continuation) cont));
    }

    /** Busy look of the knowledge page while a document import runs: message, spinner, import button. */
    public static void setBusy(View root, SvProgress progress, TextView status, boolean busy, String message) {
        if (status != null) {
            status.setText(message);
        }
        if (progress != null) {
            progress.setIndeterminate(busy);
            progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        }
        setEnabledLook(root.findViewById(R.id.btn_kb_import), !busy);
    }

    /** Ends the busy look and keeps the status text as it is. */
    public static void resetBusyState(View root, SvProgress progress, TextView status) {
        if (progress != null) {
            progress.setIndeterminate(false);
            progress.setVisibility(View.GONE);
        }
        setEnabledLook(root.findViewById(R.id.btn_kb_import), true);
    }

    // ---- knowledge base page: fallback answer rows ----

    private static int countRows(LinearLayout rows) {
        int count = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getTag() instanceof InputRow) {
                count++;
            }
        }
        return count;
    }

    private static boolean isRowEdited(InputRow row) {
        String saved = row.text != null ? row.text : "";
        return !row.input.getText().toString().trim().equals(saved.trim());
    }

    /**
     * Adds an editable fallback answer row to the page's rows: text is its saved text (null for a
     * new row), focus puts the cursor in it, scroll brings it on screen, minLines sizes its input.
     */
    public static InputRow addKeywordRow(MainActivity activity, View page, String text, boolean focus, boolean scroll, int minLines) {
        LinearLayout rows = (LinearLayout) page.findViewById(R.id.rows);
        if (rows == null) {
            return null;
        }
        if (countRows(rows) >= maxQaCount) {
            activity.showShortToast("托底回答最多 " + maxQaCount + " 条");
            return null;
        }
        float d = density(activity);
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setPadding(0, (int) (4 * d), 0, (int) (4 * d));
        EditText input = new EditText(activity);
        input.setMinLines(Math.max(1, minLines));
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
        input.setHint("观众问到答不上的问题时，AI 用这句回答");
        input.setText(text != null ? text : "");
        container.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView counter = new TextView(activity);
        counter.setPadding((int) (6 * d), 0, (int) (6 * d), 0);
        container.addView(counter);
        TextView action = new TextView(activity);
        action.setTag("action");
        action.setPadding((int) (8 * d), (int) (8 * d), (int) (8 * d), (int) (8 * d));
        action.setTextColor(Color.parseColor("#0066FF"));
        container.addView(action);
        InputRow row = new InputRow(container, input, counter);
        row.text = text;
        container.setTag(row);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showInputRow(row, activity);
                updateKeywordCount(page);
            }
        });
        action.setOnClickListener(new ClickHandler((Object) activity, (Object) page, (Object) row, 4));
        rows.addView(container);
        showInputRow(row, activity);
        if (focus) {
            input.requestFocus();
            input.setSelection(input.getText().length());
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        if (scroll) {
            container.post(() -> container.requestRectangleOnScreen(new Rect(0, 0, container.getWidth(), container.getHeight())));
        }
        updateKeywordCount(page);
        updateAddButton(page);
        return row;
    }

    /** Adds a saved fallback answer (from the server or the defaults) as a row. */
    public static InputRow addAnswerRow(MainActivity activity, View page, Object answer) {
        return addKeywordRow(activity, page, answer != null ? answer.toString() : "", false, false, 1);
    }

    /** Redraws one fallback row from its state: enabled unless saving, its counter and its action. */
    public static void showInputRow(InputRow row, MainActivity activity) {
        row.container.setVisibility(View.VISIBLE);
        row.container.setAlpha(row.checked ? 0.5f : 1f);
        row.input.setEnabled(!row.checked);
        int length = row.input.getText().toString().trim().length();
        row.counter.setText(length + "/" + maxInputLength);
        row.counter.setTextColor(length >= maxInputLength ? Color.parseColor("#E5484D") : Color.parseColor("#999999"));
        View action = row.container.findViewWithTag("action");
        if (action instanceof TextView) {
            TextView label = (TextView) action;
            label.setText(row.checked ? "保存中…" : isRowEdited(row) ? "保存" : "删除");
            label.setEnabled(!row.checked);
        }
    }

    /** The "托底回答 n/max" line of the knowledge page, noting unsaved edits. */
    public static void updateKeywordCount(View page) {
        LinearLayout rows = (LinearLayout) page.findViewById(R.id.rows);
        TextView label = (TextView) page.findViewById(R.id.tv_kb_fallback_count);
        if (rows == null || label == null) {
            return;
        }
        int count = 0;
        boolean edited = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object tag = rows.getChildAt(i).getTag();
            if (tag instanceof InputRow) {
                count++;
                edited |= isRowEdited((InputRow) tag);
            }
        }
        label.setText("托底回答 " + count + "/" + maxQaCount + (edited ? "（有未保存的修改）" : ""));
    }

    /** The add-row button: usable below the limit and while no save runs. */
    public static void updateAddButton(View page) {
        LinearLayout rows = (LinearLayout) page.findViewById(R.id.rows);
        TextView button = (TextView) page.findViewById(R.id.btn_kb_fallback_add);
        if (rows == null || button == null) {
            return;
        }
        boolean full = countRows(rows) >= maxQaCount;
        button.setText(full ? "已达上限（" + maxQaCount + " 条）" : "添加托底回答");
        setEnabledLook(button, !full && !isImporting);
        MainActivity activity = activityOf(page);
        if (activity != null) {
            button.setOnClickListener(new MainClickListener(activity, page, 8));
        }
    }

    /** The fallback answers' summary under the rows. */
    public static String describeCustomVoices(KbFallback result) {
        int max = Math.max(1, result.maxCount);
        int length = Math.max(1, result.maxLength);
        String head = result.custom
                ? "已自定义 " + result.items.size() + " 条托底回答"
                : "正在使用默认托底回答（" + result.defaults.size() + " 条），修改并保存后即为自定义";
        return head + "；最多 " + max + " 条，每条不超过 " + length + " 字";
    }

    /** The status line after the fallback answers were saved. */
    public static String describeFallbackSpeeches(KbFallback result) {
        if (!result.custom) {
            return "已恢复默认托底回答（" + result.defaults.size() + " 条）";
        }
        return "已保存 " + result.items.size() + " 条托底回答，AI 答不上时会用这些话术";
    }

    // ---- voice page (pg-voice, pg-vtname) ----

    /** The name of the selected voice. */
    public static String currentVoiceName() {
        VoiceOption voice = SessionSettings.getSelectedVoice();
        return voice == null ? "未选择" : voice.displayName();
    }

    private static String trainStateLabel(TrainState state) {
        switch (state) {
            case PRE_TRAIN: return "待训练";
            case PRE_TRAINING: return "预处理中";
            case WAIT_MATERIAL: return "等待素材";
            case TRAINING: return "训练中";
            case PENDING_REVIEW: return "审核中";
            case APPROVED: return "审核通过";
            case DONE: return "训练完成";
            case PREPROCESS_FAILED: return "预处理失败";
            case TRAIN_FAILED: return "训练失败";
            case CANCELLED: return "已取消";
            case REJECTED: return "审核未通过";
            case QUEUE_TIMEOUT: return "排队超时";
            default: return "状态未知";
        }
    }

    /** "共 n 个音色" line of the voice page, with the voices still in training. */
    public static void renderVoiceSummary(View page) {
        TextView count = (TextView) page.findViewById(R.id.voice_count);
        if (count == null) {
            return;
        }
        int usable = 0;
        for (VoiceOption voice : SessionSettings.getVoiceList()) {
            if (voice.available) {
                usable++;
            }
        }
        int training = 0;
        for (VoiceModel model : SessionSettings.cachedVoices) {
            TrainState stage = UploadSupport.resolveStage(model.stage, model.status);
            if (stage != TrainState.DONE && !stage.isTerminal() && !model.available) {
                training++;
            }
        }
        count.setText("共 " + SessionSettings.getVoiceList().size() + " 个音色，可用 " + usable
                + (training > 0 ? "，训练中 " + training : ""));
    }

    /**
     * Rebuilds the voice rows: the selectable voices, then the own voices still training (shown,
     * not selectable). A tap selects through VoiceListRefreshListener.
     */
    public static void renderVoiceList(MainActivity activity, View page, LinearLayout listBox, View emptyBox, View headerView, TextView currentLabel) {
        if (listBox == null) {
            return;
        }
        listBox.removeAllViews();
        List<ResourceInfo> rows = new ArrayList<>();
        List<VoiceOption> voices = SessionSettings.getVoiceList();
        List<Long> listed = new ArrayList<>();
        for (int i = 0; i < voices.size(); i++) {
            VoiceOption voice = voices.get(i);
            String status = voice.available ? (voice.shared ? "公共音色" : "我的音色") : (voice.stageLabel == null || voice.stageLabel.isEmpty() ? "暂不可用" : voice.stageLabel);
            rows.add(new ResourceInfo(voice.modelId, voice.displayName(), status, voice.available, i == SessionSettings.selectedVoiceIndex));
            listed.add(voice.modelId);
        }
        for (VoiceModel model : SessionSettings.cachedVoices) {
            if (listed.contains(model.modelId)) {
                continue;
            }
            TrainState stage = UploadSupport.resolveStage(model.stage, model.status);
            String status = trainStateLabel(stage);
            if (stage == TrainState.TRAINING && model.progress > 0) {
                status = status + " " + model.progress + "%";
            }
            rows.add(new ResourceInfo(model.modelId, model.name, status, false, false));
        }
        boolean recording = SessionState.uploading;
        for (ResourceInfo info : rows) {
            TextView row = plainRow(activity, info.name + " · " + info.status + (info.selected ? "  ✓ 使用中" : ""));
            row.setAlpha(info.enabled ? 1f : 0.5f);
            if (info.selected) {
                row.setTextColor(Color.parseColor("#0066FF"));
            }
            row.setOnClickListener(new VoiceListRefreshListener(info, recording, activity, currentLabel, page, listBox, emptyBox, headerView));
            addCard(listBox, row);
        }
        if (emptyBox != null) {
            emptyBox.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (headerView != null) {
            headerView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /** Redraws the whole voice page: current voice, summary, list and training panel. */
    public static void refreshVoicePage(View page) {
        MainActivity activity = activityOf(page);
        TextView current = (TextView) page.findViewById(R.id.voice_current_name);
        if (current != null) {
            current.setText("当前：" + currentVoiceName());
        }
        renderVoiceSummary(page);
        if (activity == null) {
            return;
        }
        renderVoiceList(activity, page, (LinearLayout) page.findViewById(R.id.voice_list), page.findViewById(R.id.voice_empty),
                page.findViewById(R.id.voice_count), current);
        updateVoiceTrainPanel(activity, page);
    }

    private static String recordingLabel() {
        if (SessionHelper.shareUri == null) {
            return "还没有选择录音";
        }
        return "已选录音：" + SessionHelper.lastRouteName + "（" + SessionHelper.emptyValueLabel + "）";
    }

    /**
     * The voice training panel: the picked recording, the submit and start buttons, and the state
     * of the last training (a failed one offers the contact-support dialog).
     */
    public static void updateVoiceTrainPanel(MainActivity activity, View page) {
        TextView player = (TextView) page.findViewById(R.id.voice_player);
        if (player != null) {
            player.setText(recordingLabel());
        }
        boolean uploading = SessionState.uploading;
        boolean training = LiveReviewState.paused;
        setEnabledLook(page.findViewById(R.id.voice_submit), SessionHelper.shareUri != null && !uploading && !training);
        setEnabledLook(page.findViewById(R.id.voiceTrainStartBtn), !uploading && !training);
        TextView state = (TextView) page.findViewById(R.id.voice_error);
        if (state == null) {
            return;
        }
        TrainState status = LiveReviewState.status;
        String message = LiveReviewState.message;
        boolean hasMessage = message != null && !message.trim().isEmpty();
        if (status == TrainState.UNKNOWN && !hasMessage) {
            state.setVisibility(View.GONE);
            state.setOnClickListener(null);
            return;
        }
        state.setVisibility(View.VISIBLE);
        String text = "训练状态：" + trainStateLabel(status) + (hasMessage ? "（" + message.trim() + "）" : "");
        if (status.isTerminal()) {
            state.setText(text + " · 点此联系客服");
            state.setTextColor(Color.parseColor("#E5484D"));
            state.setOnClickListener(new ActionClickListener(activity, status, 5));
        } else {
            state.setText(text);
            state.setTextColor(Color.parseColor("#666666"));
            state.setOnClickListener(null);
        }
    }

    /** Reloads the room's voices (selectable and training) from the server, then redraws the voice page. */
    public static void refreshVoiceCloneList(MainActivity activity) {
        String token = SessionHelper.token;
        long roomId = currentRoomId();
        if (token == null || token.trim().isEmpty() || roomId <= 0L) {
            return;
        }
        runIo(activity, (scope, cont) -> LiveApi.INSTANCE.getRoomDetail(roomId, token, (Continuation) cont), (value, error) -> {
            if (error != null) {
                AppLog.logWarn("Voice", "音色列表刷新失败（沿用本地缓存）" + error.getMessage());
            } else if (value instanceof BackendRoom && currentRoomId() == roomId) {
                SessionHelper.room = (BackendRoom) value;
                SessionHelper.tokenTimeMillis = System.currentTimeMillis();
                SessionSettings.syncSelectedVoiceIndex();
            }
            View page = activity.pageViews.get("pg-voice");
            if (page != null) {
                refreshVoicePage(page);
            }
            // A training that has just finished asks the user to keep one of its two versions.
            activity.showTrainingDoneDialog();
        });
    }

    /**
     * From the voice page to pageId (the naming page): shows the picked recording on player and
     * fills the name field, or clears it when clearName.
     */
    public static void showPage(View page, MainActivity activity, TextView player, String pageId, boolean clearName) {
        if (player != null) {
            player.setText(recordingLabel());
        }
        activity.navigateTo(pageId);
        View target = activity.getPage2(pageId);
        EditText name = target != null ? findEditText(target, R.id.et_voice_name) : null;
        if (name != null) {
            name.setText(clearName ? "" : SessionHelper.fallbackLabel);
            name.requestFocus();
            name.setSelection(name.getText().length());
        }
    }

    /** The naming page's answer to a name that is empty once cleaned. */
    public static void onEmptyName(MainActivity activity, View page) {
        EditText name = findEditText(page, R.id.et_voice_name);
        if (name != null) {
            name.setText("");
            name.setError("请输入音色名称");
            name.requestFocus();
        }
        activity.showShortToast("给音色起个名字吧（空格和符号不算）");
    }

    // ---- rooms (pg-rooms) and room binding ----

    /**
     * Reloads the account's rooms into the rooms page: the current one marked, a tap switches or
     * activates a room, "编辑" opens the room editor. Skipped while a rooms save is running.
     */
    public static void refreshLoginCard(MainActivity activity, View page) {
        if (roomsBusy) {
            return;
        }
        LinearLayout list = (LinearLayout) page.findViewById(R.id.ll_rooms_list);
        if (list == null) {
            return;
        }
        String token = SessionHelper.token;
        if (token == null || token.trim().isEmpty()) {
            list.removeAllViews();
            list.addView(plainRow(activity, "登录后显示你的直播间"));
            return;
        }
        roomsBusy = true;
        runIo(activity, (scope, cont) -> LiveApi.INSTANCE.listMyRooms(token, (Continuation) cont), (value, error) -> {
            roomsBusy = false;
            list.removeAllViews();
            if (error != null) {
                String message = error.getMessage();
                TextView retry = plainRow(activity, "直播间列表加载失败：" + (message != null ? message : "请稍后重试") + "（点此重试）");
                retry.setOnClickListener(new MainClickListener(activity, page, 9));
                list.addView(retry);
                return;
            }
            List<RoomBrief> rooms = (List<RoomBrief>) value;
            if (rooms == null || rooms.isEmpty()) {
                list.addView(plainRow(activity, "账号下还没有直播间，点「新建直播间」创建一个"));
                return;
            }
            long currentId = currentRoomId();
            for (RoomBrief room : rooms) {
                boolean current = room.roomId == currentId;
                LinearLayout card = new LinearLayout(activity);
                card.setOrientation(LinearLayout.HORIZONTAL);
                String remark = room.remark == null || room.remark.trim().isEmpty() ? "" : "\n" + room.remark.trim();
                String state = current ? "当前直播间" : room.isLive() ? "点击切换" : "未激活，点击激活";
                TextView info = plainRow(activity, room.roomName + remark + "\n" + state);
                if (current) {
                    info.setTextColor(Color.parseColor("#0066FF"));
                }
                card.addView(info, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                TextView edit = plainRow(activity, "编辑");
                edit.setTextColor(Color.parseColor("#0066FF"));
                edit.setOnClickListener(new ActionClickListener(activity, room, 4));
                card.addView(edit);
                card.setOnClickListener(new RoomCardClickListener(current, activity, room, page));
                addCard(list, card);
            }
        });
    }

    /** Clears what belonged to the previous room, then binds the new one like a login does. */
    public static void onRoomSwitched(MainActivity activity) {
        busy = false;
        View kb = activity.pageViews.get("pg-kb");
        if (kb != null) {
            LinearLayout rows = (LinearLayout) kb.findViewById(R.id.rows);
            if (rows != null) {
                rows.removeAllViews();
            }
            updateKeywordCount(kb);
            updateAddButton(kb);
        }
        submitRoomBinding(activity);
    }

    /**
     * The session's room is now SessionHelper.room: the pages that show room data are redrawn and
     * its Q&A reloaded, and a room address saved here that the cloud doesn't have yet is sent up.
     */
    public static void submitRoomBinding(MainActivity activity) {
        onUiThread(activity, () -> {
            activity.kbLoaded = false;
            cachedFallbackSpeeches = null;
            editingQa = null;
            activity.refreshHomePage();
            activity.refreshConfigPage();
            View settings = activity.pageViews.get("pg-operate");
            if (settings != null) {
                bindSettingsPage(activity, settings);
            }
            View address = activity.pageViews.get("pg-address");
            if (address != null) {
                EditText input = findEditText(address, R.id.et_address_url);
                if (input != null) {
                    input.setText(SessionSettings.roomUrl);
                }
                bindLiveSetup(activity, address);
            }
            View voice = activity.pageViews.get("pg-voice");
            if (voice != null) {
                refreshVoicePage(voice);
            }
            View rooms = activity.pageViews.get("pg-rooms");
            if (rooms != null) {
                refreshLoginCard(activity, rooms);
            }
            renderQaList(activity);
            loadRoomProfile(activity);
            BackendRoom room = SessionHelper.room;
            String manual = SessionSettings.roomUrlManual;
            if (room != null && hasToken() && manual != null && !manual.trim().isEmpty()
                    && !manual.trim().equals(SessionSettings.roomUrlCloudSeen)) {
                syncRoomContent(activity, false);
            }
        });
    }

    /** Sends the room's content (address included) to the cloud and shows its reminders. */
    private static void syncRoomContent(MainActivity activity, boolean tell) {
        runIo(activity, (scope, cont) -> ContentSync.INSTANCE.saveContent((Continuation) cont), (value, error) -> {
            boolean ok = error == null && Boolean.TRUE.equals(value);
            if (!ok) {
                AppLog.logWarn("Address", "直播间地址同步云端失败，稍后自动补送" + (error != null ? "：" + error.getMessage() : ""));
                if (tell) {
                    activity.showShortToast("地址已存在本机，云端同步失败，稍后会自动补送");
                }
            }
            showWarnings(activity, ContentSync.pendingWarnings);
        });
    }

    // ---- live setup (pg-address) ----

    private static String liveTypeLabel(LiveType type) {
        switch (type) {
            case TUANGOU: return "团购专场";
            case DIANSHANG: return "电商";
            case KEZI: return "客资";
            default: return "娱乐直播";
        }
    }

    /**
     * The live setup part of the address page: the platform picker (a row per platform, folded
     * under the current one) and the live type chips.
     */
    public static void bindLiveSetup(MainActivity activity, View page) {
        AddressInfo platform = SessionSettings.platform;
        TextView name = (TextView) page.findViewById(R.id.tv_platform_name);
        if (name != null) {
            name.setText("直播平台：" + platform.label);
        }
        EditText input = findEditText(page, R.id.et_address_url);
        ViewGroup panel = (ViewGroup) page.findViewById(R.id.arrow_panel);
        TextView arrow = (TextView) page.findViewById(R.id.arrow_label);
        if (panel != null && input != null) {
            panel.removeAllViews();
            for (AddressInfo option : AddressInfo.values()) {
                boolean selected = option == platform;
                TextView row = plainRow(activity, option.label + (selected ? "  ✓" : ""));
                if (selected) {
                    row.setTextColor(Color.parseColor("#0066FF"));
                }
                row.setOnClickListener(new MultiActionClickListener(input, option, activity, panel, page));
                panel.addView(row);
            }
            View header = page.findViewById(R.id.ll_platform_header);
            // ViewToggleClickListener 2 flips arrow_panel and names the next tap on arrow_label.
            if (header != null && arrow != null) {
                header.setOnClickListener(new app.ui.ViewToggleClickListener(page, 2));
            }
        }
        if (input != null) {
            input.setHint(platform.label + "直播间地址，例如 " + platform.defaultAddress);
        }
        LinearLayout types = (LinearLayout) page.findViewById(R.id.ll_live_type);
        if (types != null) {
            types.removeAllViews();
            float d = density(activity);
            for (LiveType type : LiveType.values()) {
                TextView chip = new TextView(activity);
                chip.setText(liveTypeLabel(type));
                chip.setPadding((int) (12 * d), (int) (6 * d), (int) (12 * d), (int) (6 * d));
                styleChip(chip, type == SessionSettings.liveType);
                if (type == LiveType.YULE) {
                    chip.setAlpha(0.5f);
                }
                chip.setOnClickListener(new ClickHandler((Object) activity, (Object) type, (Object) page, 5));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = (int) (8 * d);
                types.addView(chip, lp);
            }
        }
    }

    /**
     * After the address page saved a room address (already given to the activity): it is kept as
     * the manual address of the current room, the page shows it, and it is sent to the cloud.
     */
    public static void onAddressSaved(MainActivity activity, View page) {
        String url = getTrimmedText(findEditText(page, R.id.et_address_url));
        activity.active = false;
        if (!url.isEmpty()) {
            SessionSettings.recordManualRoomUrl(url);
            BackendRoom room = SessionHelper.room;
            if (room != null && !url.equals(room.liveUrl)) {
                SessionHelper.room = BackendRoom.copy(room, null, null, null, null, null, url, -262145);
            }
        }
        TextView status = (TextView) page.findViewById(R.id.status_text);
        if (status != null) {
            status.setText(url.isEmpty() ? "未设置直播间地址" : "当前地址：" + url);
        }
        TextView resolveStatus = (TextView) page.findViewById(R.id.resolve_status);
        if (resolveStatus != null) {
            resolveStatus.setText("");
        }
        View progress = page.findViewById(R.id.resolve_progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        setEnabledLook(page.findViewById(R.id.resolve_button), true);
        bindLiveSetup(activity, page);
        activity.refreshHomePage();
        if (hasToken() && SessionHelper.room != null) {
            syncRoomContent(activity, true);
        }
    }

    // ---- other pages ----

    /** Shows the parts of the "my" page that need a login only when logged in. */
    public static void updateSectionVisibility(MainActivity activity, View page) {
        boolean loggedIn = hasToken();
        int[] accountOnly = {R.id.btn_my_rooms, R.id.btn_my_recharge, R.id.btn_my_flow, R.id.btn_my_compute, R.id.btn_my_record,
                R.id.btn_my_msg, R.id.btn_my_logout, R.id.btn_my_delete_account, R.id.levelTextView, R.id.timeTextView,
                R.id.usedTextView, R.id.progressBar, R.id.payTipLayout};
        for (int id : accountOnly) {
            View view = page.findViewById(id);
            if (view != null) {
                view.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            }
        }
        TextView avatar = (TextView) page.findViewById(R.id.avatarTextView);
        if (avatar != null) {
            BackendRoom room = SessionHelper.room;
            if (!loggedIn) {
                avatar.setText("未登录，点此登录");
                avatar.setOnClickListener(v -> activity.navigateTo("pg-login"));
            } else {
                avatar.setText(room != null ? room.roomName : "已登录");
                avatar.setOnClickListener(null);
            }
        }
    }

    /** The setup steps (SetupStep, or plain text) as tappable rows of the steps list. */
    public static void renderTutorialSteps(View v, List items) {
        View found = v.findViewById(R.id.ll_config_steps);
        LinearLayout list = found instanceof LinearLayout ? (LinearLayout) found : v instanceof LinearLayout ? (LinearLayout) v : null;
        if (list == null) {
            return;
        }
        list.removeAllViews();
        MainActivity activity = activityOf(v);
        int index = 1;
        for (Object item : items) {
            TextView row;
            if (item instanceof SetupStep) {
                SetupStep step = (SetupStep) item;
                row = plainRow(v.getContext(), (step.done ? "✓ " : index + ". ") + step.label + "  " + (step.done ? step.doneText : step.todoText));
                row.setTextColor(step.done ? Color.parseColor("#999999") : Color.parseColor("#333333"));
                if (activity != null) {
                    row.setOnClickListener(new ActionClickListener(activity, step, 0));
                }
            } else {
                row = plainRow(v.getContext(), index + ". " + item);
            }
            addCard(list, row);
            index++;
        }
    }

    /** FAQ accordion: only the open entry's body shows, and its arrow points up. */
    public static void updateTabSelection(Ref.IntRef open, View view, int[] bodies, int[] arrows) {
        for (int i = 0; i < bodies.length; i++) {
            View body = view.findViewById(bodies[i]);
            if (body != null) {
                body.setVisibility(i == open.element ? View.VISIBLE : View.GONE);
            }
            if (i < arrows.length) {
                View arrow = view.findViewById(arrows[i]);
                if (arrow instanceof TextView) {
                    ((TextView) arrow).setText(i == open.element ? "▴" : "▾");
                }
            }
        }
    }

    /** Restyles a row of chip tabs for the selected index. */
    public static void updateTabStyles(List tabs, Ref.IntRef selected, MainActivity activity) {
        for (int i = 0; i < tabs.size(); i++) {
            Object tab = tabs.get(i);
            if (tab instanceof TextView) {
                styleChip((TextView) tab, i == selected.element);
            }
        }
    }
}
