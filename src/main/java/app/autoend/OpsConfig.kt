/*
 * Holds one room's live-operation settings in mutable fields and moves them between defaults,
 * per-room SharedPreferences keys and the cloud. switchVersion changes the room prefix, resets
 * every field and reloads that room's saved values. applyFromJson merges a cloud object, records
 * the merged state in settingsMap and writes it to storage. toSettingPairs and putIfChanged let a
 * caller build a payload with only the fields that differ from that snapshot. prefs must be
 * assigned first, or loading and saving do nothing.
 */
package app.autoend

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * 直播运营设置（智能回复、欢迎语、关注/礼物话术、音色切换）：按直播间逐房间存本机，
 * 云端快照 settingsMap 用于保存时只传差量。
 */
object OpsConfig {
    /** 本地存储；由宿主在启动时赋值 */
    @JvmField var prefs: SharedPreferences? = null
    /** 按直播间分隔本地设置的前缀（"r" + 房间 id），未登录时为空 */
    @JvmField var configKey: String = ""
    /** 上次读到/同步到的云端设置快照，null 表示还没读到 */
    @JvmField var settingsMap: Map<String, Any?>? = null

    @JvmField var smartReplyEnabled: Boolean = true
    @JvmField var replyFrequencySeconds: Int = 30
    @JvmField var priorityReplyKeywords: String = ""
    @JvmField var smartReplyWithName: Boolean = false
    @JvmField var smartReplyWithQuestion: Boolean = false
    @JvmField var welcomeMessageEnabled: Boolean = false
    @JvmField var welcomeMessageContent: String = ""
    @JvmField var welcomeFrequencyMin: Int = 60
    @JvmField var welcomeFrequencyMax: Int = 120
    @JvmField var followContentEnabled: Boolean = false
    @JvmField var followContent: String = ""
    @JvmField var followFrequencyMin: Int = 60
    @JvmField var followFrequencyMax: Int = 120
    @JvmField var giftContentEnabled: Boolean = false
    @JvmField var giftContent: String = ""
    @JvmField var giftFrequencyMin: Int = 60
    @JvmField var giftFrequencyMax: Int = 120
    @JvmField var voiceSwitchEnabled: Boolean = false
    @JvmField var switchFrequencyMinutes: Int = 10
    @JvmField var hostVoiceIds: List<Long> = emptyList()
    @JvmField var assistantVoiceIds: List<Long> = emptyList()

    /**
     * For example, configKey "" gives "ops.giftContent" and "r42" gives "r42.ops.giftContent".
     * Settings saved while the key is empty therefore sit under unprefixed names, apart from every
     * room's.
     */
    private fun key(name: String): String = if (configKey.isEmpty()) "ops.$name" else "$configKey.ops.$name"

    /** 切换到该直播间的设置（不大于 0 为未登录）：先恢复默认值再读本机保存的值，云端快照作废 */
    @JvmStatic
    fun switchVersion(roomId: Long) {
        // Any roomId of zero or less maps to the empty key. Returning early on an unchanged key
        // means a repeat call for the same room keeps in-memory edits and the cloud snapshot.
        val newKey = if (roomId <= 0L) "" else "r$roomId"
        if (newKey == configKey) return
        configKey = newKey
        settingsMap = null
        // Resetting before loading means a field the new room never saved gets the default rather
        // than the previous room's value.
        resetToDefaults()
        // With the empty key the fields stay at their defaults. Values saved under the unprefixed
        // names are not read here.
        if (newKey.isNotEmpty()) loadFromPrefs()
    }

    /**
     * Keep these values in step with the field initializers. If they differ, a room switch
     * produces different defaults from a fresh start.
     */
    private fun resetToDefaults() {
        smartReplyEnabled = true
        replyFrequencySeconds = 30
        priorityReplyKeywords = ""
        smartReplyWithName = false
        smartReplyWithQuestion = false
        welcomeMessageEnabled = false
        welcomeMessageContent = ""
        welcomeFrequencyMin = 60
        welcomeFrequencyMax = 120
        followContentEnabled = false
        followContent = ""
        followFrequencyMin = 60
        followFrequencyMax = 120
        giftContentEnabled = false
        giftContent = ""
        giftFrequencyMin = 60
        giftFrequencyMax = 120
        voiceSwitchEnabled = false
        switchFrequencyMinutes = 10
        hostVoiceIds = emptyList()
        assistantVoiceIds = emptyList()
    }

    private fun loadFromPrefs() {
        val p = prefs ?: return
        smartReplyEnabled = p.getBoolean(key("smartReplyEnabled"), smartReplyEnabled)
        replyFrequencySeconds = p.getInt(key("replyFrequencySeconds"), replyFrequencySeconds)
        // A missing key reads as null and keeps the current value. A stored empty string is a real
        // value and replaces it.
        priorityReplyKeywords = p.getString(key("priorityReplyKeywords"), null) ?: priorityReplyKeywords
        smartReplyWithName = p.getBoolean(key("smartReplyWithName"), smartReplyWithName)
        smartReplyWithQuestion = p.getBoolean(key("smartReplyWithQuestion"), smartReplyWithQuestion)
        welcomeMessageEnabled = p.getBoolean(key("welcomeMessageEnabled"), welcomeMessageEnabled)
        welcomeMessageContent = p.getString(key("welcomeMessageContent"), null) ?: welcomeMessageContent
        welcomeFrequencyMin = p.getInt(key("welcomeFrequencyMin"), welcomeFrequencyMin)
        welcomeFrequencyMax = p.getInt(key("welcomeFrequencyMax"), welcomeFrequencyMax)
        followContentEnabled = p.getBoolean(key("followContentEnabled"), followContentEnabled)
        followContent = p.getString(key("followContent"), null) ?: followContent
        followFrequencyMin = p.getInt(key("followFrequencyMin"), followFrequencyMin)
        followFrequencyMax = p.getInt(key("followFrequencyMax"), followFrequencyMax)
        giftContentEnabled = p.getBoolean(key("giftContentEnabled"), giftContentEnabled)
        giftContent = p.getString(key("giftContent"), null) ?: giftContent
        giftFrequencyMin = p.getInt(key("giftFrequencyMin"), giftFrequencyMin)
        giftFrequencyMax = p.getInt(key("giftFrequencyMax"), giftFrequencyMax)
        voiceSwitchEnabled = p.getBoolean(key("voiceSwitchEnabled"), voiceSwitchEnabled)
        switchFrequencyMinutes = p.getInt(key("switchFrequencyMinutes"), switchFrequencyMinutes)
        // The voice lists are stored as JSON array text. A missing or unreadable value becomes an
        // empty list and does not keep the previous room's ids.
        hostVoiceIds = parseIds(p.getString(key("hostVoiceIds"), null))
        assistantVoiceIds = parseIds(p.getString(key("assistantVoiceIds"), null))
    }

    private fun parseIds(raw: String?): List<Long> {
        if (raw.isNullOrBlank()) return emptyList()
        // runCatching turns malformed text into an empty list instead of throwing out of
        // loadFromPrefs.
        return runCatching { idsOf(JSONArray(raw)) }.getOrDefault(emptyList())
    }

    private fun idsOf(arr: JSONArray?): List<Long> {
        if (arr == null) return emptyList()
        // optLong yields 0 for items that are not numeric, and the filter drops zero and negative
        // ids. For example, [5, "x", -2, 7] becomes [5, 7].
        return (0 until arr.length()).map { arr.optLong(it) }.filter { it > 0L }
    }

    /** 把当前设置写到本机（当前直播间的键下） */
    @JvmStatic
    fun saveToPrefs() {
        // Every field is written under the current room prefix in one edit. apply commits to
        // memory at once and writes to disk in the background.
        val p = prefs ?: return
        p.edit()
            .putBoolean(key("smartReplyEnabled"), smartReplyEnabled)
            .putInt(key("replyFrequencySeconds"), replyFrequencySeconds)
            .putString(key("priorityReplyKeywords"), priorityReplyKeywords)
            .putBoolean(key("smartReplyWithName"), smartReplyWithName)
            .putBoolean(key("smartReplyWithQuestion"), smartReplyWithQuestion)
            .putBoolean(key("welcomeMessageEnabled"), welcomeMessageEnabled)
            .putString(key("welcomeMessageContent"), welcomeMessageContent)
            .putInt(key("welcomeFrequencyMin"), welcomeFrequencyMin)
            .putInt(key("welcomeFrequencyMax"), welcomeFrequencyMax)
            .putBoolean(key("followContentEnabled"), followContentEnabled)
            .putString(key("followContent"), followContent)
            .putInt(key("followFrequencyMin"), followFrequencyMin)
            .putInt(key("followFrequencyMax"), followFrequencyMax)
            .putBoolean(key("giftContentEnabled"), giftContentEnabled)
            .putString(key("giftContent"), giftContent)
            .putInt(key("giftFrequencyMin"), giftFrequencyMin)
            .putInt(key("giftFrequencyMax"), giftFrequencyMax)
            .putBoolean(key("voiceSwitchEnabled"), voiceSwitchEnabled)
            .putInt(key("switchFrequencyMinutes"), switchFrequencyMinutes)
            .putString(key("hostVoiceIds"), JSONArray(hostVoiceIds).toString())
            .putString(key("assistantVoiceIds"), JSONArray(assistantVoiceIds).toString())
            .apply()
    }

    /**
     * Booleans are taken as they are, any non-zero number is true, and "1" or "true" in any case
     * is true. Other non-blank strings such as "no" are false. A missing key, JSON null, a blank
     * string or another type keeps the fallback.
     */
    private fun boolOf(json: JSONObject, name: String, fallback: Boolean): Boolean =
        when (val v = json.opt(name)) {
            is Boolean -> v
            is Number -> v.toInt() != 0
            is String -> if (v.isBlank()) fallback else v == "1" || v.equals("true", true)
            else -> fallback
        }

    /**
     * A present, non-null value goes through optInt, which coerces numeric strings. For example,
     * "45" gives 45, and "abc" keeps the fallback.
     */
    private fun intOf(json: JSONObject, name: String, fallback: Int): Int =
        if (json.has(name) && !json.isNull(name)) json.optInt(name, fallback) else fallback

    /**
     * Any present, non-null value is taken as text. An empty string from the cloud therefore
     * clears the field, and a number arrives as its string form.
     */
    private fun stringOf(json: JSONObject, name: String, fallback: String): String =
        if (json.has(name) && !json.isNull(name)) json.optString(name, fallback) else fallback

    /**
     * 应用云端下发的运营设置：缺的字段保留本机值；应用后记下云端快照并存到本机。
     * null 不改任何值。
     */
    @JvmStatic
    fun applyFromJson(json: JSONObject?) {
        if (json == null) return
        smartReplyEnabled = boolOf(json, "smartReplyEnabled", smartReplyEnabled)
        replyFrequencySeconds = intOf(json, "replyFrequencySeconds", replyFrequencySeconds)
        priorityReplyKeywords = stringOf(json, "priorityReplyKeywords", priorityReplyKeywords)
        smartReplyWithName = boolOf(json, "smartReplyWithName", smartReplyWithName)
        smartReplyWithQuestion = boolOf(json, "smartReplyWithQuestion", smartReplyWithQuestion)
        welcomeMessageEnabled = boolOf(json, "welcomeMessageEnabled", welcomeMessageEnabled)
        welcomeMessageContent = stringOf(json, "welcomeMessageContent", welcomeMessageContent)
        welcomeFrequencyMin = intOf(json, "welcomeFrequencyMin", welcomeFrequencyMin)
        welcomeFrequencyMax = intOf(json, "welcomeFrequencyMax", welcomeFrequencyMax)
        followContentEnabled = boolOf(json, "followContentEnabled", followContentEnabled)
        followContent = stringOf(json, "followContent", followContent)
        followFrequencyMin = intOf(json, "followFrequencyMin", followFrequencyMin)
        followFrequencyMax = intOf(json, "followFrequencyMax", followFrequencyMax)
        giftContentEnabled = boolOf(json, "giftContentEnabled", giftContentEnabled)
        giftContent = stringOf(json, "giftContent", giftContent)
        giftFrequencyMin = intOf(json, "giftFrequencyMin", giftFrequencyMin)
        giftFrequencyMax = intOf(json, "giftFrequencyMax", giftFrequencyMax)
        voiceSwitchEnabled = boolOf(json, "voiceSwitchEnabled", voiceSwitchEnabled)
        switchFrequencyMinutes = intOf(json, "switchFrequencyMinutes", switchFrequencyMinutes)
        // A voice list is replaced only when the key holds an array. A missing, null or non-array
        // value keeps the local list, while an empty array clears it.
        json.optJSONArray("hostVoiceIds")?.let { hostVoiceIds = idsOf(it) }
        json.optJSONArray("assistantVoiceIds")?.let { assistantVoiceIds = idsOf(it) }
        // The snapshot is taken after the merge, so it holds local values for the fields the cloud
        // omitted rather than the raw cloud object.
        settingsMap = toSettingPairs()
        // Saving uses the current configKey, so switchVersion must already have moved to the room
        // this cloud data belongs to.
        saveToPrefs()
    }

    /** 当前设置的字段名 → 值，用于与云端快照比较 */
    @JvmStatic
    fun toSettingPairs(): Map<String, Any?> = linkedMapOf(
        "smartReplyEnabled" to smartReplyEnabled,
        "replyFrequencySeconds" to replyFrequencySeconds,
        "priorityReplyKeywords" to priorityReplyKeywords,
        "smartReplyWithName" to smartReplyWithName,
        "smartReplyWithQuestion" to smartReplyWithQuestion,
        "welcomeMessageEnabled" to welcomeMessageEnabled,
        "welcomeMessageContent" to welcomeMessageContent,
        "welcomeFrequencyMin" to welcomeFrequencyMin,
        "welcomeFrequencyMax" to welcomeFrequencyMax,
        "followContentEnabled" to followContentEnabled,
        "followContent" to followContent,
        "followFrequencyMin" to followFrequencyMin,
        "followFrequencyMax" to followFrequencyMax,
        "giftContentEnabled" to giftContentEnabled,
        "giftContent" to giftContent,
        "giftFrequencyMin" to giftFrequencyMin,
        "giftFrequencyMax" to giftFrequencyMax,
        "voiceSwitchEnabled" to voiceSwitchEnabled,
        "switchFrequencyMinutes" to switchFrequencyMinutes,
        "hostVoiceIds" to hostVoiceIds,
        "assistantVoiceIds" to assistantVoiceIds,
    )

    /** 该字段与云端快照不同时放进差量 payload */
    @JvmStatic
    fun putIfChanged(settings: Map<String, Any?>, map: Map<String, Any?>, payload: JSONObject, name: String, value: Any?) {
        // The two maps are compared by name with equals, and a name absent from both counts as
        // equal, so nothing is sent for it. value is written rather than a map entry, so the
        // caller chooses the JSON form. For example, 30 against 45 puts 45 into payload.
        if (settings[name] != map[name]) payload.put(name, value)
    }
}
