/*
 * Fetches the room's pending voice-model choice on the IO dispatcher and, if one is pending,
 * builds a non-cancelable dialog offering the raw and pre versions as two option cards. The cards,
 * a ButtonStateUpdater and the confirm listener share one state holder, two HashMaps and the
 * choiceCard1 holder, so a value written by one is seen by the others. ConfirmVoiceClickListener
 * receives the choice panel, the initially hidden settings panel and its views, the dialog and the
 * pending JSON.
 */
package app.live2

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.autoend.SessionSettings
import app.util.ErrorReporter
import com.alvavan.app.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal class TrainingDoneDialogCoroutine(
    private val activity: MainActivity,
    private val roomId: String
) {
    suspend operator fun invoke() {
        // Any failure, including a result that is not a JSONObject and so fails the cast, becomes
        // null and ends the method quietly.
        val pendingResult = runCatching { withContext(Dispatchers.IO) { PendingChoiceCoroutine(roomId)() } as JSONObject? }.getOrNull()
        val pending = pendingResult ?: return
        if (!pending.optBoolean("hasPending", false)) return
        // All early returns happen before the Dialog or isPlaying are touched.
        if (SessionSettings.pendingSync) return
        // A Dialog cannot be shown for a finishing or destroyed activity, so the method stops
        // here.
        if (activity.isFinishing || activity.isDestroyed) return
        // Every size below is a dp value times d, truncated to int: with d = 2.75, 18*d gives 49
        // px.
        val d = activity.getResources().getDisplayMetrics().density
        val screenW = activity.getResources().getDisplayMetrics().widthPixels
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(1)
        ReviewUi.isPlaying = true
        val items = pending.optJSONArray("items") ?: JSONArray()
        // Cards are chosen by their source field, falling back to the first item for raw and the
        // last for pre. With one item and neither source found, both cards get the same object;
        // with no items, both get null.
        val raw = ReviewUi.findBySource(items, "raw") ?: items.optJSONObject(0)
        val pre = ReviewUi.findBySource(items, "pre") ?: items.optJSONObject(items.length() - 1)
        // One mutable holder, starting null, is passed to both cards, the updater and the confirm
        // listener, so each reads what the others write.
        val state = Ref.ObjectRef<Any?>()
        val previewText = pending.optString("previewText", "")
        val content = LinearLayout(activity).apply { orientation = 1; setPadding((18*d).toInt(), (18*d).toInt(), (18*d).toInt(), (16*d).toInt()); background = GradientDrawable().apply { cornerRadius = (20*d).toInt().toFloat(); setColor(-1) } }
        val badge = ErrorReporter.createBadge(activity, "训练完成").apply { setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131099742)); setTypeface(typeface, android.graphics.Typeface.BOLD); setTextColor(android.graphics.Color.parseColor("#00A295")); setPadding((9*d).toInt(), (3*d).toInt(), (9*d).toInt(), (3*d).toInt()); background = GradientDrawable().apply { cornerRadius = (99*d).toInt().toFloat(); setColor(android.graphics.Color.parseColor("#EAFBF8")) } }
        content.addView(badge)
        val main = TextView(activity).apply { setText("你的声音模型训练好了"); setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131099744)); setTypeface(typeface, android.graphics.Typeface.BOLD); setTextColor(android.graphics.Color.parseColor("#111316")); setPadding(0, (12*d).toInt(), 0, 0) }
        content.addView(main)
        val sub = TextView(activity).apply { setText("两个版本，选一个留下，另一个会自动删除。同一句话各听一遍，哪个更像你就留哪个。"); setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131099747)); setTextColor(android.graphics.Color.parseColor("#8F959D")); setLineSpacing((3*d).toInt().toFloat(), 1.0f); setPadding(0, (6*d).toInt(), 0, (14*d).toInt()) }
        content.addView(sub)
        val listLayout = LinearLayout(activity).apply { orientation = 1 }
        content.addView(listLayout, LinearLayout.LayoutParams(-1, -2))
        // Still empty when handed to the updater; the tag view is stored in it only after both
        // cards are added.
        val choiceCard1 = Ref.ObjectRef<Any?>()
        val done = Ref.ObjectRef<Any?>()
        done.element = UnitLambda.INSTANCE
        // Both maps are shared by the two createOptionCard calls and the updater.
        val cardRefs = HashMap<String, Any?>()
        val cardCallbacks = HashMap<String, Any?>()
        // This replaces the no-op before the cards are built, so cards reading done.element see this
        // updater.
        done.element = ButtonStateUpdater(cardRefs, state, choiceCard1, cardCallbacks, d)
        listLayout.addView(ReviewUi.createOptionCard(activity, cardRefs, cardCallbacks, d, previewText, state, done, "raw", raw))
        listLayout.addView(ReviewUi.createOptionCard(activity, cardRefs, cardCallbacks, d, previewText, state, done, "pre", pre))
        val note = "试听用的是同一句话，反复听不扣算力。选定后另一个模型立即清理，不可恢复。"
        val noteView = TextView(activity).apply { setText(note); setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131099747)); setTextColor(android.graphics.Color.parseColor("#8F959D")); setLineSpacing((2*d).toInt().toFloat(), 1.0f); setPadding(0, (2*d).toInt(), 0, (12*d).toInt()) }
        content.addView(noteView)
        val checkbox = ReviewUi.createTagView(activity, d)
        choiceCard1.element = checkbox
        content.addView(checkbox)
        val autoDelete = TextView(activity).apply { setText("7 天内不选择，两个模型都会被清理"); setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131099747)); setTextColor(android.graphics.Color.parseColor("#8F959D")); gravity = 17; setPadding(0, (10*d).toInt(), 0, 0) }
        content.addView(autoDelete)
        // The settings panel starts gone and sits beneath the choice content.
        val settings = LinearLayout(activity).apply { orientation = 1; setPadding((20*d).toInt(), (22*d).toInt(), (20*d).toInt(), (18*d).toInt()); background = GradientDrawable().apply { cornerRadius = (16*d).toInt().toFloat(); setColor(-1) }; visibility = 8 }
        val settingsTitle = TextView(activity).apply { setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131099744)); setTypeface(typeface, android.graphics.Typeface.BOLD); setTextColor(android.graphics.Color.parseColor("#111316")) }
        val settingsDesc = TextView(activity).apply { setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131099743)); setTextColor(android.graphics.Color.parseColor("#4A5158")); setLineSpacing((3*d).toInt().toFloat(), 1.0f); setPadding(0, (8*d).toInt(), 0, 0) }
        settings.addView(settingsTitle)
        settings.addView(settingsDesc)
        val postPlayContainer = ReviewUi.createTagView(activity, d)
        val retryButton = TextView(activity).apply { setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131099744)); gravity = 17; setTypeface(typeface, android.graphics.Typeface.BOLD); setTextColor(android.graphics.Color.parseColor("#111316")); background = GradientDrawable().apply { cornerRadius = (12*d).toInt().toFloat(); setColor(-1); setStroke((1*d).toInt(), android.graphics.Color.parseColor("#E5E7EB")) }; layoutParams = LinearLayout.LayoutParams(-1, (46*d).toInt()); setText("再听听") }
        settings.addView(postPlayContainer, LinearLayout.LayoutParams(-1, (44*d).toInt()).apply { topMargin = (18*d).toInt() })
        settings.addView(retryButton, LinearLayout.LayoutParams(-1, (44*d).toInt()).apply { topMargin = (8*d).toInt() })
        // Content and settings are stacked in one vertical column inside the FrameLayout that
        // becomes the dialog's view.
        val container = FrameLayout(activity).also { it.addView(LinearLayout(activity).apply { orientation = 1; addView(content); addView(settings) }) }
        (choiceCard1.element as TextView).setOnClickListener(ConfirmVoiceClickListener(state, settingsTitle, settingsDesc, postPlayContainer, retryButton, content, settings, dialog, activity, roomId, pending))
        dialog.setContentView(container)
        // With back and outside-touch cancelling off, the dialog closes only through code that
        // calls dismiss.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener(DialogDismissListener())
        // Width is 420 dp capped at screen width minus 24 dp: with d = 3 on a 1080 px screen, 1260
        // is cut to 1008.
        dialog.window?.let { win -> win.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0)); win.setLayout((420*d).toInt().coerceAtMost(screenW - (24*d).toInt()), -2); win.setGravity(80); win.setDimAmount(0.45f); win.addFlags(2) }
        // After show, the last line runs done.element (the ButtonStateUpdater) once, applying the
        // starting state with choiceCard1 already filled.
        dialog.show()
        (done.element as () -> Any?)()
    }
}
