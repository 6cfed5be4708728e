/*
 * Wraps the app's JSON HTTP API in one object. Each endpoint method builds a JSON body or a query
 * path and sends it through postApi, getJson or directly through executeWithHostFallback with a
 * chosen client, then maps the returned data value into app model types. executeWithHostFallback
 * is the single place where responses are judged: it unwraps the code/ok/msg/data envelope, turns
 * every failure into ApiException, and on connection errors retries against fallback hosts,
 * recording the switch in baseUrlOverride for later requests. The readiness checks read shared
 * state from SessionHelper and SessionSettings, and getRoomDetail writes parsed voice lists back
 * into that state.
 */
package app.live

import app.account.SessionHelper
import app.autoend.AppLog
import app.autoend.OutputSink
import app.autoend.SessionSettings
import app.autoend.RemoteConfig
import app.autoend.VoiceModel
import app.autoend.VoiceOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * As a Kotlin object, the HTTP clients, the two callbacks and baseUrlOverride are process-wide
 * singletons shared by every caller, so changing any of them affects all requests made from that
 * point on.
 */
object LiveApi {
    /**
     * Sent as channelId in the login and register bodies.
     */
    const val CHANNEL_ID = 0
    /**
     * buildRequest sends this on every request as the X-App-Id header, whether or not a token is
     * present.
     */
    const val API_CLIENT_KEY = "YOUR_APP_ID"
    /**
     * Sent as clientVersion by login, createOrder and startLive; register does not send it.
     */
    const val API_CLIENT_VERSION = "1.0.169-test"

    // 逗号分隔的备用接口地址；主地址连接失败时按顺序尝试
    private const val FALLBACK_BASE_URLS = ""

    /** 非空时覆盖默认接口地址（切换到备用地址后写入）。 */
    @Volatile
    var baseUrlOverride: String? = null

    /** 服务端 5xx 时的提示回调。 */
    var busyNotifier: ((String) -> Unit)? = null

    /** 每次业务请求成功后的回调。 */
    var onRequestSuccess: (() -> Unit)? = null

    /**
     * Media type used for every POST body built in this object, including the array body in
     * saveReviewToQa.
     */
    @JvmField val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

    /**
     * Base client used by postApi and getJson. longReadClient, noTimeoutClient and the per-call
     * client in getImportStatus are derived from it with newBuilder, so they keep its interceptor
     * and ping interval and change only the timeouts they set.
     */
    @JvmField val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        // 连接空闲时发 ping 帧保活
        .pingInterval(25, TimeUnit.SECONDS)
        .addInterceptor(RetryInterceptor())
        .build()

    // 长读取 client：读超时放宽到 5 分钟
    val longReadClient: OkHttpClient = client.newBuilder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(300, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    // 不设读超时的 client
    private val noTimeoutClient: OkHttpClient = client.newBuilder()
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    /**
     * Non-greedy, so "<<a>> text <<b>>" loses both markers and keeps " text ". checkStartReady
     * uses it so a product description made only of such markers counts as empty.
     */
    private val placeholderPattern = Regex("<<.*?>>")

    /**
     * Must match the whole string. The first form requires http or https and a path of 4 to 20
     * digits with nothing after it; the second form allows an optional query string without
     * whitespace. saveRoomContent uses it only to decide whether liveUrl is uploaded at all.
     */
    private val liveUrlPattern =
        Regex("^(?:https?://live\\.douyin\\.com/\\d{4,20}|https?://channels\\.weixin\\.qq\\.com/platform(?:\\?\\S*)?)$")

    /**
     * The opt*OrNull helpers return null both when the key is absent and when it holds JSON null,
     * where plain optInt would return 0. A value that is present but not numeric still goes
     * through optInt and yields 0.
     */
    private fun JSONObject.optIntegerOrNull(key: String): Int? =
        if (has(key) && !isNull(key)) optInt(key) else null

    private fun JSONObject.optLongOrNull(key: String): Long? =
        if (has(key) && !isNull(key)) optLong(key) else null

    private fun JSONObject.optDoubleOrNull(key: String): Double? =
        if (has(key) && !isNull(key)) optDouble(key) else null

    /**
     * Internal rather than private, so other code in the module can use it. A non-string value
     * comes back as its string form through optString.
     */
    internal fun JSONObject.optStringOrNull(key: String): String? =
        if (has(key) && !isNull(key)) optString(key) else null

    /**
     * A blank string counts as missing, and both cases throw ApiException with code -1 and the
     * field name in the message. getCaptcha relies on this for its two mandatory fields.
     */
    private fun JSONObject.requireString(key: String): String =
        optStringOrNull(key)?.takeIf { it.isNotBlank() }
            ?: throw ApiException(-1, "返回数据缺少字段 $key")

    /** 知识库兜底话术配置（items / defaults / custom / maxLength / maxCount）。 */
    fun parseKnowledgeFallback(data: Any?): KbFallback {
        // Any input that is not a JSONObject, including null data from the server, yields no
        // items, custom false, maxLength 200 and maxCount 10, the same numbers used as per-key
        // defaults below.
        val obj = data as? JSONObject
            ?: return KbFallback(emptyList(), false, emptyList(), 200, 10)
        val items = ArrayList<String>()
        // Items are trimmed and blank entries are dropped, so ["  a ", "", " "] becomes ["a"].
        val itemArr = obj.optJSONArray("items")
        if (itemArr != null) {
            for (i in 0 until itemArr.length()) {
                val text = itemArr.optString(i, "").trim()
                if (text.isNotEmpty()) items.add(text)
            }
        }
        // The single "text" field is read only when the array produced nothing. Unlike array
        // entries it is not trimmed, and a whitespace-only text is kept.
        if (items.isEmpty()) {
            val text = obj.optString("text", "")
            if (text.isNotEmpty()) items.add(text)
        }
        val defaults = ArrayList<String>()
        val defaultArr = obj.optJSONArray("defaults")
        if (defaultArr != null) {
            for (i in 0 until defaultArr.length()) {
                val text = defaultArr.optString(i, "").trim()
                if (text.isNotEmpty()) defaults.add(text)
            }
        }
        // When the server omits "custom", the default follows whether any item survived. For
        // example, items ["hi"] with no custom key gives true, and no items gives false.
        val custom = obj.optBoolean("custom", items.isNotEmpty())
        // Zero or negative limits are raised to 1; missing keys fall back to 200 and 10. For
        // example, maxLength 0 becomes 1 and maxCount -3 becomes 1.
        val maxLength = obj.optInt("maxLength", 200).coerceAtLeast(1)
        val maxCount = obj.optInt("maxCount", 10).coerceAtLeast(1)
        return KbFallback(items, custom, defaults, maxLength, maxCount)
    }

    // 当前直播间已填提示语、已传文档，或本直播间已有问答时视为知识库就绪
    private fun isKnowledgeBaseReady(): Boolean {
        // Reads SessionHelper.room, not a room passed by the caller, so checkStartReady and
        // startLive judge the knowledge base of whichever room is current in the session. A null
        // current room means not ready.
        val current = SessionHelper.room ?: return false
        // Any one of three conditions is enough: a non-blank prompt, a non-blank file URL, or a
        // positive SessionHelper.connectionState together with SessionHelper.lastSyncTime equal to
        // the current roomId.
        return !current.knowledgePrompt.isNullOrBlank() ||
            !current.knowledgeFileUrl.isNullOrBlank() ||
            (SessionHelper.connectionState > 0 && SessionHelper.lastSyncTime == current.roomId)
    }

    /** 开播前检查，返回阻止开播的原因列表。 */
    fun checkStartReady(room: BackendRoom): StartCheck {
        // Collects every blocking message instead of stopping at the first, so a caller can show
        // them all at once. startLive reruns this check and throws only the first message.
        val errors = ArrayList<String>()
        val warnings = ArrayList<String>()
        if (room.livePositionId.isBlank()) {
            errors.add("直播间缺少直播位 ID（livePositionId），请到 PC 端重新保存一次直播间")
        }
        val speakerModelId = room.speakerModelId
        // A null id and a non-positive id are treated alike as having no speaker voice selected.
        if (speakerModelId == null || speakerModelId <= 0L) {
            errors.add("请先选择主播音色（主播模型），否则无法开播")
        }
        val productText = placeholderPattern.replace(room.productDescription ?: "", "").trim()
        // The product-text rule applies only when a speaker is selected, so a room with no speaker
        // and no product gets the voice error alone, not two errors.
        if (speakerModelId != null && speakerModelId > 0L && productText.isEmpty()) {
            errors.add("选择了主播音色，必须填写产品信息")
        }
        if (!isAddressConfigured(room)) {
            errors.add("请先接入直播间：抖音等平台填直播间链接，视频号在「直播地址设置」里扫码登录")
        }
        val hasPrompt = !room.knowledgePrompt.isNullOrBlank()
        val hasFile = !room.knowledgeFileUrl.isNullOrBlank()
        // The message is chosen from the prompt and file of the passed room. With neither, the
        // generic message is used; with a prompt, the prompt-only message; otherwise the file-only
        // message.
        if (!isKnowledgeBaseReady()) {
            errors.add(
                when {
                    !hasPrompt && !hasFile -> "请完成「知识库」配置：上传文档 / 填写提示语 / 添加问答，三者有其一即可"
                    hasPrompt -> "知识库只填了提示语、没上传文档也没问答，请回「知识库」页补上"
                    else -> "知识库只上传了文档、没填提示语也没问答，请回「知识库」页补上"
                }
            )
        }
        return StartCheck(errors, warnings)
    }

    /**
     * Checks two address sources in order. The server liveUrl and updateTime are resolved by
     * SessionSettings for the selected platform, and a valid fixed URL settles it. Otherwise the
     * manually entered URL is checked.
     */
    private fun isAddressConfigured(room: BackendRoom?): Boolean {
        // 服务端 liveUrl 与本地手填地址都可作为来源
        val resolved = SessionSettings.resolveRoomUrlForPlatform(
            room?.liveUrl,
            room?.updateTime,
            SessionSettings.platform.label,
        )
        if (SessionSettings.isValidFixedRoomUrl(resolved ?: "")) return true
        val liveUrl = SessionSettings.roomUrlManual.trim()
        if (liveUrl.isEmpty()) return false
        // When OutputSink.cookieErrand returns a result whose operation differs from the selected
        // platform label, the manual URL belongs to another platform and is rejected.
        val currentPlatform = OutputSink.cookieErrand(liveUrl)?.operation
        if (currentPlatform != null && currentPlatform != SessionSettings.platform.label) return false
        // A non-empty manual URL that passed the checks above is accepted for every selected
        // platform except the one label compared here, which must come through the fixed-URL path
        // above.
        return SessionSettings.platform.label != "抖音"
    }

    /** 开播前会重复校验；这里只显示状态。 */
    fun buildSetupSteps(room: BackendRoom?): List<SetupStep> {
        // Voice and product checks are looser than in checkStartReady. Any non-blank description
        // counts as done here, even one made only of << >> markers, which checkStartReady would
        // still reject.
        val voiceDone = (room?.speakerModelId ?: 0L) > 0L
        val prodDone = !(room?.productDescription.isNullOrBlank())
        val kbDone = isKnowledgeBaseReady()
        val addressDone = isAddressConfigured(room)
        // Each step carries its title, the done flag, a key string, and the labels for the
        // not-done and done states. The four steps are always returned in this order.
        return listOf(
            SetupStep("主播配置", voiceDone, "pg-voice", "未设置", "已设置"),
            SetupStep("产品信息", prodDone, "pg-prod", "未填写", "已填写"),
            SetupStep("知识库", kbDone, "pg-kb", "未配置", "已配置"),
            SetupStep("直播地址设置", addressDone, "pg-address", "未设置", "已设置"),
        )
    }

    /**
     * Skips null so the key is left out of the body entirely. saveRoomContent instead writes
     * JSONObject.NULL for its nullable ids, which sends an explicit null.
     */
    private fun putIfNotNull(obj: JSONObject, key: String, value: Any?) {
        if (value != null) obj.put(key, value)
    }

    /**
     * The override wins whenever it is set. The trimEnd applies only to the built-in default;
     * fallback bases are already trimmed when executeWithHostFallback selects them.
     */
    @JvmStatic
    val baseUrl: String
        get() = baseUrlOverride ?: "http://203.0.113.10/v2/api".trimEnd('/')

    /**
     * Leading slashes are stripped from the path, so "/app/x" and "app/x" both become base +
     * "/app/x". Query strings built into the path pass through unchanged. A blank or null token
     * means no Authorization header, which is how login, register and captcha requests are sent.
     */
    @JvmStatic fun buildRequest(path: String, token: String?): Request.Builder {
        val url = "$baseUrl/${path.trimStart('/')}"
        val builder = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .header("X-App-Id", API_CLIENT_KEY)
        if (!token.isNullOrBlank()) {
            builder.header("Authorization", "Bearer $token")
        }
        return builder
    }

    /**
     * Moves to Dispatchers.IO because executeWithHostFallback makes a blocking execute() call. The
     * suspending caller gets the unwrapped data value or an ApiException.
     */
    suspend fun postApi(path: String, token: String?, data: JSONObject): Any? =
        withContext(Dispatchers.IO) {
            val request = buildRequest(path, token)
                .post(data.toString().toRequestBody(JSON_MEDIA_TYPE))
                .build()
            executeWithHostFallback(request, client)
        }

    /**
     * Always uses the default client; callers that need a different timeout build their request
     * and call executeWithHostFallback themselves.
     */
    suspend fun getJson(path: String, token: String?): Any? =
        withContext(Dispatchers.IO) {
            executeWithHostFallback(buildRequest(path, token).get().build())
        }

    /**
     * The default arguments give Java callers overloads. The tried set is shared across the
     * recursive retries, so each host is attempted at most once per call.
     */
    @JvmOverloads
    fun executeWithHostFallback(
        request: Request,
        httpClient: OkHttpClient = client,
        tried: MutableSet<String> = mutableSetOf(),
    ): Any? {
        // Only IOException from the call itself, such as a connection failure or timeout, triggers
        // host fallback. HTTP error statuses and envelope errors are handled after the response
        // arrives and never switch hosts.
        val response = try {
            httpClient.newCall(request).execute()
        } catch (e: IOException) {
            // 当前地址连接失败：从备用地址中取第一个未试过的主机，只替换 scheme/host/port 后重试；
            // 无可用地址才抛 -2。
            tried.add(request.url.host)
            val current = baseUrl
            // Candidates are trimmed, lose trailing slashes, and any blank entry or entry equal to
            // the current baseUrl is removed. The first one whose parsed host is not yet in tried
            // is chosen; a candidate that does not parse as a URL is skipped.
            val fallbackBase = FALLBACK_BASE_URLS.split(',')
                .map { it.trim().trimEnd('/') }
                .filter { it.isNotBlank() && it != current }
                .firstOrNull { candidate ->
                    val host = candidate.toHttpUrlOrNull()?.host
                    host != null && host !in tried
                }
            // Only scheme, host and port are swapped, so this retried request keeps its original
            // path and query. The fallback's own base path affects only later requests, through
            // baseUrlOverride and buildRequest.
            val newRequest = fallbackBase?.let { base ->
                base.toHttpUrlOrNull()?.let { host ->
                    request.newBuilder().url(
                        request.url.newBuilder()
                            .scheme(host.scheme)
                            .host(host.host)
                            .port(host.port)
                            .build()
                    ).build()
                }
            }
            val errType = e.javaClass.simpleName
            if (newRequest == null) {
                throw ApiException(-2, "网络异常（$errType），请稍后重试")
            }
            // Written before the retry result is known, so later requests start from the fallback
            // base even if this retry also fails. The field is @Volatile, so other threads see the
            // new value.
            baseUrlOverride = fallbackBase
            AppLog.logWarn("Api", "连接失败 ${request.url.host}:${request.url.port}（$errType），切备用 ${newRequest.url.host}:${newRequest.url.port} 重试")
            return executeWithHostFallback(newRequest, httpClient, tried)
        }
        // use closes the response on every path, including the throws below. The body is read
        // completely as text before the status is examined.
        return response.use { resp ->
            val bodyText = resp.body?.string().orEmpty()
            if (resp.isSuccessful) {
                // A 2xx response whose body is not a JSON object becomes ApiException -1 rather
                // than a parse exception.
                val parsed = runCatching { JSONObject(bodyText) }.getOrElse {
                    throw ApiException(-1, "返回数据解析失败，请稍后重试")
                }
                // Both conditions must pass. A missing code counts as -1, and ok defaults to code
                // == 0. For example, {"code":0} succeeds, {"code":0,"ok":false} throws with code
                // 0, and {"ok":true} throws with code -1.
                val code = parsed.optInt("code", -1)
                val ok = parsed.optBoolean("ok", code == 0)
                if (code != 0 || !ok) {
                    val msg = parsed.optString("msg", "请求失败")
                    throw ApiException(code, msg)
                }
                // Wrapped in runCatching, so an exception from the callback cannot fail a request
                // that already succeeded.
                runCatching { onRequestSuccess?.invoke() }
                // Missing data and JSON null both return null. Otherwise the value is whatever
                // org.json parsed (JSONObject, JSONArray, String, Number or Boolean), which is why
                // every caller narrows it with as? or a when on its type.
                if (parsed.isNull("data")) null else parsed.opt("data")
            } else {
                // The busy callback fires only for 5xx statuses and is informational; the
                // ApiException below is still thrown.
                if (resp.code >= 500) {
                    busyNotifier?.invoke("服务繁忙（${resp.code}），请稍后重试")
                }
                // 401/403 统一映射为 30007
                val effectiveCode = if (resp.code == 401 || resp.code == 403) 30007 else resp.code
                throw ApiException(effectiveCode, "网络请求失败（HTTP ${resp.code}）")
            }
        }
    }

    /** 最近消息（第 1 页）。 */
    suspend fun listLatestMessages(token: String?, pageSize: Int): JSONObject? =
        listMessages(token, null, 1, pageSize)

    /** 知识库文档导入状态（同步请求，读超时 30 秒）：GET /app/knowledgeBase/importStatus/{taskId} */
    fun getImportStatus(token: String?, taskId: String): JSONObject? {
        // Not a suspend function: it blocks on the network, so the caller must run it off the main
        // thread. A fresh client derived from the base client is built on every call to change
        // only the read timeout.
        val request = buildRequest("/app/knowledgeBase/importStatus/$taskId", token).get().build()
        val httpClient = client.newBuilder().readTimeout(30, TimeUnit.SECONDS).build()
        return executeWithHostFallback(request, httpClient) as? JSONObject
    }

    /** 知识库问答列表：GET /app/knowledgeQa/list?roomId=；问题与答案都为空的条目跳过。 */
    suspend fun listKnowledgeQa(roomId: Long, token: String?): List<KnowledgeQa> {
        // Any non-array data, including null, yields an empty list. Entries that are not objects,
        // or whose question and answer are both empty, are skipped.
        val arr = getJson("/app/knowledgeQa/list?roomId=$roomId", token) as? JSONArray ?: return emptyList()
        val out = ArrayList<KnowledgeQa>(arr.length())
        for (i in 0 until arr.length()) {
            val v = arr.optJSONObject(i) ?: continue
            val question = v.optString("question", "")
            val answer = v.optString("answer", "")
            if (question.isEmpty() && answer.isEmpty()) continue
            // sortOrder defaults to the entry's index in the server array, counting skipped
            // entries. enabled and source default to 1, and qaId defaults to 0.
            out.add(
                KnowledgeQa(
                    v.optLong("qaId", 0L),
                    question,
                    answer,
                    v.optInt("sortOrder", i),
                    v.optInt("enabled", 1),
                    v.optInt("source", 1),
                )
            )
        }
        return out
    }

    /**
     * 账号登录：POST /app/member/soft/login
     * body: { phone, password, captchaCode, captchaUuid, channelId:0, clientVersion:"1.0.169-test" }
     * data 直接是 token 字符串。
     */
    suspend fun login(account: String, password: String, captchaCode: String, captchaUuid: String): String {
        val data = JSONObject()
            .put("phone", account)
            .put("password", password)
            .put("captchaCode", captchaCode)
            .put("captchaUuid", captchaUuid)
            .put("channelId", CHANNEL_ID)
            .put("clientVersion", API_CLIENT_VERSION)
        val result = postApi("/app/member/soft/login", null, data)
        // Anything other than a string in data, including null, is treated as a failed login with
        // code -1.
        return result as? String ?: throw ApiException(-1, "登录响应未返回 token")
    }

    /** 标记消息已读：POST /app/messages/read；返回更新条数。 */
    suspend fun markMessagesRead(token: String?, ids: List<Long>): Int {
        // An empty list returns 0 without sending a request.
        if (ids.isEmpty()) return 0
        val arr = JSONArray()
        for (id in ids) arr.put(id)
        val data = JSONObject().put("ids", arr)
        // A non-object result or a missing "updated" field both give 0.
        val result = postApi("/app/messages/read", token, data) as? JSONObject
        return result?.optInt("updated", 0) ?: 0
    }

    /**
     * 验证码：GET /app/login/getCaptcha。
     * data 包含 { captchaUuid, captchaText, captchaBase64Image, expireSeconds }。
     */
    suspend fun getCaptcha(): CaptchaChallenge {
        // captchaUuid and captchaText must be non-blank or requireString throws. A missing image
        // gives an empty string, and a missing expireSeconds defaults to 65.
        val data = getJson("/app/login/getCaptcha", null)
        val obj = data as? JSONObject ?: throw ApiException(-1, "验证码响应格式错误")
        return CaptchaChallenge(
            obj.requireString("captchaUuid"),
            obj.requireString("captchaText"),
            obj.optStringOrNull("captchaBase64Image").orEmpty(),
            obj.optLong("expireSeconds", 65),
        )
    }

    /** 整理产品信息：POST /app/productInfo/organize；返回整理后的文本。 */
    suspend fun organizeProductInfo(token: String?, roomId: Long, text: String): String {
        val data = JSONObject().put("roomId", roomId).put("text", text)
        // A string result is trimmed and returned. For an object, the keys are tried in the listed
        // order and the first non-empty value is returned untrimmed. Any other data, including
        // null, gives "".
        return when (val result = postApi("/app/productInfo/organize", token, data)) {
            is String -> result.trim()
            is JSONObject -> listOf("text", "organizedText", "content", "result")
                .firstNotNullOfOrNull { key -> result.optString(key, "").takeIf { it.isNotEmpty() } }
                ?: ""
            else -> ""
        }
    }

    /** 暂停直播：POST /app/liveRoom/pause/{roomId}/{pauseType} */
    suspend fun pauseLive(token: String?, roomId: Long, pauseType: Int) {
        // The result is ignored; success means only that executeWithHostFallback did not throw.
        postApi("/app/liveRoom/pause/$roomId/$pauseType", token, JSONObject())
    }

    /** 待选择的训练模型：GET /app/aiModelTraining/pendingChoice */
    suspend fun getPendingModelChoice(token: String?): JSONObject? =
        getJson("/app/aiModelTraining/pendingChoice", token) as? JSONObject

    /** 订单支付结果：GET /app/order/result/{orderNo} */
    suspend fun getOrderResult(token: String?, orderNo: String): JSONObject? =
        getJson("/app/order/result/$orderNo", token) as? JSONObject

    /** 音色训练状态：GET /app/aiModelTraining/queryTrainStatus/{jobId} */
    suspend fun queryTrainStatus(jobId: Long, token: String?): JSONObject? =
        getJson("/app/aiModelTraining/queryTrainStatus/$jobId", token) as? JSONObject

    /** 试听结果：有试听地址或 completed=true 即视为完成。 */
    suspend fun queryTrialListenResult(id: Long, token: String?): TrialListenResult {
        // Non-object data gives an empty result marked not completed, instead of an error.
        val data = getJson("/app/aiModelTraining/queryTrialListenResult/$id", token)
        if (data !is JSONObject) return TrialListenResult("", "", false)
        val previewAudioUrl = data.optString("previewAudioUrl", "")
        // A preview URL alone counts as completion. For example,
        // {"previewAudioUrl":"x","completed":false} gives completed true.
        val completed = data.optBoolean("completed", false) || previewAudioUrl.isNotEmpty()
        return TrialListenResult(previewAudioUrl, data.optString("content", ""), completed)
    }

    /**
     * 注册：POST /app/member/register
     * body: { phone, username, password, captchaCode, captchaUuid, channelId:0, channelCode }
     * data 返回 token 字符串。
     */
    suspend fun register(
        phone: String,
        username: String,
        password: String,
        captchaCode: String,
        captchaUuid: String,
        channelCode: String,
    ): String {
        val data = JSONObject()
            .put("phone", phone)
            .put("username", username)
            .put("password", password)
            .put("captchaCode", captchaCode)
            .put("captchaUuid", captchaUuid)
            .put("channelId", CHANNEL_ID)
            .put("channelCode", channelCode)
        // Unlike login, a missing or non-string token is not an error here; the caller receives ""
        // and must check for it.
        return (postApi("/app/member/register", null, data) as? String).orEmpty()
    }

    /** 回复预览：POST /app/reply/preview；指定音色时才带 speed / pitch。 */
    suspend fun previewReply(
        token: String?,
        roomId: Long,
        content: String,
        voiceModelId: Long,
        speed: Double,
        pitch: Double,
    ): ReplyPreview {
        // The voice fields are added only for a positive voiceModelId, and speed only when it is
        // positive. For example, voiceModelId 0 sends just roomId and content, while voiceModelId
        // 3 with speed 0.0 sends voiceModelId and pitch but no speed.
        val data = JSONObject().put("roomId", roomId).put("content", content)
        if (voiceModelId > 0L) {
            data.put("voiceModelId", voiceModelId)
            if (speed > 0.0) data.put("speed", speed)
            data.put("pitch", pitch)
        }
        // Non-object data yields an all-empty preview with zero elapsed time and zero characters
        // instead of throwing.
        val result = postApi("/app/reply/preview", token, data) as? JSONObject
            ?: return ReplyPreview("", "", "", 0L, 0)
        return ReplyPreview(
            result.optString("replyText", ""),
            result.optString("path", ""),
            result.optString("reason", ""),
            result.optLong("elapsedMs", 0L),
            result.optInt("chars", 0),
        )
    }

    /**
     * 发送重置密码验证码：POST /app/member/sendResetCode
     * body: { phone, captchaCode, captchaUuid }；data.nextIn 为下次可发秒数。
     */
    suspend fun sendResetCode(phone: String, captchaCode: String, captchaUuid: String): Int {
        val data = JSONObject()
            .put("phone", phone)
            .put("captchaCode", captchaCode)
            .put("captchaUuid", captchaUuid)
        val result = postApi("/app/member/sendResetCode", null, data) as? JSONObject
        // Falls back to 60 seconds when the data is not an object or has no nextIn field.
        return result?.optInt("nextIn", 60) ?: 60
    }

    /**
     * 重置密码：POST /app/member/resetPassword
     */
    suspend fun resetPassword(phone: String, code: String, newPassword: String, confirmPassword: String) {
        val data = JSONObject()
            .put("phone", phone)
            .put("code", code)
            .put("newPassword", newPassword)
            .put("confirmPassword", confirmPassword)
        // The result is ignored; success means only that no ApiException was thrown.
        postApi("/app/member/resetPassword", null, data)
    }

    /**
     * 会员信息：GET /app/member/detail。
     * data 包含 { nickName, avatarUrl, levelName, availableCoins, usedCoins,
     *             coinRatePerHour, selfPay, lastGrant: {bizNo, desc} }。
     */
    suspend fun getMemberDetail(token: String?): MemberBrief {
        val data = getJson("/app/member/detail", token)
        val obj = data as? JSONObject ?: throw ApiException(-1, "会员详情响应格式错误")
        // selfPay defaults to true when absent. avatarUrl stays nullable while the other strings
        // become "". A missing lastGrant object gives empty bizNo and desc.
        return MemberBrief(
            obj.optStringOrNull("nickName").orEmpty(),
            obj.optStringOrNull("avatarUrl"),
            obj.optStringOrNull("levelName").orEmpty(),
            obj.optInt("availableCoins", 0),
            obj.optInt("usedCoins", 0),
            obj.optInt("coinRatePerHour", 0),
            obj.optBoolean("selfPay", true),
            obj.optJSONObject("lastGrant")?.optStringOrNull("bizNo").orEmpty(),
            obj.optJSONObject("lastGrant")?.optStringOrNull("desc").orEmpty(),
        )
    }

    /** 直播间详情：读取 roomInfo / userInfo，并刷新音色与训练列表 */
    suspend fun getRoomDetail(roomId: Long, token: String?): BackendRoom {
        // roomInfo is checked before any shared state is written, so a response without it throws
        // without touching SessionHelper or SessionSettings. Past that point, the voice lists are
        // replaced even if building the room later fails.
        val data = getJson("/app/member-live-room/roomAndUserInfo/$roomId", token)
        val obj = data as? JSONObject ?: throw ApiException(-1, "直播间详情响应格式错误")
        val r = obj.optJSONObject("roomInfo")
            ?: throw ApiException(-1, "直播间详情缺少 roomInfo")
        val u = obj.optJSONObject("userInfo")
        u?.optLong("availableCoins", -1L)
        // The nickname is taken from the userInfo "phone" field. A missing userInfo object sets
        // both values to "".
        SessionHelper.nickname = u?.optString("phone", "").orEmpty()
        SessionHelper.levelName = u?.optString("levelName", "").orEmpty()

        // audioModelList → 音色下拉（modelId 缺失时回退 id）
        val audioList = obj.optJSONArray("audioModelList") ?: JSONArray()
        // Replaces the whole voice option list. The id is the modelId when positive, otherwise
        // "id"; entries where both are non-positive are dropped. The name falls back from
        // modelName to name to a fixed default label.
        SessionSettings.voices = (0 until audioList.length()).mapNotNull { i ->
            val v = audioList.optJSONObject(i) ?: return@mapNotNull null
            val id = if (v.optLong("modelId", 0) > 0) v.optLong("modelId", 0) else v.optLong("id", 0)
            if (id <= 0) return@mapNotNull null
            val rawName = v.optString("modelName", "").ifBlank { v.optString("name", "") }
            val label = rawName.ifBlank { "未命名音色" }
            val defaultAudioUrl = v.optString("audioUrl", "")
            val previewUrl = defaultAudioUrl.ifBlank { null }
            val sharedVoice = v.optBoolean("shared", false)
            val defaultSpeed = v.optDouble("defaultSpeed", 0.0)
            val trialAudioUrl = v.optString("trialAudioUrl", "").ifBlank { null }
            val trialAudioMd5 = v.optString("trialAudioMd5", "").ifBlank { null }
            val stageCode = v.optInt("stageCode", 0)
            val stageLabel = v.optString("stageLabel", "")
            // 有 available 字段就用它，没有就用 stageCode 推断（stageCode=5 视为不可用）
            val voiceAvailable = if (v.has("available")) v.optBoolean("available", true)
                else v.optInt("stageCode", 0) != 5
            VoiceOption(label, id, previewUrl, sharedVoice, trialAudioUrl, trialAudioMd5, defaultSpeed, stageCode, stageLabel, voiceAvailable)
        }

        // voiceModels → 音色训练列表（状态 / 创建时间 / 进度 / 失败原因）
        val trainList = obj.optJSONArray("voiceModels") ?: JSONArray()
        // Unlike the option list above, only modelId is accepted here, and the name is read from
        // "name" before "modelName". progress is -1 when the key is absent.
        SessionSettings.cachedVoices = (0 until trainList.length()).mapNotNull { i ->
            val v = trainList.optJSONObject(i) ?: return@mapNotNull null
            val id = v.optLong("modelId", 0); if (id <= 0) return@mapNotNull null
            val rawName = v.optString("name", "").ifBlank { v.optString("modelName", "") }
            val label = rawName.ifBlank { "未命名音色" }
            VoiceModel(
                id,
                label,
                v.optString("status", ""),
                v.optBoolean("available", false),
                v.optString("rejectReason", ""),
                v.optString("createdAt", ""),
                v.optString("stage", ""),
                if (v.has("progress")) v.optInt("progress", -1) else -1,
                v.optString("failReason", ""),
            )
        }
        // Logs one line with the count and each model's fields, which makes it easy to compare the
        // parsed status and availability with what the server sent.
        AppLog.logInfo("VoiceModel", "voiceModels n=${SessionSettings.cachedVoices.size} ${SessionSettings.cachedVoices.joinToString("; ") { """id=${it.modelId} name=${it.name} payload_status=${it.status} payload_available=${it.available} reject=${it.rejectReason} stage=${it.stage} create=${it.createdAt}""" }}")

        // doubaoConfig.userConfig → 用户级 selectedModelId / doubaoApiKey
        val doubaoUserConfig = obj.optJSONObject("doubaoConfig")?.optJSONObject("userConfig")

        // The first constructor argument is the server's roomId (0 when absent), not the roomId
        // the request was made with.
        val roomId2 = r.optLong("roomId", 0)
        return BackendRoom(
            roomId2,
            r.optStringOrNull("roomName") ?: "未命名直播间",
            r.optStringOrNull("livePositionId") ?: "",
            r.optInt("status", 0),
            r.optStringOrNull("remark").takeUnless { it.isNullOrBlank() },
            r.optLongOrNull("speakerModelId"),
            r.optLongOrNull("assistantModelId"),
            r.optStringOrNull("productDescription"),
            r.optStringOrNull("activityText"),
            false,
            r.optIntegerOrNull("rewriteType"),
            r.optStringOrNull("scriptForbiddenWords"),
            r.optStringOrNull("knowledgePrompt"),
            r.optStringOrNull("knowledgeFileUrl"),
            r.optStringOrNull("knowledgeFileName"),
            obj.optJSONObject("doubaoConfig")?.toString(),
            r.optLongOrNull("liveDurationHours"),
            obj.optJSONArray("audioModelList")?.toString() ?: "[]",
            // 直播地址字段名不固定，按优先级取第一个非空值
            run {
                // The first non-blank value among these keys wins. For example, liveUrl "" with
                // roomUrl "x" gives "x"; when none is set the field is null.
                val candidates = listOf("liveUrl", "roomUrl", "liveRoomUrl", "barrageListenUrl")
                candidates.firstNotNullOfOrNull { key ->
                    r.optStringOrNull(key)?.takeIf { it.isNotBlank() }
                }
            },
            r.optStringOrNull("updateTime").takeIf { !it.isNullOrBlank() },
            r.optIntegerOrNull("randomSpeedFactorEnabled"),
            r.optIntegerOrNull("smartPauseEnabled"),
            r.optDoubleOrNull("hostVoiceModelSpeedFactorMin"),
            r.optDoubleOrNull("hostVoiceModelSpeedFactorMax"),
            r.optIntegerOrNull("randomVolumeFactorEnabled"),
            r.optDoubleOrNull("hostVoiceModelVolumeMin"),
            r.optDoubleOrNull("hostVoiceModelVolumeMax"),
            r.optIntegerOrNull("smartRandomMin"),
            r.optIntegerOrNull("smartRandomMax"),
            r.optIntegerOrNull("smartRoundMin"),
            r.optIntegerOrNull("smartRoundMax"),
            doubaoUserConfig?.optStringOrNull("selectedModelId")?.ifBlank { null },
            doubaoUserConfig?.optStringOrNull("doubaoApiKey")?.ifBlank { null },
        )
    }

    /** 保存直播间内容配置。
     *  doubaoConfig 带 selectedModelId（及非空时的 doubaoApiKey），值取自 SessionSettings 本地状态。
     */
    suspend fun saveRoomContent(token: String?, room: BackendRoom): JSONObject? {
        // Nullable model ids are sent as explicit JSON null, while absent text fields are sent as
        // "". rewriteType is always sent as 0, whatever room.rewriteType holds.
        val data = JSONObject()
            .put("roomId", room.roomId)
            .put("speakerModelId", room.speakerModelId ?: JSONObject.NULL)
            .put("assistantModelId", room.assistantModelId ?: JSONObject.NULL)
            .put("rewriteType", 0)
            .put("scriptForbiddenWords", room.scriptForbiddenWords ?: "")
            .put("knowledgePrompt", room.knowledgePrompt ?: "")
            .put("knowledgeFileUrl", room.knowledgeFileUrl ?: JSONObject.NULL)

        // 停顿参数以毫秒上传
        data.put("smartPauseEnabled", if (SessionSettings.smartPauseEnabled) 1 else 0)
            .put("smartRandomMin", (SessionSettings.voicePauseMin * 1000).toInt())
            .put("smartRandomMax", (SessionSettings.voicePauseMax * 1000).toInt())
            .put("smartRoundMin", (SessionSettings.voiceRoundMin * 1000).toInt())
            .put("smartRoundMax", (SessionSettings.voiceRoundMax * 1000).toInt())
        // The speed and volume ranges and the random-volume flag come from SessionSettings, not
        // from the room argument, and are sent unconverted.
        data.put("hostVoiceModelSpeedFactorMin", SessionSettings.voiceSpeedMin)
            .put("hostVoiceModelSpeedFactorMax", SessionSettings.voiceSpeedMax)
        data.put("randomVolumeFactorEnabled", if (SessionSettings.randomVolumeEnabled) 1 else 0)
            .put("hostVoiceModelVolumeMin", SessionSettings.voiceVolumeMin)
            .put("hostVoiceModelVolumeMax", SessionSettings.voiceVolumeMax)
        data.put("ttsGpuMode", 1)

        // 直播地址：优先当前直播间的 liveUrl，为空时用本地默认地址；格式合法才上传
        val currentRoom = SessionHelper.room
        // The URL comes from SessionHelper.room rather than the room argument, with
        // SessionSettings.roomUrl used when that is blank. If the chosen value fails
        // liveUrlPattern the key is omitted entirely; for example, a room path with only 3 digits
        // is left out.
        val liveUrl = currentRoom?.liveUrl?.trim().orEmpty()
        val fallbackUrl = SessionSettings.roomUrl.trim()
        val finalLiveUrl = liveUrl.ifBlank { fallbackUrl }
        if (liveUrlPattern.matches(finalLiveUrl)) data.put("liveUrl", finalLiveUrl)
        if (!room.productDescription.isNullOrBlank()) data.put("productDescription", room.productDescription)
        // A cleared activity takes precedence: clearActivity true is sent with no text. When the
        // activity is not cleared and the text is blank, neither key is sent.
        if (room.activityCleared) data.put("clearActivity", true)
        else if (!room.activityText.isNullOrBlank()) data.put("activityText", room.activityText)

        // apiKey 非空才带
        val userConfig = JSONObject().put("selectedModelId", SessionSettings.selectedModelId)
        if (SessionSettings.doubaoApiKey.isNotBlank()) {
            userConfig.put("doubaoApiKey", SessionSettings.doubaoApiKey)
        }
        data.put("doubaoConfig", userConfig)

        return postApi("/app/member-live-room/save-content", token, data) as? JSONObject
    }

    suspend fun activateRoom(roomId: Long, token: String?) {
        val data = JSONObject().put("roomId", roomId)
        // The result is discarded; success means only that no exception was thrown.
        postApi("/app/member-live-room/activate", token, data)
    }

    /** 新增知识库问答：POST /app/knowledgeQa/add；返回新问答 ID（解析不出时为 0）。 */
    suspend fun addKnowledgeQa(token: String?, roomId: Long, qa: KnowledgeQa): Long {
        val data = JSONObject()
            .put("roomId", roomId)
            .put("question", qa.question)
            .put("answer", qa.answer)
            .put("sortOrder", qa.sortOrder)
            .put("enabled", qa.enabled)
            .put("source", qa.source)
        // Accepts several result shapes. For example, 42 gives 42, {"data":7} gives 7, "  15 "
        // gives 15, and null or "abc" gives 0.
        return when (val result = postApi("/app/knowledgeQa/add", token, data)) {
            is Number -> result.toLong()
            is JSONObject -> result.optLong("data", 0L)
            null -> 0L
            else -> result.toString().trim().toLongOrNull() ?: 0L
        }
    }

    /** 直播复盘中的弹幕回答转为问答：POST /app/liveReview/{recordId}/toQa（body 为数组）。 */
    suspend fun saveReviewToQa(recordId: Long, danmuId: Long, token: String?, answer: String): JSONObject? {
        // The body is a JSON array, which postApi cannot take, so the request is built and sent
        // here directly with the same IO dispatcher and default client that postApi uses.
        val items = JSONArray().put(JSONObject().put("danmuId", danmuId).put("answer", answer))
        val path = "/app/liveReview/$recordId/toQa"
        val result = withContext(Dispatchers.IO) {
            val request = buildRequest(path, token)
                .post(items.toString().toRequestBody(JSON_MEDIA_TYPE))
                .build()
            executeWithHostFallback(request, client)
        }
        return result as? JSONObject
    }

    /** 版本检查：GET /app/version/check（无需 token）；格式不符返 null。 */
    suspend fun checkVersion(versionCode: Int, appId: String): AppUpdateInfo? {
        // The query sends platform=1 with the caller's values. No token is sent, and data that is
        // not an object, including null, gives null.
        val data = getJson("/app/version/check?platform=1&versionCode=$versionCode&appId=$appId", null) as? JSONObject
            ?: return null
        // Blank optional strings such as fileMd5, changelog and appId become null, while
        // versionName and apkUrl become "".
        return AppUpdateInfo(
            data.optBoolean("hasUpdate", false),
            data.optBoolean("forceUpdate", false),
            data.optInt("versionCode", 0),
            data.optStringOrNull("versionName").orEmpty(),
            data.optStringOrNull("apkUrl").orEmpty(),
            data.optLong("fileSize", 0L),
            data.optStringOrNull("fileMd5").takeUnless { it.isNullOrBlank() },
            data.optStringOrNull("changelog").takeUnless { it.isNullOrBlank() },
            data.optStringOrNull("appId").takeUnless { it.isNullOrBlank() },
        )
    }

    /** 选择训练出的模型：POST /app/aiModelTraining/chooseModel */
    suspend fun chooseTrainedModel(jobId: Long, roomId: Long, token: String?, choice: String): JSONObject? {
        val data = JSONObject().put("jobId", jobId).put("choice", choice).put("roomId", roomId)
        return postApi("/app/aiModelTraining/chooseModel", token, data) as? JSONObject
    }

    /** 保存知识库兜底话术：POST /app/knowledgeBase/fallback */
    suspend fun saveKnowledgeFallback(token: String?, roomId: Long, items: List<String>): KbFallback {
        // Items are sent exactly as given, with no trimming. The response goes through the same
        // parser as getKnowledgeFallback, so non-object data returns the parser's defaults.
        val arr = JSONArray()
        for (item in items) arr.put(item)
        val data = JSONObject().put("roomId", roomId).put("items", arr)
        return parseKnowledgeFallback(postApi("/app/knowledgeBase/fallback", token, data))
    }

    /** 金币流水分页：POST /app/coin-flow/page/appQuery。单号依次取 bizNo / biz_no / relationNo。 */
    suspend fun listCoinFlows(token: String?, pageNum: Int, pageSize: Int): List<CoinFlowItem> {
        val data = JSONObject().put("pageNum", pageNum).put("pageSize", pageSize)
        // A non-object result or a missing "list" array both yield an empty list rather than an
        // error.
        val result = postApi("/app/coin-flow/page/appQuery", token, data) as? JSONObject ?: return emptyList()
        val arr = result.optJSONArray("list") ?: return emptyList()
        val out = mutableListOf<CoinFlowItem>()
        for (i in 0 until arr.length()) {
            val v = arr.optJSONObject(i) ?: continue
            // Blank values count as missing at each step. For example, bizNo "" with biz_no "B1"
            // gives "B1"; when both are blank, relationNo is used, or "" when that is absent too.
            var bizNo = v.optStringOrNull("bizNo") ?: ""
            if (bizNo.isBlank()) {
                bizNo = v.optStringOrNull("biz_no") ?: ""
            }
            val refNo = if (bizNo.isBlank()) v.optStringOrNull("relationNo") ?: "" else bizNo
            out.add(
                CoinFlowItem(
                    v.optInt("changeAmount", 0),
                    v.optInt("afterAmount", 0),
                    v.optStringOrNull("flowDesc").orEmpty(),
                    v.optStringOrNull("createTime").orEmpty(),
                    refNo,
                )
            )
        }
        return out
    }

    /** 金币汇总：GET /app/coin-flow/summary?days=；格式不符返 null。 */
    suspend fun getCoinSummary(days: Int, token: String?): CoinFlowSummary? {
        // Non-object data gives null, and each missing amount defaults to 0.
        val data = getJson("/app/coin-flow/summary?days=$days", token) as? JSONObject ?: return null
        return CoinFlowSummary(data.optInt("consume7d", 0), data.optInt("recharge7d", 0), data.optInt("net7d", 0))
    }

    /** 下单：POST /app/order/create */
    suspend fun createOrder(token: String?, packageId: Long, payChannel: Int): PayOrder {
        // clientType is fixed at 1, and clientVersion comes from API_CLIENT_VERSION.
        val body = JSONObject()
            .put("packageId", packageId)
            .put("payChannel", payChannel)
            .put("clientType", 1)
            .put("clientVersion", API_CLIENT_VERSION)
        val data = postApi("/app/order/create", token, body) as? JSONObject
            ?: throw ApiException(-1, "下单响应格式错误")
        val appParamsObj = data.optJSONObject("appParams")
        // Keys are stored in the order keys() yields them. JSON null values are dropped, and every
        // other value is converted to text with optString, so a nested object arrives as its JSON
        // string.
        val appParams: Map<String, String> = if (appParamsObj != null) {
            val map = LinkedHashMap<String, String>()
            val keys = appParamsObj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                if (!appParamsObj.isNull(key)) {
                    map[key] = appParamsObj.optString(key)
                }
            }
            map
        } else {
            emptyMap()
        }
        // Missing numeric fields default to 0 and free defaults to false, so a sparse response
        // still builds a PayOrder; only non-object data throws.
        return PayOrder(
            data.optLong("orderId", 0L),
            data.optStringOrNull("orderNo").orEmpty(),
            data.optStringOrNull("payNo").orEmpty(),
            data.optDouble("payAmount", 0.0),
            data.optInt("coinAmount", 0),
            data.optInt("bonusCoin", 0),
            data.optInt("totalCoin", 0),
            data.optInt("payChannel", 0),
            data.optStringOrNull("credentialType").orEmpty(),
            data.optStringOrNull("codeUrl").orEmpty(),
            data.optStringOrNull("orderInfo").orEmpty(),
            appParams,
            data.optLong("expireSeconds", 0L),
            data.optBoolean("free", false),
        )
    }

    /** 开播：POST /app/liveRoom/phoneWebStart（长读取 client）；返回 recordId。 */
    suspend fun startLive(token: String?, room: BackendRoom): Long {
        // The readiness checks are rerun here, and the first blocker is thrown as ApiException -1
        // before any request is made.
        val firstError = checkStartReady(room).blockers.firstOrNull()
        if (firstError != null) throw ApiException(-1, firstError)
        // Depends on enum declaration order. Ordinals 0 to 2 are sent as-is, and any later
        // constant throws, so reordering SessionSettings.liveType changes the values sent to the
        // server.
        val liveType = when (SessionSettings.liveType.ordinal) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> throw ApiException(-1, "娱乐直播类型暂不可用")
        }
        // Computed once, so the payload and the debug log below agree even if the session state
        // changes during the call.
        val kbReady = isKnowledgeBaseReady()
        val data = JSONObject()
            .put("roomId", room.roomId)
            .put("livePositionId", room.livePositionId)
            .put("clientVersion", API_CLIENT_VERSION)
            .put("liveType", liveType)
        if (!room.productDescription.isNullOrBlank()) data.put("productDescription", room.productDescription)
        putIfNotNull(data, "speakerModelId", room.speakerModelId)
        // 知识库未就绪时不带助理模型与知识库字段
        if (kbReady) putIfNotNull(data, "assistantModelId", room.assistantModelId)
        putIfNotNull(data, "productDescription", room.productDescription)
        data.put("rewriteType", 0)
        putIfNotNull(data, "scriptForbiddenWords", room.scriptForbiddenWords)
        if (kbReady) {
            putIfNotNull(data, "knowledgePrompt", room.knowledgePrompt)
            putIfNotNull(data, "uploadFile", room.knowledgeFileUrl)
        }
        // Null fields are logged as length -1, and a skipped assistant model is logged with a
        // marker string; these values are used only in the log line.
        val productDescLen = room.productDescription?.length ?: -1
        val assistantModel: Any? = if (kbReady) room.assistantModelId else "跳过"
        val knowledgePromptLen = room.knowledgePrompt?.length ?: -1
        AppLog.logDebug(
            "BackendApi",
            "开播payload room=${room.roomId} liveType=$liveType rewriteType=0(固定) room.rewriteType=${room.rewriteType} productDescLen=$productDescLen speakerModel=${room.speakerModelId} assistantModel=$assistantModel kbReady=$kbReady knowledgePromptLen=$knowledgePromptLen",
        )
        // Sent with longReadClient, whose read timeout is 300 seconds, instead of the default
        // client that postApi uses.
        val result = withContext(Dispatchers.IO) {
            val request = buildRequest("/app/liveRoom/phoneWebStart", token)
                .post(data.toString().toRequestBody(JSON_MEDIA_TYPE))
                .build()
            executeWithHostFallback(request, longReadClient)
        }
        // Both a number and a numeric string are accepted, and the id must be positive. For
        // example, "0", "abc" or null all end in the ApiException below.
        val recordId = when (result) {
            is Number -> result.toLong()
            is String -> result.toLongOrNull()
            else -> null
        }
        if (recordId != null && recordId > 0L) {
            // The sync flag is set only after a valid recordId is returned, never on a failed
            // start.
            SessionSettings.pendingSync = true
            return recordId
        }
        throw ApiException(-1, "开播响应未返回有效 recordId")
    }

    /** 开始音色训练：POST /app/aiModelTraining/startTraining */
    suspend fun startTraining(
        token: String?,
        modelName: String,
        audioUrl: String,
        audioMd5: String,
        durationInSeconds: Long,
        fileSize: Long,
    ): JSONObject? {
        val data = JSONObject()
            .put("modelName", modelName)
            .put("audioUrl", audioUrl)
            .put("audioMd5", audioMd5)
            .put("durationInSeconds", durationInSeconds)
            .put("fileSize", fileSize)
        // Non-object data gives null; server errors still throw through executeWithHostFallback.
        return postApi("/app/aiModelTraining/startTraining", token, data) as? JSONObject
    }

    /** 直播中下播：POST /app/liveRoom/stop/{roomId}。 */
    suspend fun stopLiveRoom(roomId: Long, token: String?): Boolean =
        postApi("/app/liveRoom/stop/$roomId", token, JSONObject()) as? Boolean ?: false

    /** 试听：POST /app/aiModelTraining/trialListen；带 roomId 的请求无结果时去掉 roomId 再试一次。
     *  返回服务端给出的 ID，解析不出时返回 modelId。
     */
    suspend fun requestTrialListen(modelId: Long, roomId: Long, token: String?, content: String): Long {
        // The first attempt includes roomId only when it is positive. A failure or null data from
        // that attempt triggers one retry without roomId, but only when a roomId was actually
        // sent.
        val path = "/app/aiModelTraining/trialListen"
        val data = JSONObject().put("modelId", modelId).put("content", content)
        if (roomId > 0L) data.put("roomId", roomId)
        val first = runCatching { postApi(path, token, data) }
        val value = first.getOrNull()
        // Number results are used directly, numeric strings are parsed, and anything else falls
        // back to modelId. For example, "abc" returns modelId.
        if (value != null) {
            return when (value) {
                is Number -> value.toLong()
                is String -> value.toLongOrNull() ?: modelId
                else -> modelId
            }
        }
        if (roomId <= 0L) {
            // With no roomId there is nothing to drop, so the original exception is rethrown. If
            // the first call instead succeeded with null data, ApiException -1 is thrown.
            throw first.exceptionOrNull() ?: ApiException(-1, "试听请求失败")
        }
        val retryData = JSONObject().put("modelId", modelId).put("content", content)
        // The retry is not wrapped, so any exception it raises reaches the caller. A null result
        // from the retry returns modelId.
        return when (val retry = postApi(path, token, retryData)) {
            is Number -> retry.toLong()
            is String -> retry.toLongOrNull() ?: modelId
            else -> modelId
        }
    }

    /** 从我的直播间列表中取当前直播记录 ID；找不到为 0。 */
    suspend fun getCurrentRecordId(roomId: Long, token: String?): Long {
        // A non-positive roomId returns 0 without a request. Otherwise the full room list is
        // fetched, and its exceptions, including the list-format error, propagate.
        if (roomId <= 0L) return 0L
        val room = listMyRooms(token).firstOrNull { it.roomId == roomId }
        val recordId = room?.currentRecordId ?: 0L
        AppLog.logInfo("Live", "my-rooms.currentRecordId room=$roomId record=$recordId")
        return recordId
    }

    /** 教程链接：GET /app/tutorial-links（无需 token）。 */
    suspend fun getTutorialLinks(): RemoteConfig? {
        // Requires both a data object and its "app" object, otherwise null. The third value is
        // only whether updatedAt is non-blank.
        val data = getJson("/app/tutorial-links", null) as? JSONObject ?: return null
        val app = data.optJSONObject("app") ?: return null
        return RemoteConfig(
            app.optString("video").orEmpty(),
            app.optString("guide").orEmpty(),
            data.optString("updatedAt").orEmpty().isNotBlank(),
        )
    }

    /** 生成知识库问答预览：POST /app/knowledgeQa/generate?preview=true */
    suspend fun generateKnowledgeQaPreview(token: String?, roomId: Long, count: Int): JSONObject? {
        // The preview flag is sent both in the query string and in the body.
        val data = JSONObject().put("roomId", roomId).put("count", count).put("preview", true)
        return postApi("/app/knowledgeQa/generate?preview=true", token, data) as? JSONObject
    }

    /** 高级设置：GET /app/liveRoom/getAdvancedSettings/{roomId} */
    suspend fun getAdvancedSettings(roomId: Long, token: String?): JSONObject? =
        getJson("/app/liveRoom/getAdvancedSettings/$roomId", token) as? JSONObject

    /** 自动下播配置：GET /app/autoEnd/config */
    suspend fun getAutoEndConfig(token: String?): AutoEndConfig {
        val data = getJson("/app/autoEnd/config", token) as? JSONObject
            ?: throw ApiException(-1, "自动下播配置响应格式错误")
        // Defaults when fields are absent: enabled true, 120 default minutes, null memberMinutes,
        // and serverTime 0.
        return AutoEndConfig(
            data.optBoolean("enabled", true),
            data.optInt("defaultMinutes", 120),
            data.optLongOrNull("memberMinutes"),
            data.optLong("serverTime", 0L),
        )
    }

    /** 知识库兜底话术：GET /app/knowledgeBase/fallback?roomId= */
    suspend fun getKnowledgeFallback(roomId: Long, token: String?): KbFallback =
        parseKnowledgeFallback(getJson("/app/knowledgeBase/fallback?roomId=$roomId", token))

    /** 主页直播间下拉（GET /app/member-live-room/my-rooms）。
     *  data 为顶层数组，仅保留 roomType=1 且 roomId 有效的直播间。
     */
    suspend fun listMyRooms(token: String?): List<RoomBrief> {
        // Non-array data throws -1 here, unlike most list calls in this object, which return an
        // empty list. Rooms are also filtered by roomType locally, and a missing roomType is
        // treated as 1.
        val data = getJson("/app/member-live-room/my-rooms?roomType=1", token)
        val arr = data as? JSONArray
            ?: throw ApiException(-1, "直播间列表响应格式错误")
        val out = mutableListOf<RoomBrief>()
        for (i in 0 until arr.length()) {
            val v = arr.optJSONObject(i) ?: continue
            if (v.optInt("roomType", 1) != 1) continue
            val roomId = v.optLong("roomId", 0)
            // Entries with a missing or non-positive roomId are dropped, so every RoomBrief
            // returned has a positive id.
            if (roomId <= 0) continue
            out.add(
                RoomBrief(
                    roomId,
                    v.optStringOrNull("roomName") ?: "未命名直播间",
                    v.optStringOrNull("remark").orEmpty(),
                    v.optStringOrNull("livePositionId").orEmpty(),
                    v.optInt("liveStatus", 0),
                    v.optInt("status", 0),
                    v.optLong("liveDurationHours", 0),
                    v.optLong("currentRecordId", 0),
                )
            )
        }
        return out
    }

    /** 直播任务（GET /app/live/sessions）。格式不符返 null。 */
    suspend fun listLiveSessions(token: String?, pageNum: Int, pageSize: Int): LiveSessionPage? {
        // Non-object data gives null, a missing list gives an empty page, and total defaults to
        // the number of parsed items.
        val data = getJson("/app/live/sessions?pageNum=$pageNum&pageSize=$pageSize", token) as? JSONObject ?: return null
        val arr = data.optJSONArray("list")
        val list = if (arr == null) emptyList() else (0 until arr.length()).mapNotNull { i ->
            val v = arr.optJSONObject(i) ?: return@mapNotNull null
            LiveSessionItem(
                v.optLong("id", 0),
                v.optStringOrNull("sessionId").orEmpty(),
                v.optStringOrNull("startedAt").orEmpty(),
                v.optStringOrNull("stoppedAt").orEmpty(),
                v.optInt("durationMinutes", 0),
                v.optInt("coinsUsed", 0),
                v.optInt("pricePerHour", 0),
                v.optStringOrNull("endReason").orEmpty(),
            )
        }
        return LiveSessionPage(
            list,
            data.optInt("total", list.size),
            data.optInt("monthDurationMinutes", 0),
            data.optInt("monthCoins", 0),
            data.optInt("monthSessions", 0),
        )
    }

    /** 选定直播间并拉取详情：优先指定的直播间，其次已开播的，否则取最后一个；全无 → 抛 -9002。 */
    suspend fun resolveLiveRoom(preferredRoomId: Long, token: String?): BackendRoom {
        // Only rooms with status 1 are candidates. For example, with candidates 10, 20 (live) and
        // 30 and a preferred id of 99, room 20 is picked; with no live room, 30 is picked.
        val rooms = listMyRooms(token).filter { it.status == 1 }
        if (rooms.isEmpty()) throw ApiException(-9002, "账号下还没有直播间，先创建一个")
        val picked = rooms.firstOrNull { preferredRoomId > 0 && it.roomId == preferredRoomId }
            ?: rooms.firstOrNull { it.isLive }
            ?: rooms.last()
        // Loads the chosen room through getRoomDetail, which also replaces the session voice lists
        // as a side effect.
        return getRoomDetail(picked.roomId, token)
    }

    /** 上次的高级设置：GET /app/liveRoom/getLastAdvancedSettings/{roomId} */
    suspend fun getLastAdvancedSettings(roomId: Long, token: String?): JSONObject? =
        getJson("/app/liveRoom/getLastAdvancedSettings/$roomId", token) as? JSONObject

    /** 直播复盘分页：GET /app/liveReview/{recordId}?page=&pageSize= */
    suspend fun getLiveReview(token: String?, recordId: Long, page: Int, pageSize: Int): JSONObject? =
        getJson("/app/liveReview/$recordId?page=$page&pageSize=$pageSize", token) as? JSONObject

    /** 直播状态：GET /app/liveRoom/getLiveStatus/{roomId}。 */
    suspend fun getLiveStatus(roomId: Long, token: String?): JSONObject? =
        getJson("/app/liveRoom/getLiveStatus/$roomId", token) as? JSONObject

    /** 消息列表：GET /app/messages?page=&pageSize=[&type=] */
    suspend fun listMessages(token: String?, type: String?, page: Int, pageSize: Int): JSONObject? {
        // The type is appended only when non-blank and is inserted into the query without
        // encoding; page and pageSize are passed through as given.
        val path = buildString {
            append("/app/messages?page=")
            append(page)
            append("&pageSize=")
            append(pageSize)
            if (!type.isNullOrBlank()) {
                append("&type=")
                append(type)
            }
        }
        return getJson(path, token) as? JSONObject
    }

    /** 下一批待播音频：GET /app/liveRoomAudio/nextAudio/{roomId}；无音频地址的条目跳过。 */
    suspend fun fetchNextAudio(roomId: Long, token: String?): List<LiveAudio> {
        // Non-array data gives an empty list. Each URL is trimmed, and entries with no URL are
        // skipped.
        val arr = getJson("/app/liveRoomAudio/nextAudio/$roomId", token) as? JSONArray ?: return emptyList()
        val out = ArrayList<LiveAudio>(arr.length())
        for (i in 0 until arr.length()) {
            val v = arr.optJSONObject(i) ?: continue
            val audioUrl = v.optString("audioUrl").trim()
            if (audioUrl.isEmpty()) continue
            val subtitle = v.optString("subtitleContent").trim()
            val fileType = v.optInt("fileType", 1)
            val contentId = v.optLongOrNull("contentId")
            // A missing fileType is treated as 1, so such entries count as voice. pauseMs defaults
            // to 80, and the remaining LiveAudio arguments are the same fixed values for every
            // entry.
            val isVoice = v.optInt("fileType", 1) == 1
            val pauseMs = v.optInt("pauseMs", 80)
            out.add(LiveAudio(audioUrl, subtitle, fileType, 0, contentId, false, isVoice, true, pauseMs, null))
        }
        return out
    }

    /** 上传凭证：POST /app/aiModelTraining/getUploadCredentials?modelName= */
    suspend fun getUploadCredentials(token: String?, modelName: String): JSONObject? {
        // The model name is URL-encoded as UTF-8 form data, so spaces become "+". The body is an
        // empty JSON object.
        val path = "/app/aiModelTraining/getUploadCredentials?modelName=" + URLEncoder.encode(modelName, "UTF-8")
        return postApi(path, token, JSONObject()) as? JSONObject
    }

    /** 上报弹幕：POST /app/barrage/receive。 */
    suspend fun reportBarrage(token: String?, room: BackendRoom, recordId: Long, events: Danmu, barrageType: Int, viewerCount: Int, platform: String) {
        // The user name is cut to 50 characters and the chat text to 1000, counted in UTF-16 units
        // by take. reportSource is fixed at 1.
        val data = JSONObject()
            .put("livePositionId", room.livePositionId)
            .put("recordId", recordId)
            .put("userId", events.userId)
            .put("userName", events.user.take(50))
            .put("chatContent", events.text.take(1000))
            .put("barrageType", barrageType)
            .put("reportSource", 1)
        // 弹幕唯一 ID，有才带
        if (!events.msgId.isNullOrEmpty()) data.put("msgId", events.msgId)
        // 实时观看人数，大于 0 才带
        if (viewerCount > 0) data.put("liveViewerCount", viewerCount)
        // platform is always sent, even when the caller passes an empty string.
        data.put("platform", platform)
        postApi("/app/barrage/receive", token, data)
    }

    /** 监听记录：POST /app/barrage/listenRecord。 */
    suspend fun recordListen(token: String?, room: BackendRoom, url: String?) {
        // platformType is fixed at 1. A blank URL is left out, and a longer one is cut to 500
        // characters.
        val data = JSONObject()
            .put("livePositionId", room.livePositionId)
            .put("platformType", 1)
        if (!url.isNullOrBlank()) data.put("liveUrl", url.take(500))
        postApi("/app/barrage/listenRecord", token, data)
    }

    /** 更新高级设置：POST /app/liveRoom/updateAdvancedSettings。 */
    suspend fun updateAdvancedSettings(token: String?, data: JSONObject) {
        // The caller's object is sent exactly as built and the result is ignored, so the caller
        // must supply every field the server expects.
        postApi("/app/liveRoom/updateAdvancedSettings", token, data)
    }

}
