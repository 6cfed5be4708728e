package app.live2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

/**
 * A toast drawn as a row: in an activity it sits at the bottom of the content view (one at a time,
 * [currentToast]); from a service it is added to the window manager over other apps.
 */
object ToastHelper {
    /** The row shown in an activity now; cleared when that row is detached. */
    @JvmField
    var currentToast: LinearLayout? = null

    fun show(context: Context, message: String, duration: Int) {
        val delayMs = if (duration == Toast.LENGTH_SHORT) 2000L else 3500L
        val density = context.resources.displayMetrics.density
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER
        row.setPadding((16 * density).toInt(), (10 * density).toInt(), (16 * density).toInt(), (10 * density).toInt())
        row.background = GradientDrawable().apply {
            cornerRadius = 10 * density
            setColor(Color.parseColor("#E6222222"))
        }
        val text = TextView(context)
        text.text = message
        text.setTextColor(Color.WHITE)
        text.textSize = 14f
        row.addView(text)
        if (context is Activity) {
            val root = context.findViewById<ViewGroup>(android.R.id.content) ?: return
            currentToast?.let { root.removeView(it) }
            val params = FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            params.bottomMargin = (96 * density).toInt()
            params.leftMargin = (24 * density).toInt()
            params.rightMargin = (24 * density).toInt()
            root.addView(row, params)
            currentToast = row
            // RowRemover 0 fades the row out, then detaches it (and clears currentToast if it is this row).
            row.postDelayed(RowRemover(row, root, 0), delayMs)
        } else {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
            val params = WindowManager.LayoutParams(-2, -2, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT)
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            params.y = (120 * density).toInt()
            // Without the overlay permission the system toast is shown instead.
            if (runCatching { wm.addView(row, params) }.isFailure) {
                Toast.makeText(context, message, duration).show()
                return
            }
            Handler(Looper.getMainLooper()).postDelayed({ runCatching { wm.removeView(row) } }, delayMs)
        }
    }
}
