/*
 * Handles a click on a button tied to an EditText, with the action chosen by `which`. When `which`
 * is 0, it pastes the trimmed first clipboard item into the field and reports the result with a
 * short toast. Any other value fills the field with the current SessionSettings platform's home
 * URL, or shows a hint when that platform has none.
 */
package app.live2

import android.content.ClipboardManager
import android.view.View
import android.widget.EditText
import app.autoend.SessionSettings
import com.alvavan.app.MainActivity

class ClipboardClickListener(
    private val which: Int,
    private val activity: MainActivity,
    private val et: EditText
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.which) {
            0 -> {
                val clipboard = this.activity.getSystemService("clipboard") as ClipboardManager
                // If there is no clip, no item or no text, the value becomes an empty string, and
                // a clip that is only whitespace also counts as empty after trimming.
                val text = clipboard.getPrimaryClip()?.getItemAt(0)?.text?.toString()?.let { 
                    it.trim() 
                } ?: ""
                val msg = if (text.isEmpty()) "剪贴板为空" else {
                    this.et.setText(text)
                    // This moves the cursor to the end of the pasted text.
                    this.et.setSelection(text.length)
                    "已粘贴"
                }
                this.activity.showShortToast(msg)
            }
            else -> {
                val page = SessionSettings.platform
                val url = page.homeUrl
                if (url == null) {
                    this.activity.showShortToast(page.name + "直播只在 App 内，请粘贴具体直播间地址")
                } else {
                    this.et.setText(url)
                }
            }
        }
    }
}
