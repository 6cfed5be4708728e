package app.live2;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.alvavan.app.MainActivity;
import com.alvavan.app.R;

import java.util.ArrayList;
import java.util.List;

import app.account.SessionHelper;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Static helpers of the app's pages: the knowledge page's rows (their style, count, edits and the
 * upload of the list), input counters, the voice pages' progress line and name check, and the
 * keyboard. Page-level redraws that LiveUiHelper does are passed on to it.
 */
public final class ViewUtils {
    /** True while the fallback answers are being saved (as LiveUiHelper.isImporting); row clicks wait for it. */
    public static volatile boolean importing;

    private ViewUtils() {
    }

    private static String trimmed(CharSequence text) {
        return text == null ? "" : StringsKt.trim(text).toString();
    }

    /** The max length an input's LengthFilter allows, or fallback when it has none. */
    private static int maxLength(EditText input, int fallback) {
        for (InputFilter filter : input.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return fallback;
    }

    private static void showCount(EditText input, TextView counter, int fallbackMax) {
        if (counter == null) {
            return;
        }
        Editable text = input == null ? null : input.getText();
        int length = text == null ? 0 : text.length();
        int max = input == null ? fallbackMax : maxLength(input, fallbackMax);
        counter.setText(length + "/" + max);
        counter.setTextColor(length > max ? Color.parseColor("#D9342B") : Color.parseColor("#888888"));
    }

    /** The "n/max" counter under a short field (the account name). */
    public static void updateCounter(EditText input, TextView counter) {
        showCount(input, counter, 20);
    }

    /** The "n/max" counter under a long text field. */
    public static void updateCharCount(EditText input, TextView counter) {
        showCount(input, counter, LiveUiHelper.maxInputLength);
    }

    /** A training time in minutes as the page shows it. */
    public static String formatDuration(int minutes) {
        return LiveUiHelper.formatDuration(minutes);
    }

    /** Closes the soft keyboard that view's window holds. */
    public static void hideKeyboard(MainActivity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The voice training progress line: shows area with message, in red for an error. Safe from
     * any thread.
     */
    public static void showTrainProgress(View area, MainActivity activity, TextView text, String message, boolean error) {
        activity.runOnUiThread(() -> {
            if (area != null) {
                area.setVisibility(View.VISIBLE);
            }
        });
        // The line itself (shown, its text, the error or normal colour): TrainStatusUpdater. The voice
        // page has no training progress bar, so none is passed.
        activity.runOnUiThread(new TrainStatusUpdater(text, message, activity, error, null, null));
    }

    /**
     * The voice naming page: the name typed there (trimmed) becomes the name the recording is
     * uploaded under; longer than 20 characters is flagged on the field.
     */
    public static void validateVoiceName(MainActivity activity, View page) {
        EditText input = findEditText(page);
        if (input == null) {
            return;
        }
        String name = trimmed(input.getText());
        SessionHelper.fallbackLabel = name;
        input.setError(name.length() > 20 ? "\u540d\u5b57\u6700\u591a 20 \u4e2a\u5b57" : null);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws one knowledge row for its state: saved, edited or being saved. */
    public static void styleQaRow(InputRow row, MainActivity activity) {
        LiveUiHelper.showInputRow(row, activity);
    }

    /** After a page's content changed: its add button follows the rows. */
    public static void refreshView(View page) {
        LiveUiHelper.updateAddButton(page);
    }

    /** A row's text changed: its counter and its style (edited or not) follow. */
    public static void onEditorChanged(InputRow row, MainActivity activity) {
        showCount(row.input, row.counter, LiveUiHelper.maxInputLength);
        styleQaRow(row, activity);
    }

    /** Whether a row's text differs from what was saved (a new row: whether it has any text). */
    public static boolean isEdited(InputRow row) {
        String original = row.getOriginal();
        return !trimmed(row.input.getText()).equals(original == null ? "" : StringsKt.trim(original).toString());
    }

    /**
     * The rows of the page's list as the questions to upload: each row's saved text, except row
     * (the one being saved) whose typed text counts; rows without text are left out.
     */
    public static List<String> collectKeywords(View page, InputRow row) {
        ArrayList<String> out = new ArrayList<>();
        LinearLayout rows = page.findViewById(R.id.rows);
        if (rows == null) {
            return out;
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            String text;
            if (row != null && child == row.container) {
                text = trimmed(row.input.getText());
            } else if (child.getTag() instanceof InputRow) {
                String original = ((InputRow) child.getTag()).getOriginal();
                text = original == null ? "" : trimmed(original);
            } else {
                EditText input = findEditText(child);
                text = input == null ? "" : trimmed(input.getText());
            }
            if (text.length() > 0) {
                out.add(text);
            }
        }
        return out;
    }

    /**
     * Saves the page's rows (the room's fallback answers) in the background with
     * FallbackSpeechSaver: onDone after it went through, onFailed (which puts the page back) after
     * it failed. Needs a login and a room. LiveUiHelper.isImporting (and importing) hold meanwhile.
     */
    public static void startKnowledgeImport(MainActivity activity, View page, List<String> speeches, Function0 onDone, Function0 onFailed) {
        String token = SessionHelper.token;
        if (token == null || StringsKt.isBlank(token) || SessionHelper.room == null) {
            activity.showShortToast("\u8bf7\u5148\u767b\u5f55\u5e76\u9009\u62e9\u76f4\u64ad\u95f4");
            onFailed.invoke();
            return;
        }
        LiveUiHelper.isImporting = importing = true;
        LiveUiHelper.updateAddButton(page);
        FallbackSpeechSaver saver = new FallbackSpeechSaver(activity, token, SessionHelper.room.roomId, speeches,
                page.findViewById(R.id.tv_kb_fallback_status), () -> finishImport(page, onDone), () -> finishImport(page, onFailed));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, cont) -> saver.invoke(cont));
    }

    /** The save ended: the flags drop (importing follows LiveUiHelper.isImporting), then next runs. */
    private static Unit finishImport(View page, Function0 next) {
        LiveUiHelper.isImporting = importing = false;
        next.invoke();
        LiveUiHelper.updateAddButton(page);
        return Unit.INSTANCE;
    }

    /**
     * Puts a removed row back into rows at position (or at the end), with its saved text, after
     * the upload that removed it failed.
     */
    public static void bindRow(LinearLayout rows, InputRow row, Integer position, View page) {
        row.checked = false;
        String original = row.getOriginal();
        row.input.setText(original == null ? "" : original);
        if (row.container.getParent() == null) {
            int index = position == null ? -1 : position;
            if (index < 0 || index > rows.getChildCount()) {
                rows.addView(row.container);
            } else {
                rows.addView(row.container, index);
            }
        }
        LiveUiHelper.updateKeywordCount(page);
        LiveUiHelper.updateAddButton(page);
    }
}
