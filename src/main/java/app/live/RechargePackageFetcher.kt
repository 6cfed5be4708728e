/*
 * Loads a room's recharge packages on the IO dispatcher and turns the JSON reply into a
 * RechargeGate. Entries in data are kept only when they are objects whose status is 1, and a
 * missing status counts as 1. The extra object supplies the self-pay flag, the reason and the
 * channel name.
 */
package app.live

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class RechargePackageFetcher(private val roomId: String) {

    suspend fun fetch(): RechargeGate {
        // A missing or non-object reply becomes null, so the result is an empty package list with
        // selfPay true and empty strings.
        val resp = withContext(Dispatchers.IO, RechargePackageQuery(roomId, null) as suspend CoroutineScope.() -> Any?) as? JSONObject
        val list = resp?.optJSONArray("data") ?: JSONArray()
        val packages = ArrayList<RechargePackage>()
        for (i in 0 until list.length()) {
            val obj = list.optJSONObject(i) ?: continue
            if (obj.optInt("status", 1) != 1) continue
            packages += RechargePackage(
                obj.optLong("packageId", 0),
                with(LiveApi) { obj.optStringOrNull("packageName") } ?: "充值套餐",
                obj.optInt("packageType", 1),
                obj.optDouble("rechargeAmount", 0.0),
                obj.optInt("coinAmount", 0),
                obj.optInt("bonusCoin", 0),
                obj.optInt("totalCoin", 0),
                obj.optInt("exchangeRate", 0),
                obj.optInt("recommend") == 1,
                obj.optBoolean("freeTier", false),
                obj.optBoolean("claimed", false),
            )
        }
        val extra = resp?.optJSONObject("extra")
        // selfPay is true unless extra holds a false value for it.
        val selfPay = extra?.optBoolean("selfPay", true) ?: true
        val reason = extra?.optString("reason") ?: ""
        val channelName = extra?.optString("channelName") ?: ""
        return RechargeGate(packages, selfPay, reason, channelName)
    }
}
