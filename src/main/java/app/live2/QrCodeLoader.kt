/*
 * Builds a bitmap from the QR content on the IO dispatcher and shows it in the image view back on
 * the calling context. When the bitmap is null, it closes the loading dialog and shows a toast
 * instead.
 */
package app.live2

import android.app.Dialog
import android.widget.ImageView
import app.account.SessionHelper
import com.alvavan.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.withContext

suspend fun qrCodeLoader(
    imageView: ImageView,
    loadingDialog: Dialog,
    activity: MainActivity,
    qrContent: String,
) {
    val bitmap =
        withContext(Dispatchers.IO,
            BitmapFetcher(qrContent, null) as suspend CoroutineScope.() -> android.graphics.Bitmap?
        )
    if (bitmap != null) {
        imageView.setImageBitmap(bitmap)
    } else {
        // Only the failure path dismisses the loading dialog in this function.
        loadingDialog.dismiss()
        SessionHelper.showToast(activity, "客服二维码加载失败，请到 App 下载页查看渠道客服联系方式")
    }
}
