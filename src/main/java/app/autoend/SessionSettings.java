/*
 * Holds the live-session and reply settings as static fields, with setters that clamp each value
 * and, unless restoring is true, write it to SharedPreferences under a key prefixed by the current
 * room's configKey. switchRoomConfig moves between rooms: it raises restoring, resets every field
 * to defaults, reloads the new room's saved values, re-resolves the selected voice, then lowers
 * restoring. applyRoomSettings lays a cloud BackendRoom over the current room, also under
 * restoring, so those values stay in memory. The room address comes from resolveRoomUrl, which
 * weighs the cloud liveUrl and its updateTime against the locally saved address, its save time and
 * the last cloud address seen.
 */
package app.autoend;

import kotlin.ResultKt;
import app.live.AddressInfo;
import app.live.BackendRoom;
import app.live.LiveType;

import android.content.SharedPreferences;
import android.util.Log;

import app.account.LiveUpdateUtils;
import app.account.SessionHelper;
import app.support.UrlPatterns;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 直播与回复设置和默认值：语速、停顿、音量、地址、类型等各项配置，按 configKey 逐房间持久化。
 */
public final class SessionSettings {

    /**
     * Set true only by applyRoomSettings when LiveRuntime.startedAt is positive, and cleared by
     * resetToDefaults; it is not written to preferences.
     */
    public static boolean roomStarted;     // 云端已有开播记录时为 true
    /** 直播进行中（开播成功到结束直播）：心跳、播报与采集只在此期间工作 */
    public static volatile boolean pendingSync;
    /** 弹幕采集开着（切换账号后只在开着时重启采集） */
    public static volatile boolean captureEnabled = true;
    /** 冷启校准确认在播后的检查次数与确认时间 */
    public static volatile int liveCheckCount;
    public static volatile long liveActiveSince;
    public static long lastLocalSmartCommentChangedAt;
    /**
     * When prefs is null the save helpers and loadPreferences do nothing, so settings then live
     * only in memory.
     */
    public static SharedPreferences prefs; // 本地存储（语速、时长、地址、类型等）
    /** 按直播间分隔本地设置的前缀（"r" + 房间 id），未登录时为空 */
    public static volatile String configKey = "";
    /**
     * Starts true, so setters write nothing until switchRoomConfig or applyRoomSettings finishes
     * and its finally block sets it to false; both raise it again while they rewrite fields.
     */
    public static volatile boolean restoring = true;   // 恢复/切桶期间不回写，避免覆盖
    /** 上次手动选直播类型的时间戳，LIVE_TYPE_LOCK_MS 内云端 liveType 不覆盖本机 */
    public static volatile long manualSelectTime;

    /** 带固定语速的音色生效前保存的语速区间与随机开关，切回其它音色时恢复 */
    public static Pair<Float, Float> savedSpeedRange;
    /**
     * Only meaningful while savedSpeedRange is non-null; applyPresetVoiceSpeed copies it back into
     * randomSpeedEnabled when leaving a fixed-speed voice.
     */
    public static boolean savedRandomSpeedEnabled;

    /** 当前选中音色在列表中的下标，-1 表示未匹配 */
    public static int selectedVoiceIndex;

    /** 平台、类型：随 configKey 逐房间持久化。 */
    public static AddressInfo platform = AddressInfo.DOUYIN;
    /**
     * Both fields are stored by enum name(); loadPreferences matches the stored name against
     * ENTRIES and falls back to DOUYIN and TUANGOU when nothing matches.
     */
    public static LiveType liveType = LiveType.TUANGOU; // 默认团购专场

    /**
     * One shared empty list, cast raw into both typed voice lists below.
     */
    public static final EmptyList NO_VOICES = EmptyList.INSTANCE;
    public static volatile List<VoiceOption> voices = (List) NO_VOICES;
    /** 上次拉取的音色列表，用于提前显示 */
    public static volatile List<VoiceModel> cachedVoices = (List) NO_VOICES;
    /** 未选择音色或列表为空时的空状态占位项 */
    public static final VoiceOption DEFAULT_VOICE = new VoiceOption("未选择音色", 0L, null, false, null, null, 0.0, 0, "", true);

    /** 默认的直播间话术 */
    public static final List<String> DEFAULT_PHRASES = CollectionsKt.listOf(
            "欢迎来到直播间～今天主播给大家带来超值福利，想要的家人把已拍打在公屏上～",
            "这波库存不多，抢到的家人记得点亮关注，下次开播第一波通知你～",
            "有任何问题都可以打在公屏，主播一条一条给大家解答～");

    /** 获取当前可用的音色列表（供 UI 使用）；列表为空时返回共享的空列表 */
    public static List<VoiceOption> getVoiceList() {
        // With a token present, voices is returned as it is; without one, an empty voices list is
        // swapped for the shared NO_VOICES.
        String t = SessionHelper.token;
        boolean loggedIn = t != null && !StringsKt.isBlank(t);
        if (loggedIn) return voices;
        List<VoiceOption> list = voices;
        return list.isEmpty() ? (List) NO_VOICES : list;
    }

    public static AddressInfo getPlatform() { return platform; }
    public static void setPlatform(AddressInfo value) {
        platform = value;
        // Persisted under the room-prefixed key, e.g. "r42.platform" holding "DOUYIN" for room 42.
        if (!restoring) saveString(prefixedKey("platform"), value.name());
    }

    public static boolean isUrlForPlatform(String url, String platformLabel) {
        // A URL whose host cannot be parsed matches no platform. Matching is by exact host or a
        // dot-prefixed suffix, so "live.douyin.com" counts for 抖音 but "notdouyin.com" does not; 淘宝
        // needs a subdomain, so a bare "taobao.com" fails, and 视频号 accepts only its two exact
        // hosts.
        String host = UrlPatterns.parseHost(url);
        if (host == null) return false;
        switch (platformLabel) {
            case "抖音":   return host.equals("douyin.com") || host.endsWith(".douyin.com");
            case "视频号": return host.equals("channels.weixin.qq.com") || host.equals("open.weixin.qq.com");
            case "淘宝":   return host.endsWith(".taobao.com") || host.endsWith(".tmall.com");
            case "快手":   return host.equals("kuaishou.com") || host.endsWith(".kuaishou.com");
            case "小红书": return host.equals("xiaohongshu.com") || host.endsWith(".xiaohongshu.com");
            default:       return false;
        }
    }

    /** 选音色：更新 selectedVoiceIndex 并持久化 */
    public static void setSelectedVoiceIndex(int value) {
        // The field changes even while restoring; only the write and the refresh are skipped.
        selectedVoiceIndex = value;
        if (restoring) return;
        SharedPreferences p = prefs;
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            if (editor != null) {
                // Stored under the plain "voiceIndex" key without prefixedKey, so one value is
                // shared by all rooms; loadPreferences does not read it back, and switchRoomConfig
                // recomputes the index through syncSelectedVoiceIndex.
                SharedPreferences.Editor updated = editor.putInt("voiceIndex", value);
                if (updated != null) updated.apply();
            }
        }
        ReloginClickListener.refresh();
    }

    public static void setLiveType(LiveType value) {
        liveType = value;
        if (!restoring) saveString(prefixedKey("liveType"), value.name());
    }

    /**
     * The 85 and 130 bounds (0.85–1.3) apply to the single rate from getSpeedRate and to
     * maybeUnifySpeed, while the min and max setters accept the wider 0.5–2.0; voiceSpeedMin 2.0,
     * for example, reads back from getSpeedRate as 1.3.
     */
    private static final int SPEED_RATE_MIN = 85, SPEED_RATE_MAX = 130; public static float voiceSpeedMin = 0.95f, voiceSpeedMax = 1.1f; // 语速倍率范围（0.5~2.0）
    public static boolean randomSpeedEnabled = true;     // 语速随机开关（带固定语速的音色会临时关闭）
    public static boolean randomVolumeEnabled = true;     // 音量随机开关
    public static float voiceVolumeMin = 0.8f, voiceVolumeMax = 1.0f; // 音量倍率范围（0.05~1.0）

    /** 语速单值，限制在 0.85~1.3 并保留两位小数 */
    public static float getSpeedRate() { float v = RangesKt.coerceIn(voiceSpeedMin, SPEED_RATE_MIN / 100f, SPEED_RATE_MAX / 100f); return (Math.round(v * 100)) / 100f; }
    /**
     * Clamps before storing, so 3.0 becomes 2.0 and 0.1 becomes 0.5; the clamped value is what
     * gets saved and what the UI refresh sees.
     */
    public static void setVoiceSpeedMin(float value) { voiceSpeedMin = RangesKt.coerceIn(value, 0.5f, 2.0f); if (!restoring) { saveFloat(prefixedKey("voiceSpeedMin"), voiceSpeedMin); ReloginClickListener.refresh(); } }
    public static void setVoiceSpeedMax(float value) { voiceSpeedMax = RangesKt.coerceIn(value, 0.5f, 2.0f); if (!restoring) { saveFloat(prefixedKey("voiceSpeedMax"), voiceSpeedMax); ReloginClickListener.refresh(); } }

    /**
     * The volume setters follow the same pattern: clamp to 0.05–1.0, then persist and refresh only
     * outside restoring. Min and max are clamped independently, and the pair is not reordered.
     */
    public static void setRandomVolumeEnabled(boolean value) { randomVolumeEnabled = value; if (!restoring) { saveBoolean(prefixedKey("randomVolumeEnabled"), value); ReloginClickListener.refresh(); } }
    public static void setVoiceVolumeMin(float value) { voiceVolumeMin = RangesKt.coerceIn(value, 0.05f, 1.0f); if (!restoring) { saveFloat(prefixedKey("voiceVolumeMin"), voiceVolumeMin); ReloginClickListener.refresh(); } }
    public static void setVoiceVolumeMax(float value) { voiceVolumeMax = RangesKt.coerceIn(value, 0.05f, 1.0f); if (!restoring) { saveFloat(prefixedKey("voiceVolumeMax"), voiceVolumeMax); ReloginClickListener.refresh(); } }

    /** 随 configKey 逐房间持久化 */
    public static boolean smartPauseEnabled = true;      // 智能停顿开关
    /**
     * Pause bounds are in seconds; applyRoomSettings converts the cloud's millisecond values, so
     * 350 ms becomes 0.35 s.
     */
    public static float voicePauseMin = 0.2f;             // 智能停顿下限（秒），0–3s
    public static float voicePauseMax = 0.9f;             // 智能停顿上限（秒），0–3s
    public static float voiceRoundMin = 5f, voiceRoundMax = 20f;  // 整轮停顿区间（秒），0–30s
    public static void setSmartPauseEnabled(boolean value) { smartPauseEnabled = value; if (!restoring) { saveBoolean(prefixedKey("smartPauseEnabled"), value); ReloginClickListener.refresh(); } }
    /**
     * Unlike the round setters, the per-phrase pause setters persist without calling
     * ReloginClickListener.refresh.
     */
    public static void setVoicePauseMin(float value) { voicePauseMin = RangesKt.coerceIn(value, 0f, 3f); if (!restoring) saveFloat(prefixedKey("voicePauseMin"), voicePauseMin); }
    public static void setVoicePauseMax(float value) { voicePauseMax = RangesKt.coerceIn(value, 0f, 3f); if (!restoring) saveFloat(prefixedKey("voicePauseMax"), voicePauseMax); }
    public static void setVoiceRoundMin(float value) { voiceRoundMin = RangesKt.coerceIn(value, 0f, 30f); if (!restoring) { saveFloat(prefixedKey("voiceRoundMin"), voiceRoundMin); ReloginClickListener.refresh(); } }
    public static void setVoiceRoundMax(float value) { voiceRoundMax = RangesKt.coerceIn(value, 0f, 30f); if (!restoring) { saveFloat(prefixedKey("voiceRoundMax"), voiceRoundMax); ReloginClickListener.refresh(); } }

    /**
     * The default is the bare Douyin live root, which isValidFixedRoomUrl rejects because no room
     * number follows, so resolveRoomUrl treats an untouched default as having no valid local
     * address.
     */
    public static String roomUrl = "https://live.douyin.com/"; // 直播间地址（默认抖音）
    /**
     * Blank input becomes ""; anything else goes through LiveUpdateUtils.normalizeLiveUrl. roomUrl
     * has no preferences key of its own; only roomUrlManual and its bookkeeping values are saved.
     */
    public static void setRoomUrl(String value) { roomUrl = StringsKt.isBlank(value) ? "" : LiveUpdateUtils.normalizeLiveUrl(value); }

    /**
     * 按平台挑选直播间地址：本机手动地址属于该平台（或平台未知但主机匹配）时优先采用，
     * 否则同样检查服务端地址；都不符合返回 null。
     */
    public static String pickRoomUrl(String platformLabel, String localManual, String serverLiveUrl) {
        // The manual address wins when its rule's operation equals the label, or when no rule
        // recognises it and the host check passes. A manual address whose rule names another
        // platform is skipped even if its host would match; the server address is then judged by
        // the same two tests.
        String manual = StringsKt.trim((CharSequence) localManual).toString();
        if (manual.length() > 0) {
            OutputSink manualRule = UrlPatterns.findRule(manual);
            String manualPlatform = manualRule != null ? manualRule.operation : null;
            boolean manualMatches = isUrlForPlatform(manual, platformLabel);
            if (Intrinsics.areEqual(manualPlatform, platformLabel) || manualPlatform == null && manualMatches) return manual;
        }
        // A null or blank server address ends the search with null.
        String server = serverLiveUrl != null ? StringsKt.trim((CharSequence) serverLiveUrl).toString() : null;
        if (server == null) server = "";
        if (server.length() == 0) return null;
        OutputSink serverRule = UrlPatterns.findRule(server);
        String serverPlatform = serverRule != null ? serverRule.operation : null;
        boolean serverMatches = isUrlForPlatform(server, platformLabel);
        return Intrinsics.areEqual(serverPlatform, platformLabel) || serverPlatform == null && serverMatches ? server : null;
    }

    public static long roomUrlSavedAt;               // 上一次本地保存的时间戳（ms），用于三方比较新旧
    public static String roomUrlManual = "";                // 上一次本地保存的地址
    public static String roomUrlCloudSeen = "";           // 上一次见到的云端 liveUrl，用于判断云端是否真的变了

    public static String selectedModelId = ""; // 豆包模型：用户选择的模型 id
    public static String doubaoApiKey = ""; // 豆包模型：用户填的 API Key
    /**
     * The setter clamps to 0.7–1.3, so 1.5 is stored as 1.3.
     */
    public static float answerSpeedFactor = 0.9f; // 回复语速系数（0.7~1.3）

    /**
     * The three address bookkeeping setters write their room-prefixed key only outside restoring;
     * roomUrlSavedAt is a long, so it uses putLong directly instead of the helpers.
     */
    public static void setRoomUrlCloudSeen(String value) {
        roomUrlCloudSeen = value;
        if (restoring) return;
        saveString(prefixedKey("roomUrlCloudSeen"), value);
    }

    public static void setRoomUrlManual(String value) {
        roomUrlManual = value;
        if (restoring) return;
        saveString(prefixedKey("roomUrlManual"), value);
    }

    public static void setRoomUrlSavedAt(long value) {
        roomUrlSavedAt = value;
        if (restoring) return;
        SharedPreferences p = prefs;
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putLong(prefixedKey("roomUrlSavedAt"), value);
                if (updated != null) updated.apply();
            }
        }
    }

    /** 随 configKey 逐房间隔离的 SP key（configKey 为空时不加前缀） */
    public static String prefixedKey(String key) {
        // With configKey "r42", "voiceSpeedMin" becomes "r42.voiceSpeedMin"; when logged out the
        // bare key is used, so logged-out writes share one unprefixed namespace.
        return configKey.isEmpty() ? key : configKey + "." + key;
    }

    /** 房间 id 对应的 configKey；id 不大于 0 视为未登录 */
    public static String configKeyFor(Long roomId) {
        // 42 gives "r42", while 0 or -1 give "", the logged-out bucket; a null roomId throws
        // NullPointerException on unboxing.
        return roomId.longValue() <= 0L ? "" : "r" + roomId;
    }

    /** 手选直播类型后多久内不采信云端 liveType */
    public static final long LIVE_TYPE_LOCK_MS = 20000L;

    /** 记录这次本机手动填写的直播间地址及保存时间 */
    public static void recordManualRoomUrl(String url) {
        // The timestamp is taken before the setters run so roomUrlSavedAt marks this edit, which
        // resolveRoomUrl later compares with the cloud updateTime. roomUrl receives the normalized
        // form while roomUrlManual keeps the trimmed text as typed, so the two may differ.
        long now = System.currentTimeMillis();
        setRoomUrl(url);
        setRoomUrlManual(StringsKt.trim((CharSequence) url).toString());
        setRoomUrlSavedAt(now);
    }

    /** 按平台求出应使用的直播间地址；地址属于其它平台时返回 null */
    public static String resolveRoomUrlForPlatform(String serverLiveUrl, String serverUpdateTime, String platform) {
        // With a target platform and no manual address, a server address whose rule names another
        // platform rejects the whole lookup before any comparison.
        String manual = StringsKt.trim((CharSequence) roomUrlManual).toString();
        String fallback = "";
        if (platform != null && manual.length() == 0) {
            String server = serverLiveUrl != null ? StringsKt.trim((CharSequence) serverLiveUrl).toString() : null;
            if (server == null) server = "";
            OutputSink serverRule = UrlPatterns.findRule(server);
            String serverPlatform = serverRule != null ? serverRule.operation : null;
            if (server.length() > 0 && serverPlatform != null && !serverPlatform.equals(platform)) return null;
        }
        // The current roomUrl is the local candidate only when no platform is given and nothing
        // was entered manually; otherwise the manual text, possibly empty, is compared.
        String local = platform == null && StringsKt.isBlank(manual) ? StringsKt.trim((CharSequence) roomUrl).toString() : manual;
        long savedAt = roomUrlSavedAt;
        // Only the address part of the (address, source, reason) triple is used here.
        String url = resolveRoomUrl(serverLiveUrl, serverUpdateTime, local, roomUrlCloudSeen, savedAt).getFirst();
        // If the winner belongs to another platform, the raw server address is tried instead,
        // provided it is a valid fixed room URL whose rule names the requested platform; failing
        // that the result is null. A winner with no matching rule is accepted as it is.
        if (platform != null && url != null) {
            OutputSink urlRule = UrlPatterns.findRule(url);
            String urlPlatform = urlRule != null ? urlRule.operation : null;
            if (urlPlatform != null && !urlPlatform.equals(platform)) {
                String server = serverLiveUrl != null ? StringsKt.trim((CharSequence) serverLiveUrl).toString() : null;
                if (server != null) fallback = server;
                if (fallback.length() > 0 && isValidFixedRoomUrl(fallback)) {
                    OutputSink fallbackRule = UrlPatterns.findRule(fallback);
                    if (Intrinsics.areEqual(fallbackRule != null ? fallbackRule.operation : null, platform)) return fallback;
                }
                return null;
            }
        }
        return url;
    }

    public static void setAnswerSpeedFactor(float value) { answerSpeedFactor = RangesKt.coerceIn(value, 0.7f, 1.3f); if (!restoring) saveFloat(prefixedKey("answerSpeedFactor"), answerSpeedFactor); }
    /**
     * Model id and API key are stored as plain strings under the room-prefixed keys and trigger a
     * refresh; applyRoomSettings overwrites them only with non-blank cloud values.
     */
    public static void setSelectedModelId(String value) { selectedModelId = value; if (!restoring) { saveString(prefixedKey("selectedModelId"), value); ReloginClickListener.refresh(); } }
    public static void setDoubaoApiKey(String value) { doubaoApiKey = value; if (!restoring) { saveString(prefixedKey("doubaoApiKey"), value); ReloginClickListener.refresh(); } }

    /** 采用云端下发的 liveType；刚手选过类型或云端值无法映射时保留本机值 */
    public static void applyCloudLiveType(JSONObject json) {
        if (json == null) return;
        // With manualSelectTime set 5000 ms ago the cloud value is ignored; at 25000 ms, or when
        // the clock has gone backwards so elapsed is negative, the cloud value is considered.
        long elapsed = System.currentTimeMillis() - manualSelectTime;
        if (manualSelectTime > 0L && 0L <= elapsed && elapsed <= LIVE_TYPE_LOCK_MS) {
            AppLog.logDebug("LiveType", "本机 " + elapsed + "ms 前刚手选类型，本次不采信云端值（保留 " + liveType.name() + "）");
            return;
        }
        if (json.has("liveType") && !json.isNull("liveType")) {
            Object raw = json.opt("liveType");
            Integer code;
            // Numbers are truncated by intValue, so 1.9 gives 1, and strings are trimmed first, so
            // " 2 " maps to KEZI; any other type or a code outside 0–2 leaves the local type
            // untouched.
            if (raw instanceof Number) {
                code = ((Number) raw).intValue();
            } else if (raw instanceof String) {
                code = StringsKt.toIntOrNull(StringsKt.trim((CharSequence) raw).toString());
            } else {
                code = null;
            }
            LiveType cloudType = null;
            if (code != null && code == 0) {
                cloudType = LiveType.TUANGOU;
            } else if (code != null && code == 1) {
                cloudType = LiveType.DIANSHANG;
            } else if (code != null && code == 2) {
                cloudType = LiveType.KEZI;
            }
            if (cloudType == null) {
                AppLog.logInfo("LiveType", "云端 liveType=" + raw + " 无法映射，保留本机值=" + liveType.name());
                return;
            }
            LiveType current = liveType;
            // Nothing is written when the cloud agrees; otherwise setLiveType persists the new
            // type unless restoring is set.
            if (cloudType == current) return;
            AppLog.logDebug("LiveType", "liveType 以云端为准：" + current.name() + " → " + cloudType.name() + "（raw=" + code + "）");
            setLiveType(cloudType);
            return;
        }
        // A missing or JSON-null liveType key also keeps the local value.
        AppLog.logDebug("LiveType", "云端未下发 liveType（该房无场次或未配过类型），保留本机值=" + liveType.name());
    }

    /** 按当前房间的音色 id 重新定位 selectedVoiceIndex */
    public static void syncSelectedVoiceIndex() {
        BackendRoom room = SessionHelper.room;
        Long voiceId;
        // A missing room or voice id yields 0, which skips the search and leaves the index at -1.
        long currentVoiceId = room != null && (voiceId = room.speakerModelId) != null ? voiceId : 0L;
        int index = -1;
        if (currentVoiceId > 0L) {
            int i = 0;
            // Matching is by modelId against getVoiceList in order, so with duplicate ids the
            // first entry wins.
            for (VoiceOption option : getVoiceList()) {
                if (option.modelId == currentVoiceId) {
                    index = i;
                    break;
                }
                i++;
            }
        }
        // Goes through the setter, so it is persisted and refreshed only outside restoring.
        setSelectedVoiceIndex(index);
        // Errors from applying the voice's preset speed are caught and wrapped into a failure
        // value that is discarded, so they do not abort the sync.
        try {
            applyPresetVoiceSpeed();
        } catch (Throwable e) {
            ResultKt.createFailure(e);
        }
    }

    /**
     * 切换直播间配置隔离桶：恢复对应直播间的逐房间设置，各直播间互相隔离。
     * roomId 不大于 0 代表未登录（只用默认值）。
     */
    public static void switchRoomConfig(Long roomId) {
        String key = configKeyFor(roomId);
        // Re-selecting the current bucket does nothing, so in-memory values, including cloud
        // values not yet saved, are not reset.
        if (Intrinsics.areEqual(key, configKey)) return;
        String previous = configKey;
        // restoring is raised before configKey changes, so resetToDefaults and loadPreferences
        // cannot write defaults or stale values into the new room's keys; the finally block lowers
        // it even when loading throws.
        restoring = true;
        try {
            configKey = key;
            resetToDefaults();
            // The logged-out bucket "" only receives defaults; saved preferences are loaded only
            // for a real room.
            if (key.length() > 0) loadPreferences();
            // Runs after loading so the voice index and any fixed voice speed reflect the room's
            // speakerModelId.
            syncSelectedVoiceIndex();
        } finally {
            restoring = false;
        }
        String from = previous.length() == 0 ? "(未登录)" : previous;
        String to = key.length() == 0 ? "(未登录)" : key;
        String url = roomUrl;
        AppLog.logInfo("LiveSession", "直播配置切桶 " + from + " → " + to + " roomUrl=" + url);
    }

    /**
     * 选中音色自带固定语速时改用该语速并关闭随机语速，先保存原区间；
     * 否则恢复保存的区间。返回是否使用了固定语速。
     */
    public static boolean applyPresetVoiceSpeed() {
        VoiceOption voice = getSelectedVoice();
        Double fixedSpeed;
        double speed;
        // A voice gets a fixed speed only when it is shared and its defaultSpeed is positive and
        // not within 0.005 of 1.0; 1.003 counts as normal speed, 2.5 is clamped to 2.0 and 0.3 to
        // 0.5.
        if (voice != null && voice.shared && !((speed = voice.defaultSpeed) <= 0.0) && !(Math.abs(speed - 1.0) < 0.005)) {
            fixedSpeed = speed < 0.5 ? 0.5 : (speed > 2.0 ? 2.0 : speed);
        } else {
            fixedSpeed = null;
        }
        if (fixedSpeed == null) {
            // Leaving a fixed-speed voice restores the saved range through the setters, which
            // persist and refresh outside restoring, then clears the snapshot.
            Pair<Float, Float> saved = savedSpeedRange;
            if (saved != null) {
                float min = saved.getFirst().floatValue();
                float max = saved.getSecond().floatValue();
                setVoiceSpeedMin(min);
                setVoiceSpeedMax(max);
                randomSpeedEnabled = savedRandomSpeedEnabled;
                savedSpeedRange = null;
            }
            return false;
        }
        // The snapshot is taken only once, so moving between two fixed-speed voices keeps the
        // range from before the first one.
        if (savedSpeedRange == null) {
            savedSpeedRange = new Pair<>(voiceSpeedMin, voiceSpeedMax);
            savedRandomSpeedEnabled = randomSpeedEnabled;
        }
        float value = (float) fixedSpeed.doubleValue();
        // The fixed value is written straight to the fields, bypassing the setters, so it is not
        // saved to preferences and needs the explicit refresh below.
        voiceSpeedMin = value;
        voiceSpeedMax = value;
        randomSpeedEnabled = false;
        if (!restoring) ReloginClickListener.refresh();
        return true;
    }

    /** 把云端房间配置应用到当前配置桶（房间不属于当前桶时忽略） */
    public static void applyRoomSettings(BackendRoom room) {
        // Settings for a room outside the current bucket are dropped; room 7 arriving while
        // configKey is "r42" changes nothing.
        if (!Intrinsics.areEqual(configKey, configKeyFor(room.roomId))) return;
        // Holding restoring across the whole block means the setters below change fields only,
        // without preference writes or refreshes, so the cloud values stay in memory.
        restoring = true;
        try {
            Number smartPause = room.smartPauseEnabled;
            // Each cloud field is optional: null keeps the local value, and for the numeric ranges
            // zero or negative also counts as absent.
            if (smartPause != null) setSmartPauseEnabled(smartPause.intValue() != 0);
            Number randomSpeed = room.randomSpeedFactorEnabled;
            if (randomSpeed != null) randomSpeedEnabled = randomSpeed.intValue() != 0;
            Number speedMin = room.hostVoiceModelSpeedFactorMin;
            if (speedMin != null && speedMin.doubleValue() > 0.0) setVoiceSpeedMin((float) speedMin.doubleValue());
            Number speedMax = room.hostVoiceModelSpeedFactorMax;
            if (speedMax != null && speedMax.doubleValue() > 0.0) setVoiceSpeedMax((float) speedMax.doubleValue());
            // Called after both speed bounds so a cloud range collapses to one value: 0.6 and 1.15
            // clamp to 0.85 and 1.15 and average to 1.0.
            maybeUnifySpeed();
            Number randomVolume = room.randomVolumeFactorEnabled;
            if (randomVolume != null) setRandomVolumeEnabled(randomVolume.intValue() != 0);
            Number volumeMin = room.hostVoiceModelVolumeMin;
            if (volumeMin != null && volumeMin.doubleValue() > 0.0) setVoiceVolumeMin((float) volumeMin.doubleValue());
            Number volumeMax = room.hostVoiceModelVolumeMax;
            if (volumeMax != null && volumeMax.doubleValue() > 0.0) setVoiceVolumeMax((float) volumeMax.doubleValue());
            // 停顿与整轮间隔由云端以毫秒下发
            Number pauseMinMs = room.smartRandomMin;
            // Integer milliseconds are divided by 1000, so 1500 becomes 1.5 s before the setter's
            // clamp.
            if (pauseMinMs != null && pauseMinMs.intValue() > 0) setVoicePauseMin(pauseMinMs.intValue() / 1000.0f);
            Number pauseMaxMs = room.smartRandomMax;
            if (pauseMaxMs != null && pauseMaxMs.intValue() > 0) setVoicePauseMax(pauseMaxMs.intValue() / 1000.0f);
            Number roundMinMs = room.smartRoundMin;
            if (roundMinMs != null && roundMinMs.intValue() > 0) setVoiceRoundMin(roundMinMs.intValue() / 1000.0f);
            Number roundMaxMs = room.smartRoundMax;
            if (roundMaxMs != null && roundMaxMs.intValue() > 0) setVoiceRoundMax(roundMaxMs.intValue() / 1000.0f);
            String modelId = room.doubaoSelectedModelId;
            if (modelId != null && !StringsKt.isBlank(modelId)) setSelectedModelId(modelId);
            String apiKey = room.doubaoApiKey;
            if (apiKey != null && !StringsKt.isBlank(apiKey)) setDoubaoApiKey(apiKey);
            String serverUrl = room.liveUrl;
            if (serverUrl != null && !StringsKt.isBlank(serverUrl)) {
                String manual = roomUrlManual;
                // The manual address is the local side; the current roomUrl stands in only when
                // none was entered.
                String local = StringsKt.isBlank(manual) ? roomUrl : manual;
                String updateTime = room.updateTime;
                long savedAt = roomUrlSavedAt;
                Triple<String, String, String> resolution = resolveRoomUrl(serverUrl, updateTime, local, roomUrlCloudSeen, savedAt);
                String url = resolution.getFirst();
                String source = resolution.getSecond();
                String reason = resolution.getThird();
                // The cloud address is recorded as seen only after resolution, so the comparison
                // above uses the previously seen value; saveCloudSeenUrl also writes directly, so
                // this persists even under restoring.
                saveCloudSeenUrl(serverUrl);
                if (url != null) {
                    setRoomUrl(url);
                    // When the local address wins, SessionHelper.room is replaced by a copy built
                    // with the chosen url; with no current room it stays null.
                    if (Intrinsics.areEqual(source, "local")) {
                        BackendRoom current = SessionHelper.room;
                        BackendRoom updated = null;
                        if (current != null) {
                            updated = BackendRoom.copy(current, null, null, null, null, null, url, -262145);
                        }
                        SessionHelper.room = updated;
                    }
                }
                Log.i("LiveSession", "地址取舍 source=" + source + " url=" + url + " ｜ " + reason);
            }
            // This is the only place roomStarted is raised; a zero or missing start time leaves it
            // as it was.
            Long liveStartedAt = LiveRuntime.startedAt;
            if ((liveStartedAt != null ? liveStartedAt.longValue() : 0L) > 0L) {
                roomStarted = true;
            }
            // Runs last, after the speed fields, so a fixed-speed voice overrides the cloud speed
            // range just applied.
            syncSelectedVoiceIndex();
        } finally {
            restoring = false;
        }
    }

    /**
     * 直播地址的择优：云端 liveUrl 与本机地址比较，返回（地址, 来源, 说明）。
     * 来源为 none / local / server / same。
     */
    public static Triple<String, String, String> resolveRoomUrl(String serverLiveUrl, String serverUpdateTime, String localUrl, String cloudSeenUrl, long savedAt) {
        // Outcomes in order: neither side valid gives none, one valid side wins, identical strings
        // give same, and a local address never saved manually (savedAt ≤ 0) yields to the server.
        // Equality is on trimmed strings, so a trailing slash on one side makes them differ even
        // though both pass validation.
        String server = serverLiveUrl != null ? StringsKt.trim((CharSequence) serverLiveUrl).toString() : null;
        if (server == null) server = "";
        String local = StringsKt.trim((CharSequence) localUrl).toString();
        boolean serverValid = isValidFixedRoomUrl(server);
        boolean localValid = isValidFixedRoomUrl(local);
        if (!serverValid && !localValid) {
            return new Triple<>(null, "none", "两侧均无合法固定地址");
        }
        if (!serverValid) {
            return new Triple<>(local, "local", "云端无合法地址，用本机");
        }
        if (!localValid) {
            return new Triple<>(server, "server", "本机无合法地址，用云端");
        }
        if (server.equals(local)) {
            return new Triple<>(server, "same", "两侧一致");
        }
        if (savedAt <= 0L) {
            return new Triple<>(server, "server", "本机从未手动保存，以云端为准");
        }
        // When the server still shows the last seen cloud address, the cloud side has not changed
        // since then, and the local address wins without consulting updateTime.
        if (!StringsKt.isBlank(cloudSeenUrl) && server.equals(StringsKt.trim((CharSequence) cloudSeenUrl).toString())) {
            String updateText = serverUpdateTime == null ? "-" : serverUpdateTime;
            String reason = "云端地址未变（仍为 " + server + "，与上次见到的 cloudSeen 一致；updateTime=" + updateText
                    + " 属其它字段变更），采用本机 " + formatTime(savedAt) + " 保存的地址 " + local;
            return new Triple<>(local, "local", reason);
        }
        String updateTime = serverUpdateTime != null ? StringsKt.trim((CharSequence) serverUpdateTime).toString() : null;
        if (updateTime == null) updateTime = "";
        long serverTime;
        if (updateTime.length() == 0) {
            serverTime = 0L;
        } else {
            Object parsed;
            try {
                // updateTime is read as "yyyy-MM-dd HH:mm:ss" in Asia/Shanghai; a blank,
                // unparseable or null-parse value becomes 0, which hands the decision to the local
                // address.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                Date date = format.parse(updateTime);
                parsed = date != null ? date.getTime() : 0L;
            } catch (Throwable e) {
                parsed = ResultKt.createFailure(e);
            }
            Long zero = 0L;
            serverTime = ((Number) (parsed instanceof Result.Failure ? zero : parsed)).longValue();
        }
        if (serverTime <= 0L) {
            return new Triple<>(local, "local", "云端无 updateTime，用本机（本机保存于 " + formatTime(savedAt) + "）");
        }
        // Ties go to the server: with serverTime equal to savedAt the cloud address is returned.
        if (serverTime >= savedAt) {
            String reason = "云端地址已变更且更新（云端 " + formatTime(serverTime) + " ≥ 本机 " + formatTime(savedAt) + "）";
            return new Triple<>(server, "server", reason);
        }
        String reason = "云端地址已变更但本机更新（本机 " + formatTime(savedAt) + " > 云端 " + formatTime(serverTime) + "）";
        return new Triple<>(local, "local", reason);
    }

    public static String formatTime(long time) {
        // Non-positive times print as 未知; other times use the device's default zone, unlike the
        // Shanghai zone used for parsing.
        if (time <= 0L) return "未知";
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /** 当前房间音色 id 在音色列表中对应的项，找不到返回 null */
    public static VoiceOption getSelectedVoice() {
        BackendRoom room = SessionHelper.room;
        Long voiceId;
        long currentVoiceId = room != null && (voiceId = room.speakerModelId) != null ? voiceId : 0L;
        // The same lookup as syncSelectedVoiceIndex, returning the entry instead of its index; it
        // reads SessionHelper.room, not selectedVoiceIndex.
        if (currentVoiceId <= 0L) return null;
        for (VoiceOption option : getVoiceList()) {
            if (option.modelId == currentVoiceId) return option;
        }
        return null;
    }

    /** 是否为合法的固定直播间地址（抖音直播间或视频号后台） */
    public static boolean isValidFixedRoomUrl(String url) {
        String trimmed = StringsKt.trimEnd(StringsKt.trim((CharSequence) url).toString(), '/');
        if (trimmed.length() == 0) return false;
        Pattern douyin = Pattern.compile("^https?://live\\.douyin\\.com/\\d{4,20}$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        if (douyin.matcher(trimmed).matches()) return true;
        // The channels form accepts the /platform path alone or followed by any run of non-space
        // characters after a slash.
        Pattern channels = Pattern.compile("^https?://channels\\.weixin\\.qq\\.com/platform(/[^\\s]*)?$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        return channels.matcher(trimmed).matches();
    }

    /** 旧版语速区间合并为单值（区间中点，限制在 0.85~1.3） */
    public static void maybeUnifySpeed() {
        // Min and max are ordered first, so a swapped pair such as 1.2 and 0.9 still averages to
        // 1.05; the rounding keeps two decimals.
        float low = RangesKt.coerceIn(Math.min(voiceSpeedMin, voiceSpeedMax), SPEED_RATE_MIN / 100f, SPEED_RATE_MAX / 100f);
        float high = RangesKt.coerceIn(Math.max(voiceSpeedMin, voiceSpeedMax), SPEED_RATE_MIN / 100f, SPEED_RATE_MAX / 100f);
        float unified = Math.round((high + low) / 2.0f * 100.0f) / 100.0f;
        String previous = voiceSpeedMin + "~" + voiceSpeedMax;
        // Writes and logs only when the bounds are not both already the average, so a room holding
        // a single value is left untouched.
        if (voiceSpeedMin != unified || voiceSpeedMax != unified) {
            setVoiceSpeedMin(unified);
            setVoiceSpeedMax(unified);
            AppLog.logDebug("Speed", "语速迁移为单值 " + unified + "（原区间 " + previous + "）");
        }
    }

    /** 把云端最新下发的 liveUrl 记作「已见」，作为下次 resolveRoomUrl 的 cloudSeen 基准 */
    public static void saveCloudSeenUrl(String serverLiveUrl) {
        // Blank input and an unchanged value are ignored. The setter writes only outside
        // restoring, while the saveString after it writes regardless.
        String seen = StringsKt.trim((CharSequence) serverLiveUrl).toString();
        if (seen.length() == 0) return;
        if (seen.equals(roomUrlCloudSeen)) return;
        setRoomUrlCloudSeen(seen);
        saveString(prefixedKey("roomUrlCloudSeen"), seen);
    }

    /** 选择音色；不可用的音色忽略。同步当前房间的音色 id 并应用其固定语速 */
    public static void selectVoice(int index) {
        // An index outside the list is not rejected: it is stored as given, and the first voice,
        // or DEFAULT_VOICE when the list is empty, is used to update the room.
        VoiceOption voice = CollectionsKt.getOrNull(getVoiceList(), index);
        // Only a voice that exists and is marked unavailable blocks the selection.
        if (voice != null && !voice.available) return;
        setSelectedVoiceIndex(index);
        VoiceOption selected = CollectionsKt.getOrNull(getVoiceList(), selectedVoiceIndex);
        if (selected == null) {
            selected = CollectionsKt.firstOrNull(getVoiceList());
            if (selected == null) selected = DEFAULT_VOICE;
        }
        long voiceId = selected.modelId;
        // DEFAULT_VOICE carries modelId 0, so the empty state leaves the room alone; otherwise a
        // room copy is made only when its speaker id differs.
        if (voiceId > 0L) {
            BackendRoom room = SessionHelper.room;
            if (room != null) {
                Long current = room.speakerModelId;
                if (current == null || current.longValue() != voiceId) {
                    SessionHelper.room = BackendRoom.copy(room, null, null, voiceId, null, null, null, -33);
                }
            }
        }
        try {
            applyPresetVoiceSpeed();
        } catch (Throwable e) {
            ResultKt.createFailure(e);
        }
        // Runs even after setSelectedVoiceIndex refreshed, so the UI also sees the room and speed
        // changes made afterwards.
        ReloginClickListener.refresh();
    }

    // ===== SharedPreferences 读写辅助 =====

    public static void saveBoolean(String key, boolean value) {
        // The three save helpers share one pattern: with no prefs they do nothing, and each write
        // goes through apply(), which commits asynchronously. They do not check restoring, so
        // callers must.
        SharedPreferences p = prefs;
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putBoolean(key, value);
                if (updated != null) updated.apply();
            }
        }
    }

    public static void saveFloat(String key, float value) {
        SharedPreferences p = prefs;
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putFloat(key, value);
                if (updated != null) updated.apply();
            }
        }
    }

    public static void saveString(String key, String value) {
        SharedPreferences p = prefs;
        if (p != null) {
            SharedPreferences.Editor editor = p.edit();
            if (editor != null) {
                SharedPreferences.Editor updated = editor.putString(key, value);
                if (updated != null) updated.apply();
            }
        }
    }

    public static void resetToDefaults() {
        // Each setter here checks restoring; switchRoomConfig calls this with restoring set, so
        // the defaults change memory only and the stored values of any room stay intact.
        setRoomUrl("https://live.douyin.com/");
        setRoomUrlSavedAt(0L);
        setRoomUrlManual("");
        setRoomUrlCloudSeen("");
        setPlatform(AddressInfo.DOUYIN);
        setLiveType(LiveType.TUANGOU);
        // Written to the field directly, and savedSpeedRange is dropped so a fixed-speed snapshot
        // from the previous room cannot be restored into this one.
        randomSpeedEnabled = true;
        savedSpeedRange = null;
        setVoiceSpeedMin(0.95f);
        setVoiceSpeedMax(1.1f);
        setSmartPauseEnabled(true);
        setVoicePauseMin(0.2f);
        setVoicePauseMax(0.9f);
        setVoiceRoundMin(5f);
        setVoiceRoundMax(20f);
        setRandomVolumeEnabled(true);
        setVoiceVolumeMin(0.8f);
        setVoiceVolumeMax(1.0f);
        setAnswerSpeedFactor(0.9f);
        // roomStarted is reset here but selectedVoiceIndex is not; syncSelectedVoiceIndex
        // recomputes it after loading.
        roomStarted = false;
        setSelectedModelId("");
        setDoubaoApiKey("");
    }

    public static void loadPreferences() {
        // When a key is absent, each value falls back to the same default that resetToDefaults
        // uses.
        SharedPreferences p = prefs;
        if (p == null) return;

        // The stored liveType name is matched against each enum entry; a missing or unknown name
        // leaves TUANGOU.
        LiveType restoredLiveType = LiveType.ENTRIES.stream().filter(lt -> {
            return Intrinsics.areEqual(lt.name(), p.getString(prefixedKey("liveType"), null));
        }).findFirst().orElse(LiveType.TUANGOU);

        setLiveType(restoredLiveType);

        // 语速随机开关固定开启，并清除旧版保存的开关值
        randomSpeedEnabled = true;
        // Failures of the removal are swallowed so a failed cleanup does not stop loading.
        try { p.edit().remove(prefixedKey("randomSpeedEnabled")).apply(); } catch (Throwable e) { ResultKt.createFailure(e); }
        // Saved speed bounds pass through the clamping setters, then maybeUnifySpeed folds any
        // stored range into one value.
        setVoiceSpeedMin(p.getFloat(prefixedKey("voiceSpeedMin"), 0.95f));
        setVoiceSpeedMax(p.getFloat(prefixedKey("voiceSpeedMax"), 1.1f));
        maybeUnifySpeed();

        setSmartPauseEnabled(p.getBoolean(prefixedKey("smartPauseEnabled"), true));
        setVoicePauseMin(p.getFloat(prefixedKey("voicePauseMin"), 0.2f));
        setVoicePauseMax(p.getFloat(prefixedKey("voicePauseMax"), 0.9f));
        setVoiceRoundMin(p.getFloat(prefixedKey("voiceRoundMin"), 5f));
        setVoiceRoundMax(p.getFloat(prefixedKey("voiceRoundMax"), 20f));

        // 音量随机开关固定开启，并清除旧版保存的开关值
        setRandomVolumeEnabled(true);
        try { p.edit().remove(prefixedKey("randomVolumeEnabled")).apply(); } catch (Throwable e) { ResultKt.createFailure(e); }
        setVoiceVolumeMin(p.getFloat(prefixedKey("voiceVolumeMin"), 0.8f));
        setVoiceVolumeMax(p.getFloat(prefixedKey("voiceVolumeMax"), 1.0f));
        setAnswerSpeedFactor(p.getFloat(prefixedKey("answerSpeedFactor"), 0.9f));
        AddressInfo restoredPlatform = AddressInfo.ENTRIES.stream().filter(a -> {
            return Intrinsics.areEqual(a.name(), p.getString(prefixedKey("platform"), null));
        }).findFirst().orElse(AddressInfo.DOUYIN);
        setPlatform(restoredPlatform);

        // The three address bookkeeping values are restored for resolveRoomUrl; roomUrl itself
        // keeps its reset default.
        setRoomUrlSavedAt(p.getLong(prefixedKey("roomUrlSavedAt"), 0L));
        String manual = p.getString(prefixedKey("roomUrlManual"), null);
        setRoomUrlManual(manual == null ? "" : manual);
        String cloudSeen = p.getString(prefixedKey("roomUrlCloudSeen"), null);
        setRoomUrlCloudSeen(cloudSeen == null ? "" : cloudSeen);
        // selectedModelId and doubaoApiKey come back from plain strings, with null mapped to "".
        String modelId = p.getString(prefixedKey("selectedModelId"), null);
        setSelectedModelId(modelId == null ? "" : modelId);
        String apiKey = p.getString(prefixedKey("doubaoApiKey"), null);
        setDoubaoApiKey(apiKey != null ? apiKey : "");
    }
}
