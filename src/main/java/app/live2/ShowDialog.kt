package app.live2

import android.app.Activity
import android.app.Dialog
import android.view.View
import app.dialog.DialogButton

/**
 * Kotlin form of [DialogFactory.showDialog] with named, defaulted arguments: a titled card dialog
 * with an optional warning line, custom content and up to two buttons (primary first). It is
 * cancelable unless told otherwise; onDismiss runs when the dialog closes.
 */
fun showDialog(
    activity: Activity,
    title: String,
    message: String,
    warning: String? = null,
    primary: DialogButton? = null,
    secondary: DialogButton? = null,
    cancelable: Boolean = true,
    content: View? = null,
    onDismiss: (() -> Unit)? = null,
): Dialog = DialogFactory.showDialog(activity, title, message, warning, primary, secondary, cancelable, content, onDismiss, 0)
