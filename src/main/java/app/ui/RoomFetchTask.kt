package app.ui

import app.live.LiveApi
import org.json.JSONObject

// 查询订单的支付结果
suspend fun roomFetchTask(orderNo: String, openId: String): JSONObject? = LiveApi.getOrderResult(orderNo, openId)
