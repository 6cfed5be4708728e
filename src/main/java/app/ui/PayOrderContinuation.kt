/*
 * Places a recharge order off the main thread and reacts to the credential type the server
 * returns. Free orders only confirm and refresh the recharge view. CODE_URL orders render a QR
 * code, or the raw string if encoding fails, inside a dialog and start a payment poller.
 * APP_PARAMS and ORDER_STRING orders only show a notice. Failures are logged locally and to the
 * diagnostics server, then turned into a user message based on keywords in the exception text.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.autoend.AppLog
import app.autoend.DiagLogger
import app.dialog.DialogButton
import app.live.LiveApi
import app.live.ApiException
import app.live.RechargePackage
import app.live2.ButtonStyle
import app.live2.showDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.alvavan.app.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * result is the payment channel sent with the order, and it also selects the message shown when
 * ordering fails.
 */
suspend fun submitPayOrder(result: Int, activity: MainActivity, orderNo: String, packageType: RechargePackage) {
    runCatching { withContext(Dispatchers.IO) { fetchChannel(orderNo, packageType, result) } }
        .onSuccess { order ->
            DiagLogger.logKeypoint("Pay",
                "下单成功 orderNo=${order.orderNo} ct=${order.credentialType} payAmount=${order.payAmount} totalCoin=${order.totalCoin} channel=$result",
                server = true
            )
            // Either the free flag or a FREE credential type counts as a free claim, and
            // return@onSuccess skips all payment branches.
            if (order.free || order.credentialType == "FREE") {
                activity.showToast(1, "领取成功").also { activity.refreshRecharge() }
                return@onSuccess
            }
            when (order.credentialType) {
                "CODE_URL" -> {
                    val codeUrl = order.codeUrl
                    // A blank code URL leaves nothing to encode or copy, so no dialog is built.
                    if (codeUrl.isBlank()) {
                        activity.showToast(1, "下单成功但未返回支付链接，请联系交付人员")
                        return@onSuccess
                    }
                    val density = activity.resources.displayMetrics.density
                    // Sizes are dp converted to pixels: at density 3.0, 220 dp gives a 660 px
                    // square QR image.
                    val qrPx = (220 * density).toInt()
                    val qrCard = LinearLayout(activity).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                        val pad = (10 * density).toInt()
                        setPadding(pad, pad, pad, pad)
                    }
                    val cornerPx = (8 * density).toInt()
                    qrCard.background = GradientDrawable().apply {
                        cornerRadius = cornerPx.toFloat()
                        setColor(Color.WHITE)
                    }
                    // A null bitmap selects the text fallback below, and qrPx > 0 keeps a zero
                    // size away from the encoder and bitmap.
                    val qrBitmap: Bitmap? = if (!codeUrl.isBlank() && qrPx > 0) {
                        try {
                            // Uses error correction level M with a 2-module margin, and the
                            // encoder scales the matrix to qrPx on each side.
                            QRCodeWriter().encode(codeUrl, BarcodeFormat.QR_CODE, qrPx, qrPx,
                                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8",
                                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
                                    EncodeHintType.MARGIN to 2)
                            ).let { matrix ->
                                Bitmap.createBitmap(qrPx, qrPx, Bitmap.Config.RGB_565).apply {
                                    // There is one setPixel call per pixel, so a 660 px code takes
                                    // 435,600 calls, after withContext has already left the IO
                                    // dispatcher.
                                    for (y in 0 until qrPx) for (x in 0 until qrPx) {
                                        setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
                                    }
                                }
                            }
                        } catch (t: Throwable) { Log.w("MainActivity", "生成二维码失败：${t.message}"); null }
                    } else null
                    val qrState = if (qrBitmap != null) "已渲染" else "生成失败(回退支付串)"
                    // The server log records the code URL's length rather than its content,
                    // together with whether the image was rendered.
                    DiagLogger.logKeypoint("Pay", "二维码$qrState orderNo=${order.orderNo} codeUrlLen=${codeUrl.length} qrPx=$qrPx",
                        server = true
                    )
                    if (qrBitmap != null) {
                        val qrView = ImageView(activity)
                        qrView.setImageBitmap(qrBitmap)
                        qrView.scaleType = ImageView.ScaleType.FIT_XY
                        qrCard.addView(qrView, LinearLayout.LayoutParams(qrPx, qrPx))
                    } else {
                        // Without a QR image the raw payment string is shown instead
                        val codeView = TextView(activity).apply { text = codeUrl }
                        codeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, codeView.resources.getDimension(2131099746))
                        codeView.setTextColor(Color.parseColor("#4A5158"))
                        val pad = (4 * density).toInt()
                        codeView.setPadding(pad, pad, pad, pad)
                        qrCard.addView(codeView, LinearLayout.LayoutParams(qrPx, LinearLayout.LayoutParams.WRAP_CONTENT))
                    }
                    // The container stacks the QR card, scan hint, order number and wait notice to
                    // form the dialog body.
                    val container = LinearLayout(activity)
                    container.orientation = LinearLayout.VERTICAL
                    container.gravity = Gravity.CENTER_HORIZONTAL
                    container.addView(qrCard)
                    val hintView = TextView(activity).apply { text = "请使用另一台手机的微信「扫一扫」完成支付" }
                    hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintView.resources.getDimension(2131099747))
                    hintView.setTextColor(Color.parseColor("#4A5158"))
                    hintView.gravity = Gravity.CENTER
                    hintView.setPadding(0, (12 * density).toInt(), 0, 0)
                    container.addView(hintView)
                    val orderNoView = TextView(activity)
                    orderNoView.text = "订单号 " + order.orderNo
                    orderNoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, orderNoView.resources.getDimension(2131099746))
                    orderNoView.setTextColor(Color.parseColor("#B0B6BE"))
                    orderNoView.gravity = Gravity.CENTER
                    orderNoView.setPadding(0, (6 * density).toInt(), 0, 0)
                    container.addView(orderNoView)
                    val waitView = TextView(activity)
                    waitView.text = "本窗口会持续等待支付结果（最长 5 分钟），支付成功后自动关闭"
                    waitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, waitView.resources.getDimension(2131099747))
                    waitView.setTextColor(Color.parseColor("#B0B6BE"))
                    waitView.gravity = Gravity.CENTER
                    waitView.setLineSpacing((3 * density).toInt().toFloat(), 1.0f)
                    waitView.setPadding(0, cornerPx, 0, 0)
                    container.addView(waitView)
                    // Whole amounts drop the decimal, so 30.0 shows as ¥30 while 29.9 stays ¥29.9.
                    // Zero or negative amounts leave the message empty.
                    val amountText = if (order.payAmount > 0.0) {
                        val whole = order.payAmount.toLong()
                        "应付金额 ¥" + if (order.payAmount == whole.toDouble()) whole.toString() else order.payAmount.toString()
                    } else ""
                    // onDismiss clears loadingDialog, so the field holds this dialog only while it
                    // is shown.
                    activity.loadingDialog = showDialog(activity, "微信扫码支付", amountText,
                        primary = DialogButton("复制支付串", ButtonStyle.PRIMARY) {
                            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Puts the raw code URL on the clipboard under the label codeUrl.
                            clipboard.setPrimaryClip(ClipData.newPlainText("codeUrl", codeUrl))
                        },
                        secondary = DialogButton("我已完成支付", ButtonStyle.SECONDARY) {},
                        cancelable = false,
                        content = container,
                        onDismiss = { activity.loadingDialog = null }
                    )
                    // The poller gets both the requested order number and the one the server
                    // returned, and it runs in the activity's lifecycle scope, so it is cancelled
                    // when the activity is destroyed.
                    activity.lifecycleScope.launch { activity.paymentPoller(orderNo, order.orderNo) }
                }
                "APP_PARAMS" -> activity.showShortToast(
                    if (order.appParams.isEmpty()) "微信App支付参数为空，请联系交付人员"
                    else "订单已创建（${order.orderNo}）。微信App支付需先接入微信Open SDK并在开放平台登记包名与签名"
                )
                "ORDER_STRING" -> activity.showShortToast(
                    if (order.orderInfo.isBlank()) "支付宝支付串为空，请联系交付人员"
                    else "订单已创建（${order.orderNo}）。支付宝App支付需先接入支付宝SDK（aar）"
                )
                else -> activity.showToast(1, "下单成功但未返回可用支付凭证（${order.credentialType}），请联系交付人员")
            }
        }
        .onFailure { ex ->
            if (ex is CancellationException) throw ex
            // Cancellation is rethrown just above so the coroutine still ends as cancelled, and
            // every other failure is logged here and below.
            AppLog.logError("Pay", "下单失败 channel=$result packageId=${packageType.packageId} pkgName=${packageType.packageName}: ${ex.message}", ex)
            // The server log carries the ApiException code, or -1 for any other exception, plus
            // the API base URL.
            DiagLogger.logKeypoint("Pay",
                "下单失败 channel=$result pkg=${packageType.packageId} code=${(ex as? ApiException)?.code ?: -1} msg=${ex.message} flavor=qaDemo api=${LiveApi.baseUrl}",
                server = true
            )
            activity.showShortToast(
                when {
                    // A not-yet-enabled message gets a channel-specific hint: channel 11 is
                    // pointed to WeChat scan pay, and other channels get a generic notice.
                    ex.message?.contains("暂未开通") == true -> if (result == 11) "支付宝暂未开通，请改用微信扫码支付" else "该支付方式暂未开通"
                    // Messages containing one of these keywords are shown to the user cut to 40
                    // characters, and anything else gets a generic retry text.
                    ex.message?.let { m -> listOf("请选择", "套餐", "已下架", "已停用", "登录", "免费", "已领取").any { it in m } } == true ->
                        "下单失败：${ex.message?.take(40) ?: "请稍后重试"}"
                    else -> "下单失败，请稍后再试；仍不行请联系客服"
                }
            )
        }
}
