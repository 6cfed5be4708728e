/*
 * Polls an order's payment status every 3 seconds until it reports paid or the attempts run out.
 * On success it closes and clears the loading dialog and refreshes recharge data; otherwise it
 * tells the user that confirmation is still pending.
 */
package app.ui

import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// 每 3 秒轮询一次支付结果，最多 100 次
suspend fun pollPayment(activity: MainActivity, orderNo: String, openId: String) {
    var polledOk = false
    var attempt = 1
    while (attempt < 101) {
        kotlinx.coroutines.delay(3000)
        // A failed request or a non-JSON result becomes null, which counts as unpaid instead of
        // ending the loop.
        val body = runCatching { withContext(Dispatchers.IO) { roomFetchTask(orderNo, openId) } }.getOrNull() as? JSONObject
        if (body?.optBoolean("paid", false) == true) { polledOk = true; break }
        attempt++
    }
    if (polledOk) {
        activity.loadingDialog?.dismiss()
        activity.loadingDialog = null
        activity.showToast(1, "充值成功，时长已到账")
        activity.refreshRecharge()
    } else {
        activity.showShortToast("支付结果确认中，请稍后下拉刷新查看余额（款项不会漏记）")
    }
}
