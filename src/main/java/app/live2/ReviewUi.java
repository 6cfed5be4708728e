/*
 * Builds the option cards for the review choices and plays audio from a URL. createOptionCard
 * assembles one card per mode key. It stores that card's border drawable and description view in
 * the caller's two maps under the key, so both remain reachable after the card is built.
 * findBySource picks the JSON entry whose source matches a key. playAudio keeps a single
 * MediaPlayer in a static field, releases any previous player before creating a new one, and hands
 * the caller's action to the player's completion and error listeners.
 */
package app.live2;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavan.app.MainActivity;
import com.alvavan.app.R;

import app.account.LiveUpdateUtils;
import app.overlay.live.ClickHandler;
import app.util.ErrorReporter;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReviewUi {
    public static final ReviewUi INSTANCE = new ReviewUi();
    /**
     * Maps the mode keys raw and pre to card titles. createOptionCard shows an empty title for any
     * other key.
     */
    public static final Map modeLabels = MapsKt.mapOf(new Pair("raw", "原声版"), new Pair("pre", "干净版"));
    public static volatile long lastTapMillis;
    public static volatile boolean isPlaying;
    public static volatile boolean isPrepared;
    /**
     * Only one player is held at a time, because playAudio releases the old one before replacing
     * it.
     */
    public static MediaPlayer player;

    private ReviewUi() {
    }

    /**
     * Starts asynchronous playback of url. action is invoked directly here if setup throws;
     * otherwise it goes to the completion and error listeners.
     */
    public static final void playAudio(String url, MessageAction action) {
        Object result;
        try {
            MediaPlayer mediaPlayer = player;
            if (mediaPlayer != null) {
                // Releasing first frees the previous player, so two clips never play through this
                // field at once.
                mediaPlayer.release();
            }
            MediaPlayer mediaPlayer2 = new MediaPlayer();
            // The new player is stored before setDataSource, so the catch block can release it if
            // setup fails.
            player = mediaPlayer2;
            mediaPlayer2.setDataSource(url);
            mediaPlayer2.setOnPreparedListener(new MediaPreparedListener(mediaPlayer2));
            mediaPlayer2.setOnCompletionListener(new PlaybackCompletionListener(action));
            mediaPlayer2.setOnErrorListener(new ReleasePlayerOnError(action));
            // prepareAsync returns immediately. The prepared listener receives the player once
            // preparation finishes.
            mediaPlayer2.prepareAsync();
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            // On a setup failure, such as setDataSource rejecting the URL, the half-built player
            // is released and the field is cleared, so the next call starts with no player.
            MediaPlayer failed = player;
            if (failed != null) {
                failed.release();
                player = null;
            }
            result = LiveUpdateUtils.wrapFailure(th);
        }
        // The listeners cannot report a failure that happened before preparation, so action is
        // called directly here.
        if (result instanceof Result.Failure) {
            action.invoke();
        }
    }

    /**
     * Builds a full-width, 46-unit-high, centred, bold white label on a dark rounded background. f
     * scales every size; for example, f = 3 gives a height of 138 px and a corner radius of 36 px.
     */
    public static TextView createTagView(MainActivity mainActivity, float f) {
        TextView createRowTextView = new TextView(mainActivity);
        Resources resources = createRowTextView.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        // Unit 0 means pixels, which matches getDimension, since that method returns a pixel
        // value.
        createRowTextView.setTextSize(0, resources.getDimension(R.dimen.text_body));
        createRowTextView.setGravity(17);
        createRowTextView.setTypeface(createRowTextView.getTypeface(), 1);
        createRowTextView.setTextColor(-1);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((int) (12 * f));
        gradientDrawable.setColor(Color.parseColor("#171717"));
        createRowTextView.setBackground(gradientDrawable);
        createRowTextView.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (46 * f)));
        return createRowTextView;
    }

    /**
     * Builds one vertical card for mode str2. It holds a title, a description, and a grey row with
     * a round play button and the text str. The card's border drawable goes into hashMap and its
     * description view into hashMap2 under str2, so calling again with the same key replaces those
     * entries.
     */
    public static final LinearLayout createOptionCard(MainActivity mainActivity, HashMap hashMap, HashMap hashMap2, float f, String str, Ref.ObjectRef prepareGuard, Ref.ObjectRef prepareGuard2, String str2, JSONObject jSONObject) {
        // Only the exact key pre selects the first description. raw, and any other key, gets the
        // second text.
        boolean areEqual = str2.equals("pre");
        LinearLayout linearLayout = new LinearLayout(mainActivity);
        linearLayout.setOrientation(1);
        int i = (int) (13 * f);
        int i2 = (int) (12 * f);
        linearLayout.setPadding(i, i2, i, i2);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((int) (14 * f));
        gradientDrawable.setColor(-1);
        // i3 (2 units) is reused both as the border width and as the extra line spacing of the
        // description.
        int i3 = (int) (2 * f);
        gradientDrawable.setStroke(i3, Color.parseColor("#E5E7EB"));
        hashMap.put(str2, gradientDrawable);
        linearLayout.setBackground(gradientDrawable);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // i4 (10 units) is the card's bottom margin, and is reused as the inner row's side
        // padding, corner radius and top margin.
        int i4 = (int) (10 * f);
        layoutParams.bottomMargin = i4;
        linearLayout.setLayoutParams(layoutParams);
        LinearLayout linearLayout2 = new LinearLayout(mainActivity);
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(16);
        TextView createRowTextView = new TextView(mainActivity);
        String str3 = (String) modeLabels.get(str2);
        if (str3 == null) {
            str3 = "";
        }
        createRowTextView.setText(str3);
        Resources resources = createRowTextView.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        createRowTextView.setTextSize(0, resources.getDimension(R.dimen.text_body));
        createRowTextView.setTypeface(createRowTextView.getTypeface(), 1);
        createRowTextView.setTextColor(Color.parseColor("#111316"));
        linearLayout2.addView(createRowTextView);
        linearLayout.addView(linearLayout2);
        TextView createTextView = new TextView(mainActivity);
        ErrorReporter.applyTextStyle(createTextView, areEqual ? "杂音、安静的空档、念错重来的地方都剪掉了，听着更清楚更稳，语气起伏会平一些。" : "你录的原样保留，语气、呼吸、停顿都在，最像你本人；录音里的杂音也会一起学进去。", "getResources(...)", R.dimen.text_sub, 0);
        createTextView.setTextColor(Color.parseColor("#8F959D"));
        createTextView.setLineSpacing(i3, 1.0f);
        createTextView.setPadding(0, (int) (5 * f), 0, 0);
        hashMap2.put(str2, createTextView);
        linearLayout.addView(createTextView);
        LinearLayout linearLayout3 = new LinearLayout(mainActivity);
        linearLayout3.setOrientation(0);
        linearLayout3.setGravity(16);
        int i5 = (int) (7 * f);
        linearLayout3.setPadding(i4, i5, i4, i5);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(i4);
        gradientDrawable2.setColor(Color.parseColor("#F5F6F7"));
        linearLayout3.setBackground(gradientDrawable2);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = i4;
        linearLayout3.setLayoutParams(layoutParams2);
        TextView createTextView2 = new TextView(mainActivity);
        createTextView2.setText("▶");
        Resources resources2 = createTextView2.getResources();
        Intrinsics.checkNotNullExpressionValue(resources2, "getResources(...)");
        createTextView2.setTextSize(0, resources2.getDimension(R.dimen.text_heading));
        createTextView2.setGravity(17);
        createTextView2.setTextColor(Color.parseColor("#111316"));
        GradientDrawable gradientDrawable3 = new GradientDrawable();
        // A 99-unit radius is larger than half of the 28-unit button size, so the 28×28 button is
        // drawn as a circle.
        gradientDrawable3.setCornerRadius((int) (99 * f));
        gradientDrawable3.setColor(-1);
        gradientDrawable3.setStroke((int) (1 * f), Color.parseColor("#E5E7EB"));
        createTextView2.setBackground(gradientDrawable3);
        linearLayout3.addView(createTextView2, new LinearLayout.LayoutParams((int) (28 * f), (int) (28 * f)));
        TextView createTextView3 = new TextView(mainActivity);
        createTextView3.setText(str);
        Resources resources3 = createTextView3.getResources();
        Intrinsics.checkNotNullExpressionValue(resources3, "getResources(...)");
        createTextView3.setTextSize(0, resources3.getDimension(R.dimen.text_sub));
        createTextView3.setTextColor(Color.parseColor("#8F959D"));
        createTextView3.setMaxLines(1);
        createTextView3.setEllipsize(TextUtils.TruncateAt.END);
        createTextView3.setPadding((int) (9 * f), 0, 0, 0);
        // Width 0 with weight 1 makes the text fill the rest of the row, shown on one line with an
        // ellipsis at the end.
        linearLayout3.addView(createTextView3, new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout.addView(linearLayout3);
        // A null JSON object or a missing modelId gives 0, which is still passed to the play
        // listener.
        long optLong = jSONObject != null ? jSONObject.optLong("modelId", 0L) : 0L;
        createTextView2.setOnClickListener(new PlayVoiceClickListener(mainActivity, optLong, str, createTextView2, createTextView3));
        // Taps elsewhere on the card go to ClickHandler with both guards and the key. The play
        // button has its own listener, so its taps are handled there instead of by the card.
        linearLayout.setOnClickListener(new ClickHandler(prepareGuard, str2, prepareGuard2, 6));
        return linearLayout;
    }

    /**
     * A linear scan that returns the first object whose source string equals str. Entries that are
     * not objects are skipped. An empty array, or no match, returns null.
     */
    public static final JSONObject findBySource(JSONArray jSONArray, String str) {
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            if (optJSONObject != null && Intrinsics.areEqual(optJSONObject.optString("source"), str)) {
                return optJSONObject;
            }
        }
        return null;
    }
}
