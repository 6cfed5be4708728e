package app.live2

import android.widget.EditText
import android.widget.TextView
import com.alvavan.app.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 「提交反馈」协程：在 IO 线程通过 [FeedbackUploader] 上传反馈，
 * 完成后恢复按钮并按结果提示。
 *
 * @param submitButton    提交按钮，这里负责恢复可点 + 原文
 * @param contentInput    内容输入框，成功提交后清空；失败保留让用户改完再来
 * @param activity        MainActivity，用于展示提示
 * @param authToken       接口 token
 * @param feedbackType    当前选中的反馈类型
 * @param feedbackContent 当前输入框里的反馈正文
 */
class FeedbackSubmitAction {

    suspend fun submit(
        submitButton: TextView,
        contentInput: EditText?,
        activity: MainActivity,
        authToken: String,
        feedbackType: Ref.IntRef,
        feedbackContent: String,
    ) {
        // Any failure from the upload becomes a failed Result instead of throwing, so the code
        // below always runs.
        val result = runCatching {
            withContext(Dispatchers.IO) {
                FeedbackUploader(
                    authToken = authToken,
                    feedbackType = feedbackType,
                    feedbackContent = feedbackContent)
                    .upload()
            }
        }
        // The button is restored whatever the outcome; this method does not disable it.
        submitButton.apply {
            isEnabled = true
            text = "提交反馈"
        }
        if (result.isSuccess) {
            // The input is cleared only on success and may be null. After a failure the text stays
            // so the user can resend it.
            contentInput?.setText("")
            activity.showToast(1, "反馈已提交，感谢你的建议")
        } else {
            activity.showToast(2, "提交失败，请稍后重试")
        }
    }
}
