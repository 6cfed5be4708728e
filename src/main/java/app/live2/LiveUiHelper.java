package app.live2;

import android.content.Context;
import android.content.Intent;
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
    /** Live-room addresses accepted besides the platform's own check. */
    public static final Regex urlPattern = new Regex("^https?://[^\\s/]+\\.[^\\s]+$");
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

    /** A voice name without whitespace and control characters, at most maxInputLength long. */
    public static String cleanName(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isWhitespace(c) && !Character.isISOControl(c)) {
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
}
