/*
 * Creates a pay order on the server for a recharge package and channel, sending only the package's
 * id.
 */
package app.ui

import app.live.LiveApi
import app.live.PayOrder
import app.live.RechargePackage

suspend fun fetchChannel(orderNo: String, packageId: RechargePackage, channel: Int): PayOrder {
    return LiveApi.createOrder(orderNo, packageId.packageId, channel)
}
