/*
 * Saves the product content through ContentSync, shows a toast for either outcome, and shows
 * ContentSync.pendingWarnings only when the save succeeds.
 */
package app.live2

import android.view.View
import app.autoend.ContentSync
import com.alvavan.app.MainActivity

/**
 * 保存产品信息后恢复保存按钮并提示结果。
 */
suspend fun productSaveHandler(saveButton: View?, activity: MainActivity) {
    val saved = ContentSync.saveContent()
    // Re-enabled on both outcomes; a null button is skipped.
    saveButton?.isEnabled = true
    activity.showShortToast(
        if (saved) "\u4ea7\u54c1\u4fe1\u606f\u5df2\u4fdd\u5b58"
        else "\u4fdd\u5b58\u5931\u8d25\uff1a\u7f51\u7edc\u5f02\u5e38\uff0c\u5185\u5bb9\u4ecd\u5728\u672c\u673a\uff0c\u8bf7\u91cd\u8bd5"
    )
    if (saved) {
        LiveUiHelper.showWarnings(activity, ContentSync.pendingWarnings)
    }
}
