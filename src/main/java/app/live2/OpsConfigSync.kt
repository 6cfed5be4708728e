/*
 * Builds a diff of the advanced operation settings against the cloud snapshot in
 * OpsConfig.settingsMap and uploads it on the IO dispatcher, but only when there is a positive
 * room id and at least one changed field. The auto-end minutes are then pushed through
 * ContentSync.setAutoEnd whatever the diff outcome was. Both results are joined into one short
 * toast, and the page is popped afterwards even if either upload failed.
 */
package app.live2

import app.autoend.AppLog
import app.autoend.ContentSync
import app.autoend.OpsConfig
import com.alvavan.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 把运营配置的差量字段和自动下播设置同步到云端，并提示同步结果。
 */
suspend fun opsConfigSync(
    roomId: Long,
    hasRecord: Boolean,
    recordId: Long?,
    activity: MainActivity,
    accountId: String,
    switchMinutes: Int
) {
    // Default status, kept only when the diff upload runs and does not throw; each branch below
    // may replace it.
    var syncStatus = "\u8fd0\u8425\u914d\u7f6e\u5df2\u540c\u6b65\u4e91\u7aef"

    // recordId is dropped unless hasRecord is true.
    val recordIdValue: Long? = if (hasRecord) recordId else null
    val settings = OpsConfig.settingsMap

    // A null diff sends the status choice to its second branch when roomId is positive, and
    // nothing is uploaded.
    val settingsJson: JSONObject? = if (settings == null) {
        // 还没读到云端快照，不生成差量。
        null
    } else {
        // map is compared with the snapshot key by key, both in putIfChanged and in the voice-id
        // checks below.
        val map = OpsConfig.toSettingPairs()
        val payload = JSONObject()
        // 高级设置字段：只传与云端快照相比发生变化的字段。
        OpsConfig.putIfChanged(settings, map, payload, "smartReplyEnabled", OpsConfig.smartReplyEnabled)
        OpsConfig.putIfChanged(settings, map, payload, "replyFrequencySeconds", OpsConfig.replyFrequencySeconds)
        OpsConfig.putIfChanged(settings, map, payload, "priorityReplyKeywords", OpsConfig.priorityReplyKeywords)
        OpsConfig.putIfChanged(settings, map, payload, "smartReplyWithName", OpsConfig.smartReplyWithName)
        OpsConfig.putIfChanged(settings, map, payload, "smartReplyWithQuestion", OpsConfig.smartReplyWithQuestion)
        OpsConfig.putIfChanged(settings, map, payload, "welcomeMessageEnabled", OpsConfig.welcomeMessageEnabled)
        OpsConfig.putIfChanged(settings, map, payload, "welcomeMessageContent", OpsConfig.welcomeMessageContent)
        OpsConfig.putIfChanged(settings, map, payload, "welcomeFrequencyMin", OpsConfig.welcomeFrequencyMin)
        OpsConfig.putIfChanged(settings, map, payload, "welcomeFrequencyMax", OpsConfig.welcomeFrequencyMax)
        OpsConfig.putIfChanged(settings, map, payload, "followContentEnabled", OpsConfig.followContentEnabled)
        OpsConfig.putIfChanged(settings, map, payload, "followContent", OpsConfig.followContent)
        OpsConfig.putIfChanged(settings, map, payload, "followFrequencyMin", OpsConfig.followFrequencyMin)
        OpsConfig.putIfChanged(settings, map, payload, "followFrequencyMax", OpsConfig.followFrequencyMax)
        OpsConfig.putIfChanged(settings, map, payload, "giftContentEnabled", OpsConfig.giftContentEnabled)
        OpsConfig.putIfChanged(settings, map, payload, "giftContent", OpsConfig.giftContent)
        OpsConfig.putIfChanged(settings, map, payload, "giftFrequencyMin", OpsConfig.giftFrequencyMin)
        OpsConfig.putIfChanged(settings, map, payload, "giftFrequencyMax", OpsConfig.giftFrequencyMax)
        OpsConfig.putIfChanged(settings, map, payload, "voiceSwitchEnabled", OpsConfig.voiceSwitchEnabled)
        OpsConfig.putIfChanged(settings, map, payload, "switchFrequencyMinutes", OpsConfig.switchFrequencyMinutes)
        // Voice id lists are compared through map but sent as JSON arrays, and an emptied list is
        // never sent even when it differs from the snapshot.
        if (settings["hostVoiceIds"] != map["hostVoiceIds"] && OpsConfig.hostVoiceIds.isNotEmpty()) {
            payload.put("hostVoiceIds", JSONArray(OpsConfig.hostVoiceIds))
        }
        if (settings["assistantVoiceIds"] != map["assistantVoiceIds"] && OpsConfig.assistantVoiceIds.isNotEmpty()) {
            payload.put("assistantVoiceIds", JSONArray(OpsConfig.assistantVoiceIds))
        }
        // roomId and recordId are added only when positive and are filtered out of changedKeys, so
        // a payload holding only these two counts as unchanged.
        if (roomId > 0) payload.put("roomId", roomId)
        if (recordIdValue != null && recordIdValue > 0) payload.put("recordId", recordIdValue)
        payload
    }

    // 本次差量字段名。
    val changedKeys = settingsJson?.keys()?.asSequence()?.filter { it != "roomId" && it != "recordId" }?.toList().orEmpty()

    // Order matters: a missing room id is checked before a missing snapshot, so roomId 0 with a
    // null snapshot gives the first status.
    if (roomId <= 0L) {
        syncStatus = "\u8fd0\u8425\u914d\u7f6e\u5df2\u4fdd\u5b58\u5230\u672c\u673a\uff0c\u672a\u83b7\u53d6\u5230\u76f4\u64ad\u95f4 id\uff0c\u6682\u672a\u540c\u6b65\u4e91\u7aef"
    } else if (settingsJson == null) {
        syncStatus = "\u4e91\u7aef\u914d\u7f6e\u8fd8\u6ca1\u8bfb\u5230\uff0c\u672c\u6b21\u53ea\u5b58\u5230\u672c\u673a\uff0c\u8bf7\u91cd\u8fdb\u672c\u9875\u518d\u4fdd\u5b58"
    } else if (changedKeys.isEmpty()) {
        syncStatus = "\u8fd0\u8425\u914d\u7f6e\u672a\u6539\u52a8\uff0c\u65e0\u9700\u540c\u6b65"
    } else {
        // Logs the changed field names, for example two changed keys joined with a comma.
        AppLog.logInfo("OpsSave", "updateAdvancedSettings \u5dee\u91cf\u5b57\u6bb5=" + changedKeys.joinToString(","))
        // A failed upload is caught so that the auto-end sync and the toast still run; the error
        // text is cut to 40 characters.
        runCatching {
            withContext(Dispatchers.IO) { OpsConfig.saveSetting(accountId, settingsJson) }
        }.onFailure { err ->
            syncStatus = "\u8fd0\u8425\u914d\u7f6e\u5df2\u4fdd\u5b58\u5230\u672c\u673a\uff0c\u4e91\u7aef\u540c\u6b65\u5931\u8d25\uff1a" +
                (err.message ?: err.javaClass.simpleName).take(40)
        }
    }

    // Runs in every case, including when roomId is 0 or nothing changed.
    val autoEndSync = runCatching {
        withContext(Dispatchers.IO) {
            ContentSync.setAutoEnd(switchMinutes, accountId)
        }
    }

    val suffix = if (autoEndSync.isFailure) "\u81ea\u52a8\u4e0b\u64ad\u540c\u6b65\u5931\u8d25" else "\u81ea\u52a8\u4e0b\u64ad\u8bbe\u7f6e\u5df2\u540c\u6b65\u4e91\u7aef"
    // The two parts are joined with a separator, so a failure in both uploads yields both failure
    // texts in one toast.
    activity.showShortToast("$syncStatus\uff1b$suffix")

    // Leaves the page once the toast has been shown.
    activity.popPage()
}
