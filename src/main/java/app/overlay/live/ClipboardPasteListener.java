/*
 * Fills an overlay text field from the system clipboard on a long press. It reads the first item
 * of the primary clip as text, coercing it if needed, and treats a missing clipboard service, an
 * empty clip or null text as an empty string. It then either shows an empty-clipboard toast, or
 * replaces the field with the trimmed text, puts the cursor at its end and confirms with a toast.
 * Toasts are shown only when the service has an attached activity.
 */
package app.overlay.live;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;

import com.alvavan.app.MainActivity;
import com.alvavan.app.overlay.OverlayService;

public final class ClipboardPasteListener implements View.OnLongClickListener {
    public final OverlayService service;
    public final EditText input;

    public ClipboardPasteListener(OverlayService service, EditText editText) {
        this.service = service;
        this.input = editText;
    }

    @Override
    public final boolean onLongClick(View view) {
        String pastedText = null;
        Regex pattern = OverlayService.URL_PATTERN;
        OverlayService overlayService = this.service;
        EditText editText = this.input;

        Intrinsics.checkNotNullParameter(overlayService, "this$0");
        Object systemService = overlayService.getSystemService("clipboard");
        boolean compatible = systemService instanceof ClipboardManager;
        ClipboardManager manager;
        if (compatible) {
            manager = (ClipboardManager) systemService;
        } else {
            manager = null;
        }
        if (manager != null) {
            ClipData clip = manager.getPrimaryClip();
            if (clip != null) {
                // A clip with zero items is treated as absent, so getItemAt(0) is never called on
                // it.
                if (clip.getItemCount() <= 0) {
                    clip = null;
                }
                if (clip != null) {
                    ClipData.Item item = clip.getItemAt(0x0);
                    if (item != null) {
                        // coerceToText gives a text form for non-text items such as URIs or
                        // intents, using the service as context.
                        CharSequence coerced = item.coerceToText(overlayService);
                        if (coerced != null) {
                            pastedText = coerced.toString();
                        }
                    }
                }
            }
        }
        if (pastedText == null) {
            pastedText = "";
        }
        // Whitespace-only content counts as empty, so the field keeps its old text.
        if (StringsKt.isBlank(pastedText)) {
            ActivityHost host = overlayService.activity;
            if (host != null) {
                ((MainActivity) host).showShortToast("剪贴板是空的，没有可粘贴的内容");
            }
        } else {
            String trimmed = StringsKt.trim((CharSequence) pastedText).toString();
            editText.setText(trimmed);
            CharSequence text = editText.getText();
            // Places the cursor after the last character of the pasted text, or at 0 if the text
            // is null.
            editText.setSelection(text != null ? text.length() : 0x0);
            ActivityHost host = overlayService.activity;
            if (host != null) {
                ((MainActivity) host).showShortToast("已粘贴剪贴板内容");
            }
        }
        // Returning true consumes the long click, so the view's default long-press handling does
        // not run.
        return true;
    }
}
