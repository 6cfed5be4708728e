package app.live

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class RechargePackageFetcher(private val roomId: String) {

    suspend fun fetch(): RechargeGate {
        val resp = withContext(Dispatchers.IO) { app.account.SessionHelper.rechargePackageQuery(roomId) }
        // A null response or a missing "data" array gives an empty package list instead of an
        // error.
        val list = resp?.optJSONArray("data") ?: JSONArray()
        val packages = mutableListOf<RechargePackage>()
        for (i in 0 until list.length()) {
            // Non-object entries are skipped, not treated as failures.
            val obj = list.optJSONObject(i) ?: continue
            // Entries without "status" count as active (default 1); any other status drops the
            // package from the list.
            if (obj.optInt("status", 1) != 1) continue
            packages += RechargePackage(
                packageId = obj.optLong("packageId", 0),
                packageName = obj.optStringOrNull("packageName") ?: "充值套餐",
                packageType = obj.optInt("packageType", 1),
                rechargeAmount = obj.optDouble("rechargeAmount", 0.0),
                coinAmount = obj.optInt("coinAmount", 0),
                bonusCoin = obj.optInt("bonusCoin", 0),
                totalCoin = obj.optInt("totalCoin", 0),
                exchangeRate = obj.optInt("exchangeRate", 0),
                recommend = obj.optInt("recommend") == 1,
                freeTier = obj.optBoolean("freeTier", false),
                claimed = obj.optBoolean("claimed", false),
            )
        }
        val extra = resp?.optJSONObject("extra")
        // Missing "extra" or missing "selfPay" both default to true.
        val selfPay = extra?.optBoolean("selfPay", true) ?: true
        val reason = extra?.optString("reason") ?: ""
        val channelName = extra?.optString("channelName") ?: ""
        return RechargeGate(packages, selfPay, reason, channelName)
    }
}
