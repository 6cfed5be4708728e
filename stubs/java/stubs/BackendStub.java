/*
 * Answers the app's HTTP calls from in-memory maps: dispatch splits the target into path and
 * decoded query, reads the body once, maps a Bearer token to its phone and passes it all to route,
 * whose result it wraps as {code 0, ok true} unless route returns its own MockResponse. An
 * ApiError becomes HTTP 200 with its code and ok false; a JSONException, from a malformed body or
 * a required field that getLong finds absent, becomes HTTP 400. Requests and the LiveSocket
 * callbacks that touch liveSockets lock the same instance. base names port 0 until start records
 * the real port.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor's backend, which can't be had here: a small HTTP server (OkHttp's
 * MockWebServer with a dispatcher) that serves the paths that app.live.LiveApi, app.ui.BrandApi and
 * the other callers use, answering {code, ok, msg, data}. It keeps its state in memory: accounts,
 * captchas, tokens, rooms and their settings, knowledge Q&A and fallbacks, voices and training,
 * lives and their records (a live's review also as an .xlsx workbook, written with fastexcel), comments,
 * messages, coins and their flow, orders, auto-end rules, the
 * document imports awaiting the app's save and the changes the assistant proposed. Of its own it holds
 * a few shared voices, the brands, the recharge packages, each room's price and the app version on
 * offer (none until publishVersion). Sign-in, billing and the AI parts (reply preview, Q&A generation,
 * product text, speech audio, voice training) are plain stand-ins that compute a plain answer from the
 * input; billing always answers unpaid.
 * Each live also has its socket (GET /app/ws/liveRoom/{recordId} upgraded to a WebSocket, messages
 * {type, data}): "connect" when it opens, "pong" to the app's "ping", "newAudio" whenever an answer
 * is queued for the live's room (nextAudio then hands it out), "STOP_LIVE" when the live is stopped,
 * and "token_fail" (then closed) for a token it does not know.
 * The app reaches it through LiveApi.baseUrlOverride.
 */
public final class BackendStub extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private volatile int port;                                         // the port it listens on, once started
    private final AtomicLong ids = new AtomicLong(1000);
    private final Random random = new Random();
    final Map<String, String> captchas = new LinkedHashMap<>();
    final Map<String, JSONObject> accounts = new LinkedHashMap<>();   // phone -> account
    final Map<String, String> tokens = new LinkedHashMap<>();         // token -> phone
    final Map<String, String> resetCodes = new LinkedHashMap<>();     // phone -> code sent by "SMS"
    final Map<Long, JSONObject> rooms = new LinkedHashMap<>();
    final Map<Long, JSONObject> qas = new LinkedHashMap<>();
    final Map<Long, JSONArray> fallbacks = new LinkedHashMap<>();
    final Map<Long, JSONObject> advancedSettings = new LinkedHashMap<>();
    final Map<Long, JSONObject> trainings = new LinkedHashMap<>();
    final Map<Long, JSONObject> trials = new LinkedHashMap<>();
    final Map<Long, JSONObject> records = new LinkedHashMap<>();
    final List<JSONObject> barrages = new ArrayList<>();
    final Map<Long, List<JSONObject>> audioQueues = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<JSONObject> messages = new ArrayList<>();
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final List<JSONObject> feedbacks = new ArrayList<>();
    final List<String> clientLogs = new ArrayList<>();
    final Map<Long, List<WebSocket>> liveSockets = new LinkedHashMap<>(); // recordId -> open sockets of the live
    final Map<String, JSONObject> imports = new LinkedHashMap<>();    // taskNo -> parsed document, until the app saves
    final Map<String, JSONObject> autoEndRules = new LinkedHashMap<>(); // phone -> auto-end rule posted
    final Map<String, JSONObject> pendingChanges = new LinkedHashMap<>(); // confirm token -> change the chat proposed
    final List<JSONObject> coinFlows = new ArrayList<>();
    JSONObject latestVersion;                                          // the app version on offer (publishVersion)
    private String contentType;                                        // of the request being answered

    /** The platform's shared voices, the same for every member; their samples say their names. */
    private static final String[][] SHARED_VOICES = {{"9001", "温柔女声", "1.0"}, {"9002", "沉稳男声", "0.9"}, {"9003", "活力女声", "1.1"}};
    private final Map<Long, String> sharedSamples = new LinkedHashMap<>();

    /** The brands the stand-in knows, by code: the house brand and one reseller's. */
    private static final Map<String, JSONObject> BRANDS = new LinkedHashMap<>();

    static {
        try {
            BRANDS.put("alvavan", new JSONObject().put("name", "Alvavan").put("logoUrl", "").put("themeColor", "#1E6FFF")
                    .put("slogan", "直播助手").put("capabilities", new JSONArray()));
            BRANDS.put("chaxiang", new JSONObject().put("name", "茶香直播").put("logoUrl", "").put("themeColor", "#2E7D32")
                    .put("slogan", "好茶好播").put("capabilities", new JSONArray()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The recharge packages on sale. */
    private static final JSONArray PACKAGES = new JSONArray()
            .put(new JSONObject(Map.of("packageId", 1, "packageName", "60 分钟", "rechargeAmount", 30.0, "coinAmount", 60, "bonusCoin", 0, "totalCoin", 60)))
            .put(new JSONObject(Map.of("packageId", 2, "packageName", "300 分钟", "rechargeAmount", 120.0, "coinAmount", 300, "bonusCoin", 30, "totalCoin", 330)));

    public BackendStub() {
        server.setDispatcher(this);
    }

    /** Starts on a free loopback port; returns the base URL to put into LiveApi.baseUrlOverride. */
    public String start() throws IOException {
        return start(0);
    }

    private String start(int port) throws IOException {
        server.start(java.net.InetAddress.getLoopbackAddress(), port);
        // Kept here, as MockWebServer.getPort() waits for the lock that shutdown() holds while it waits for requests to end.
        this.port = server.getPort();
        return base();
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The code that the stand-in "sent" by SMS to this phone (there is no SMS here). */
    public synchronized String sentResetCode(String phone) {
        return resetCodes.get(phone);
    }

    /**
     * Offers a new version of the app: /app/version/check answers it to an app whose versionCode is lower,
     * and its APK is served under /files/ with its size and MD5.
     */
    public synchronized void publishVersion(String appId, int versionCode, String versionName, byte[] apk, String changelog) {
        String name = "app-" + versionCode + ".apk";
        files.put(name, apk);
        try {
            latestVersion = new JSONObject().put("forceUpdate", false).put("versionCode", versionCode).put("versionName", versionName)
                    .put("apkUrl", base() + "/files/" + name).put("fileSize", apk.length).put("fileMd5", md5(apk))
                    .put("changelog", changelog).put("appId", appId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<JSONObject> receivedBarrages() {
        return new ArrayList<>(barrages);
    }

    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        stub.start(port);
        if (args.length > 2) {  // [port] [apk versionCode [versionName]]: offer that APK as the new version
            stub.publishVersion("com.alvavan.app", Integer.parseInt(args[2]), args.length > 3 ? args[3] : args[2],
                    java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[1])), "");
        }
        System.out.println("Backend stand-in at " + stub.base());
        Thread.currentThread().join();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String target = request.getPath();
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
        byte[] raw = request.getBody().readByteArray();
        if (path.startsWith("/live/")) {
            // The stand-in of a live room's page, whose comment list the capture script reads.
            try {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(new String(
                        java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/live/live_room.html")), StandardCharsets.UTF_8));
            } catch (IOException e) {
                return new MockResponse().setResponseCode(404).setBody(e.toString());
            }
        }
        contentType = request.getHeader("Content-Type");
        try {
            if (path.startsWith("/files/")) {
                byte[] data = files.get(path.substring(7));
                return data == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", path.endsWith(".apk") ? "application/vnd.android.package-archive" : "audio/wav")
                        .setBody(new Buffer().write(data));
            }
            if (path.equals("/upload/audio")) {
                String name = "voice-" + ids.incrementAndGet() + ".wav";
                files.put(name, raw);
                return json(ok(new JSONObject().put("audioUrl", base() + "/files/" + name)
                        .put("audioMd5", md5(raw)).put("fileSize", raw.length)));
            }
            JSONObject body = raw.length > 0 && raw[0] == '{' ? new JSONObject(new String(raw, StandardCharsets.UTF_8)) : new JSONObject();
            String auth = request.getHeader("Authorization");
            String phone = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
            Object data = route(request.getMethod(), path, query, body, phone, raw);
            if (data instanceof MockResponse) {
                return (MockResponse) data;
            }
            return json(ok(data));
        } catch (ApiError e) {
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(
                    "{\"code\":" + e.code + ",\"ok\":false,\"msg\":" + JSONObject.quote(e.getMessage()) + ",\"data\":null}");
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400).setBody(e.toString());
        }
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private Object route(String method, String path, Map<String, String> query, JSONObject body, String phone, byte[] raw) throws JSONException {
        String[] p = path.split("/");
        String last = p[p.length - 1];
        switch (path) {
            case "/app/login/getCaptcha": {
                String uuid = Long.toHexString(random.nextLong());
                String text = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
                captchas.put(uuid, text);
                return new JSONObject().put("captchaUuid", uuid).put("captchaText", text)
                        .put("captchaBase64Image", "").put("expireSeconds", 65);
            }
            case "/app/member/register": {
                checkCaptcha(body);
                String ph = body.optString("phone");
                if (ph.isEmpty() || body.optString("password").isEmpty()) throw new ApiError(400, "手机号和密码不能为空");
                if (accounts.containsKey(ph)) throw new ApiError(10001, "该手机号已注册");
                accounts.put(ph, new JSONObject().put("phone", ph).put("username", body.optString("username", ph))
                        .put("password", body.optString("password")).put("coins", 0).put("usedCoins", 0)
                        .put("channelCode", body.optString("channelCode")));
                return newToken(ph);
            }
            case "/app/member/soft/login": {
                JSONObject acc = accounts.get(body.optString("phone"));
                if (acc == null || !acc.optString("password").equals(body.optString("password"))) {
                    throw new ApiError(10002, "账号或密码错误");
                }
                return newToken(acc.getString("phone"));
            }
            case "/app/member/sendResetCode": {
                checkCaptcha(body);
                String ph = body.optString("phone");
                if (!accounts.containsKey(ph)) throw new ApiError(10003, "该手机号未注册");
                resetCodes.put(ph, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
                return new JSONObject().put("nextIn", 60);
            }
            case "/app/member/resetPassword": {
                String ph = body.optString("phone");
                String code = resetCodes.get(ph);
                if (code == null || !code.equals(body.optString("code"))) throw new ApiError(10004, "验证码错误");
                if (!body.optString("newPassword").equals(body.optString("confirmPassword"))) throw new ApiError(10005, "两次密码不一致");
                accounts.get(ph).put("password", body.optString("newPassword"));
                resetCodes.remove(ph);
                return JSONObject.NULL;
            }
            case "/app/version/check": {
                // The version on offer (none until publishVersion gives one) against the app's versionCode.
                int current = parseInt(query.get("versionCode"));
                if (latestVersion == null || latestVersion.getInt("versionCode") <= current) {
                    return new JSONObject().put("hasUpdate", false).put("forceUpdate", false).put("versionCode", current);
                }
                return new JSONObject(latestVersion.toString()).put("hasUpdate", true);
            }
            case "/app/tutorial-links":
                return new JSONObject().put("app", new JSONObject().put("video", base() + "/tutorial/video").put("guide", base() + "/tutorial/guide"))
                        .put("updatedAt", day());
            case "/brand/by-code":
                return brand(query.get("code"));
            case "/app/brand": {
                // The signed-in member's brand: the channel it registered with, the house brand without one.
                JSONObject member = phone == null ? null : accounts.get(phone);
                if (member == null) throw new ApiError(401, "请先登录");
                String channel = member.optString("channelCode");
                return brand(channel.isEmpty() ? "alvavan" : channel);
            }
            case "/app/clientLog":
                clientLogs.add(new String(raw, StandardCharsets.UTF_8));
                return JSONObject.NULL;
            default:
                break;
        }
        if (path.startsWith("/app/ws/liveRoom/")) {
            return liveSocket(parseLong(last), phone);
        }
        if (path.startsWith("/brand/service/")) {
            // A brand's customer service page: whom to contact.
            JSONObject brand = BRANDS.get(last);
            if (brand == null) return new MockResponse().setResponseCode(404).setBody("no such brand: " + last);
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body><h3>"
                    + brand.getString("name") + " 客服</h3><p>" + brand.getString("slogan") + "：把注册手机号发给客服即可。</p></body></html>");
        }
        // Everything below needs a signed-in member.
        if (phone == null) {
            return new MockResponse().setResponseCode(401).setBody("unauthorized");
        }
        JSONObject acc = accounts.get(phone);
        if (path.startsWith("/app/liveReview/")) {
            return liveReview(p, query, phone, raw);
        }
        if (path.startsWith("/app/knowledgeQa/delete/")) {
            qas.remove(Long.parseLong(last));
            return true;
        }
        if (path.startsWith("/app/knowledgeBase/importStatus/")) {
            JSONObject task = imports.get(last);
            if (task == null || !phone.equals(task.optString("owner"))) throw new ApiError(404, "导入任务不存在");
            return importAnswer(last, task);
        }
        if (path.startsWith("/app/liveRoom/pause/")) {
            room(Long.parseLong(p[p.length - 2])).put("paused", parseInt(last));
            return JSONObject.NULL;
        }
        if (path.startsWith("/app/liveRoom/stop/")) {
            JSONObject room = room(Long.parseLong(last));
            JSONObject rec = records.get(room.optLong("currentRecordId"));
            if (rec != null) {
                rec.put("stoppedAt", now()).put("endReason", "手动结束");
                chargeLive(rec, room);
            }
            stopLiveSockets(room.optLong("currentRecordId"));
            room.put("liveStatus", 0).put("currentRecordId", 0);
            return true;
        }
        if (path.startsWith("/app/liveRoom/getLiveStatus/")) {
            JSONObject room = room(Long.parseLong(last));
            return new JSONObject().put("roomId", room.getLong("roomId")).put("liveStatus", room.optInt("liveStatus"))
                    .put("recordId", room.optLong("currentRecordId"));
        }
        if (path.startsWith("/app/liveRoom/getAdvancedSettings/") || path.startsWith("/app/liveRoom/getLastAdvancedSettings/")) {
            // A room that never saved settings has none of its own yet: an empty record, the defaults apply.
            JSONObject s = advancedSettings.get(Long.parseLong(last));
            return s == null ? new JSONObject() : s;
        }
        if (path.startsWith("/app/liveRoomAudio/nextAudio/")) {
            List<JSONObject> queue = audioQueues.remove(Long.parseLong(last));
            return queue == null ? new JSONArray() : new JSONArray(queue);
        }
        if (path.startsWith("/app/liveRoom/generateNextHostAudio/")) {
            JSONObject room = room(Long.parseLong(last));
            String script = room.optString("productDescription", "");
            for (String line : script.split("[。！？\n]")) {
                if (!line.trim().isEmpty()) queueAudio(room.getLong("roomId"), line.trim(), null);
            }
            return JSONObject.NULL;
        }
        if (path.startsWith("/app/member-live-room/roomAndUserInfo/")) {
            return roomDetail(room(Long.parseLong(last)), acc);
        }
        if (path.startsWith("/app/aiModelTraining/queryTrainStatus/")) {
            return trainStatus(trainings.get(Long.parseLong(last)));
        }
        if (path.startsWith("/app/aiModelTraining/queryTrialListenResult/")) {
            JSONObject t = trials.get(Long.parseLong(last));
            if (t == null) throw new ApiError(404, "试听不存在");
            return t;
        }
        if (path.startsWith("/app/order/result/")) {
            JSONObject order = orders.get(last);
            if (order == null) throw new ApiError(404, "订单不存在");
            return new JSONObject().put("orderNo", last).put("status", 0).put("paid", false);
        }
        switch (path) {
            case "/app/member/logout":
                tokens.values().remove(phone);
                return JSONObject.NULL;
            case "/app/member/detail":
                return new JSONObject().put("nickName", acc.optString("username")).put("avatarUrl", JSONObject.NULL)
                        .put("levelName", "普通会员").put("availableCoins", acc.optInt("coins")).put("usedCoins", acc.optInt("usedCoins"))
                        .put("coinRatePerHour", 60).put("selfPay", true).put("phone", phone);
            case "/app/member-live-room/add-room": {
                long id = ids.incrementAndGet();
                JSONObject room = new JSONObject().put("roomId", id).put("owner", phone)
                        .put("roomName", body.optString("roomName", "未命名直播间")).put("remark", body.optString("remark", ""))
                        .put("roomType", body.optInt("roomType", 1)).put("livePositionId", String.valueOf(100000 + id))
                        .put("status", 1).put("liveStatus", 0).put("currentRecordId", 0).put("liveDurationHours", 0)
                        .put("pricePerHour", 60).put("updateTime", now());
                rooms.put(id, room);
                return id;
            }
            case "/app/member-live-room/my-rooms": {
                JSONArray arr = new JSONArray();
                for (JSONObject room : rooms.values()) {
                    if (phone.equals(room.optString("owner"))) arr.put(room);
                }
                return arr;
            }
            case "/app/member-live-room/update-room": {
                JSONObject room = room(body.getLong("roomId"));
                room.put("roomName", body.optString("roomName", room.optString("roomName"))).put("remark", body.optString("remark", ""))
                        .put("updateTime", now());
                return JSONObject.NULL;
            }
            case "/app/member-live-room/save-content": {
                JSONObject room = room(body.getLong("roomId"));
                for (java.util.Iterator<String> it = body.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (!key.equals("roomId")) room.put(key, body.get(key));
                }
                if (body.optBoolean("clearActivity")) room.remove("activityText");
                room.put("updateTime", now());
                return room;
            }
            case "/app/member-live-room/activate": {
                // An activated room is in service: the rooms list shows it with liveStatus 1, ready to switch to.
                room(body.getLong("roomId")).put("liveStatus", 1);
                acc.put("activeRoomId", body.getLong("roomId"));
                return JSONObject.NULL;
            }
            case "/app/knowledgeQa/list": {
                long roomId = parseLong(query.get("roomId"));
                JSONArray arr = new JSONArray();
                for (JSONObject qa : qas.values()) {
                    if (qa.optLong("roomId") == roomId) arr.put(qa);
                }
                return arr;
            }
            case "/app/knowledgeQa/add": {
                room(body.getLong("roomId"));
                long id = ids.incrementAndGet();
                qas.put(id, new JSONObject(body.toString()).put("qaId", id));
                return id;
            }
            case "/app/knowledgeQa/update": {
                JSONObject qa = qas.get(body.optLong("qaId"));
                if (qa == null) throw new ApiError(404, "问答不存在");
                for (java.util.Iterator<String> it = body.keys(); it.hasNext(); ) {
                    String key = it.next();
                    qa.put(key, body.get(key));
                }
                return true;
            }
            case "/app/knowledgeQa/generate":
                return generateQa(room(body.getLong("roomId")), body.optInt("count", 5));
            case "/app/knowledgeBase/importAsync": {
                // The document is parsed at once; the task keeps its Q&A for the app to review and save (nothing is stored here).
                long roomId = parseLong(query.get("roomId"));
                room(roomId);
                String taskNo = "KB" + ids.incrementAndGet();
                JSONObject task = parseDocument(roomId, multipartFile(raw, contentType)).put("owner", phone);
                imports.put(taskNo, task);
                return importAnswer(taskNo, task);
            }
            case "/app/knowledgeBase/import":
                return parseDocument(parseLong(query.get("roomId")), multipartFile(raw, contentType));
            case "/app/knowledgeBase/fallback": {
                long roomId = body.has("roomId") ? body.getLong("roomId") : parseLong(query.get("roomId"));
                if (body.has("items")) fallbacks.put(roomId, body.getJSONArray("items"));
                JSONArray items = fallbacks.get(roomId);
                JSONArray defaults = new JSONArray().put("这个问题我记下了，稍后为您解答").put("欢迎关注直播间，有问题随时问");
                return new JSONObject().put("items", items == null ? new JSONArray() : items).put("defaults", defaults)
                        .put("custom", items != null && items.length() > 0).put("maxLength", 200).put("maxCount", 10);
            }
            case "/app/productInfo/organize":
                return organize(body.optString("text"));
            case "/app/reply/preview":
                return previewReply(room(body.optLong("roomId")), body.optString("content"));
            case "/app/assistant/chat": {
                JSONObject proposal = proposeChange(body.optLong("roomId"), body.optString("message"), phone);
                if (proposal != null) return proposal;
                String answer = answerFor(body.optLong("roomId"), body.optString("message"));
                return new JSONObject().put("answer", answer == null ? "我还不知道这个问题的答案，可以先在知识库里添加。" : answer)
                        .put("degraded", false).put("needConfirm", false).put("requestId", String.valueOf(ids.incrementAndGet()))
                        .put("source", answer == null ? "none" : "knowledgeQa");
            }
            case "/app/assistant/confirm":
                return confirmChange(pendingChanges.remove(body.optString("token")), phone);
            case "/app/aiModelTraining/getUploadCredentials":
                return new JSONObject().put("uploadUrl", base() + "/upload/audio").put("method", "POST").put("maxFileSizeMB", 20)
                        .put("minDurationSeconds", 10).put("maxDurationSeconds", 600)
                        .put("acceptExtensions", new JSONArray().put("wav").put("mp3").put("m4a"));
            case "/app/aiModelTraining/startTraining": {
                long jobId = ids.incrementAndGet();
                JSONObject job = new JSONObject(body.toString()).put("jobId", jobId).put("modelId", jobId).put("owner", phone)
                        .put("startMs", System.currentTimeMillis()).put("createdAt", now());
                trainings.put(jobId, job);
                return trainStatus(job);
            }
            case "/app/aiModelTraining/pendingChoice": {
                // The finished training with no choice yet offers its two versions (TrainingDoneDialogCoroutine):
                // "raw" keeps the recording as it was, "pre" is trained on the cleaned recording; each card
                // plays previewText in its model's voice (trialListen with the item's modelId).
                for (JSONObject job : trainings.values()) {
                    if (phone.equals(job.optString("owner")) && trainStatus(job).optBoolean("available") && !job.has("choice")) {
                        if (!job.has("preModelId")) job.put("preModelId", ids.incrementAndGet());
                        JSONArray items = new JSONArray();
                        for (String source : new String[]{"raw", "pre"}) {
                            items.put(new JSONObject().put("source", source).put("jobId", job.getLong("jobId"))
                                    .put("modelId", job.getLong(source.equals("raw") ? "modelId" : "preModelId"))
                                    .put("modelName", job.optString("modelName")).put("audioUrl", job.getString("sampleUrl"))
                                    .put("trialAudioUrl", job.getString("sampleUrl")));
                        }
                        return new JSONObject().put("hasPending", true).put("jobId", job.getLong("jobId"))
                                .put("modelName", job.optString("modelName")).put("items", items)
                                .put("previewText", "大家好，欢迎来到直播间，我是" + job.optString("modelName") + "。");
                    }
                }
                return new JSONObject().put("hasPending", false).put("items", new JSONArray());
            }
            case "/app/aiModelTraining/chooseModel": {
                JSONObject job = trainings.get(body.optLong("jobId"));
                if (job == null) throw new ApiError(404, "训练任务不存在");
                String choice = body.optString("choice");
                if (!choice.equals("raw") && !choice.equals("pre")) throw new ApiError(400, "请选择原声版或干净版");
                if (job.has("choice")) throw new ApiError(400, "已经选过了");
                // The kept version's model stays; the other one is deleted.
                if (choice.equals("pre") && job.has("preModelId")) job.put("modelId", job.getLong("preModelId"));
                job.put("choice", choice);
                // The chosen model becomes the room's voice (the app then puts its modelId into the room it holds).
                JSONObject room = rooms.get(body.optLong("roomId"));
                if (room != null && phone.equals(room.optString("owner")) && trainStatus(job).optBoolean("available")) {
                    room.put("speakerModelId", job.getLong("modelId")).put("updateTime", now());
                }
                return trainStatus(job);
            }
            case "/app/aiModelTraining/trialListen": {
                long id = ids.incrementAndGet();
                String content = body.optString("content");
                trials.put(id, new JSONObject().put("previewAudioUrl", speak(content)).put("content", content).put("completed", true));
                return id;
            }
            case "/app/liveRoom/phoneWebStart": {
                JSONObject room = room(body.getLong("roomId"));
                // A live runs on paid time: a member with no coins left gets no live (payment stays unpaid here).
                if (accounts.get(phone).optInt("coins") <= 0) throw new ApiError(20001, "可用时长不足，请先充值");
                long recordId = ids.incrementAndGet();
                records.put(recordId, new JSONObject().put("id", recordId).put("roomId", room.getLong("roomId")).put("sessionId", "S" + recordId)
                        .put("startedAt", now()).put("startMs", System.currentTimeMillis()).put("stoppedAt", "").put("durationMinutes", 0)
                        .put("coinsUsed", 0).put("pricePerHour", room.optInt("pricePerHour", 60)).put("endReason", "").put("owner", phone));
                room.put("liveStatus", 1).put("currentRecordId", recordId).put("liveType", body.optInt("liveType"));
                return recordId;
            }
            case "/app/liveRoom/heartbeat":
                return new JSONObject().put("recordId", body.optLong("recordId")).put("serverTime", System.currentTimeMillis());
            case "/app/liveRoom/updateAdvancedSettings": {
                // The app sends only the fields that changed: they are merged into the room's settings.
                JSONObject settings = advancedSettings.computeIfAbsent(body.optLong("roomId"), k -> new JSONObject());
                for (java.util.Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    settings.put(key, body.get(key));
                }
                return JSONObject.NULL;
            }
            case "/app/autoEnd/config": {
                // The member's own rule, as last posted (the settings page); none posted yet: on, at the default 120 minutes.
                JSONObject rule = autoEndRules.get(phone);
                if (method.equals("POST")) {
                    Object minutes = body.opt("memberMinutes");
                    rule = new JSONObject().put("enabled", body.optBoolean("enabled", true))
                            .put("memberMinutes", minutes instanceof Number && ((Number) minutes).longValue() > 0 ? minutes : JSONObject.NULL);
                    autoEndRules.put(phone, rule);
                }
                return new JSONObject().put("enabled", rule == null || rule.optBoolean("enabled")).put("defaultMinutes", 120)
                        .put("memberMinutes", rule == null ? JSONObject.NULL : rule.get("memberMinutes")).put("serverTime", System.currentTimeMillis());
            }
            case "/app/barrage/receive": {
                barrages.add(body.put("danmuId", ids.incrementAndGet()).put("createdAt", now()));
                JSONObject room = null;
                for (JSONObject r : rooms.values()) {
                    if (r.optString("livePositionId").equals(body.optString("livePositionId"))) room = r;
                }
                String answer = room == null ? null : answerFor(room.getLong("roomId"), body.optString("chatContent"));
                body.put("answer", answer == null ? "" : answer).put("answerState", answer == null ? "unanswered" : "answered");
                if (answer != null) queueAudio(room.getLong("roomId"), answer, body.optString("userName"));
                return JSONObject.NULL;
            }
            case "/app/barrage/listenRecord":
                return JSONObject.NULL;
            case "/app/live/sessions": {
                JSONArray list = new JSONArray();
                int minutes = 0;
                int coins = 0;
                for (JSONObject rec : records.values()) {
                    if (phone.equals(rec.optString("owner"))) {
                        list.put(rec);
                        minutes += rec.optInt("durationMinutes");
                        coins += rec.optInt("coinsUsed");
                    }
                }
                return new JSONObject().put("list", list).put("total", list.length()).put("monthDurationMinutes", minutes)
                        .put("monthCoins", coins).put("monthSessions", list.length());
            }
            case "/app/messages": {
                // The member's messages, newest first, one page of them ("items"); unread counts them all.
                List<JSONObject> mine = new ArrayList<>();
                int unread = 0;
                for (JSONObject m : messages) {
                    if (!phone.equals(m.optString("owner"))) continue;
                    if (!m.optBoolean("read")) unread++;
                    String type = query.getOrDefault("type", "");
                    if (type.isEmpty() || type.equals(m.optString("type"))) mine.add(0, m);
                }
                List<JSONObject> shown = page(mine, parseInt(query.getOrDefault("page", "1")), parseInt(query.getOrDefault("pageSize", "20")));
                return new JSONObject().put("items", new JSONArray(shown)).put("total", mine.size()).put("unread", unread);
            }
            case "/app/messages/read": {
                JSONArray read = body.optJSONArray("ids");
                int updated = 0;
                for (JSONObject m : messages) {
                    if (!phone.equals(m.optString("owner"))) continue;
                    for (int i = 0; read != null && i < read.length(); i++) {
                        if (m.optLong("id") == read.optLong(i) && !m.optBoolean("read")) {
                            m.put("read", true);
                            updated++;
                        }
                    }
                }
                return new JSONObject().put("updated", updated);
            }
            case "/app/coin-flow/page/appQuery": {
                // The member's coin flow entries, newest first, a page at a time.
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject f : coinFlows) if (phone.equals(f.optString("owner"))) mine.add(0, f);
                List<JSONObject> shown = page(mine, body.optInt("pageNum", 1), body.optInt("pageSize", 20));
                return new JSONObject().put("list", new JSONArray(shown)).put("total", mine.size());
            }
            case "/app/coin-flow/summary": {
                // Totals of the member's entries of the last `days` days.
                long since = System.currentTimeMillis() - Math.max(1, parseInt(query.getOrDefault("days", "7"))) * 86_400_000L;
                int consume = 0;
                int recharge = 0;
                for (JSONObject f : coinFlows) {
                    if (!phone.equals(f.optString("owner")) || f.optLong("ms") < since) continue;
                    int change = f.optInt("changeAmount");
                    if (change < 0) consume -= change;
                    else recharge += change;
                }
                return new JSONObject().put("consume7d", consume).put("recharge7d", recharge).put("net7d", recharge - consume);
            }
            case "/app/recharge-package/query/all":
                return PACKAGES;
            case "/app/order/create": {
                String orderNo = "NO" + ids.incrementAndGet();
                JSONObject pkg = null;
                for (int i = 0; i < PACKAGES.length(); i++) {
                    if (PACKAGES.getJSONObject(i).getLong("packageId") == body.optLong("packageId")) pkg = PACKAGES.getJSONObject(i);
                }
                if (pkg == null) throw new ApiError(404, "套餐不存在");
                // Billing is a stand-in: the order gets a payment link that nothing can pay, so it stays unpaid.
                JSONObject order = new JSONObject().put("orderId", ids.get()).put("orderNo", orderNo).put("payNo", "")
                        .put("payAmount", pkg.getDouble("rechargeAmount")).put("coinAmount", pkg.getInt("coinAmount"))
                        .put("bonusCoin", pkg.getInt("bonusCoin")).put("totalCoin", pkg.getInt("totalCoin"))
                        .put("payChannel", body.optInt("payChannel")).put("credentialType", "CODE_URL")
                        .put("codeUrl", base() + "/pay/" + orderNo).put("orderInfo", "")
                        .put("expireSeconds", 900).put("free", false).put("packageId", body.optLong("packageId"));
                orders.put(orderNo, order);
                postMessage(phone, "order", "", order.getLong("orderId"), "订单已创建",
                        String.format(Locale.ROOT, "「%s」¥%.2f，订单 %s 待支付", pkg.optString("packageName"), pkg.getDouble("rechargeAmount"), orderNo));
                return order;
            }
            case "/app/memberFeedback/add":
                feedbacks.add(body);
                return JSONObject.NULL;
            default:
                return new MockResponse().setResponseCode(404).setBody("no such path: " + path);
        }
    }

    /**
     * A live's review: its comments (danmuId, content, userName, createdAt, suspect = looks like a question,
     * inQa = added to the knowledge base, answer and answerState), a summary and the live's start and stop.
     * POST .../toQa (a JSON array of {danmuId, answer}) adds the comments as Q&A of the live's room;
     * GET .../export gives all its comments as a workbook.
     */
    private Object liveReview(String[] p, Map<String, String> query, String phone, byte[] raw) throws JSONException {
        long recordId = Long.parseLong(p[3]);
        JSONObject rec = records.get(recordId);
        if (rec == null || !phone.equals(rec.optString("owner"))) throw new ApiError(404, "直播记录不存在");
        if (p.length > 4 && p[4].equals("toQa")) {
            JSONArray items = new JSONArray(new String(raw, StandardCharsets.UTF_8));
            int added = 0;
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                for (JSONObject b : barrages) {
                    if (b.optLong("recordId") != recordId || b.optLong("danmuId") != it.optLong("danmuId") || b.optBoolean("inQa")) continue;
                    long id = ids.incrementAndGet();
                    qas.put(id, new JSONObject().put("qaId", id).put("roomId", rec.optLong("roomId")).put("question", b.optString("chatContent"))
                            .put("answer", it.optString("answer")).put("sortOrder", 0).put("enabled", 1).put("source", 2));
                    b.put("inQa", true);
                    added++;
                }
            }
            return new JSONObject().put("added", added);
        }
        List<JSONObject> all = new ArrayList<>();
        int inQa = 0;
        for (JSONObject b : barrages) {
            if (b.optLong("recordId") != recordId) continue;
            all.add(b);
            if (b.optBoolean("inQa")) inQa++;
        }
        if (p.length > 4 && p[4].equals("export")) return reviewWorkbook(all);
        JSONArray items = new JSONArray();
        for (JSONObject b : page(all, parseInt(query.getOrDefault("page", "1")), parseInt(query.getOrDefault("pageSize", "50")))) {
            String content = b.optString("chatContent");
            items.put(new JSONObject().put("danmuId", b.getLong("danmuId")).put("content", content).put("userName", b.optString("userName"))
                    .put("createdAt", b.optString("createdAt")).put("suspect", looksLikeAQuestion(content))
                    .put("inQa", b.optBoolean("inQa")).put("answer", b.optString("answer")).put("answerState", b.optString("answerState")));
        }
        return new JSONObject().put("recordId", recordId).put("items", items).put("total", all.size())
                .put("summary", new JSONObject().put("danmuTotal", all.size()).put("inQaCount", inQa))
                .put("startedAt", rec.optString("startedAt")).put("stoppedAt", rec.optString("stoppedAt"));
    }

    private static boolean looksLikeAQuestion(String content) {
        return content.matches(".*([?？吗呢么]|多少|怎么|什么|哪|几|能不能|有没有).*");
    }

    /** GET .../export: the review's comments as an .xlsx workbook (written with fastexcel), a header row then one row each. */
    private static MockResponse reviewWorkbook(List<JSONObject> comments) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Workbook workbook = new Workbook(out, "Alvavan", "1.0");
            Worksheet sheet = workbook.newWorksheet("直播复盘");
            String[] header = {"时间", "观众", "弹幕", "像提问", "AI 回答", "回答状态", "已入知识库"};
            for (int c = 0; c < header.length; c++) sheet.value(0, c, header[c]);
            for (int r = 0; r < comments.size(); r++) {
                JSONObject b = comments.get(r);
                String content = b.optString("chatContent");
                String[] row = {b.optString("createdAt"), b.optString("userName"), content, looksLikeAQuestion(content) ? "是" : "否",
                        b.optString("answer"), b.optString("answerState"), b.optBoolean("inQa") ? "是" : "否"};
                for (int c = 0; c < row.length; c++) sheet.value(r + 1, c, row[c]);
            }
            workbook.finish();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                .setBody(new Buffer().write(out.toByteArray()));
    }

    /** Page [number] (from 1) of [all], [size] to a page; none past the end. */
    private static <T> List<T> page(List<T> all, int number, int size) {
        size = Math.max(1, size);
        int from = Math.min(all.size(), (Math.max(1, number) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** A stopped live is charged by its minutes (each started minute) at its room's price per hour, rounded up. */
    private void chargeLive(JSONObject rec, JSONObject room) throws JSONException {
        int minutes = (int) Math.max(1, (System.currentTimeMillis() - rec.optLong("startMs") + 59_999) / 60_000);
        int price = room.optInt("pricePerHour", 60);
        int coins = (minutes * price + 59) / 60;
        rec.put("durationMinutes", minutes).put("pricePerHour", price).put("coinsUsed", coins);
        String owner = rec.optString("owner");
        JSONObject acc = accounts.get(owner);
        acc.put("usedCoins", acc.optInt("usedCoins") + coins).put("coins", acc.optInt("coins") - coins);
        coinFlows.add(new JSONObject().put("owner", owner).put("changeAmount", -coins).put("afterAmount", acc.optInt("coins"))
                .put("flowDesc", "直播消耗（" + minutes + " 分钟）").put("createTime", now()).put("ms", System.currentTimeMillis())
                .put("bizNo", "LIVE" + rec.getLong("id")));
        int comments = 0;
        for (JSONObject b : barrages) if (b.optLong("recordId") == rec.getLong("id")) comments++;
        postMessage(owner, "live_review", "live_review", rec.getLong("id"), "本场直播回顾",
                "播了 " + minutes + " 分钟 · 收到 " + comments + " 条弹幕 · 消耗 " + coins + " 币");
    }

    /** Puts a message into the member's message list (unread). */
    private void postMessage(String owner, String type, String actionType, long refId, String title, String body) {
        try {
            messages.add(new JSONObject().put("id", ids.incrementAndGet()).put("owner", owner).put("type", type).put("actionType", actionType)
                    .put("refId", refId).put("title", title).put("body", body).put("createdAt", now()).put("read", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The brand of that code, with its customer service page here (serviceQrUrl); an unknown code is a 404. */
    private JSONObject brand(String code) throws JSONException {
        String key = code == null ? "" : code.trim().toLowerCase(Locale.ROOT);
        JSONObject brand = BRANDS.get(key);
        if (brand == null) throw new ApiError(404, "品牌不存在");
        return new JSONObject(brand.toString()).put("code", key).put("serviceQrUrl", base() + "/brand/service/" + key);
    }

    private void checkCaptcha(JSONObject body) {
        String expected = captchas.remove(body.optString("captchaUuid"));
        if (expected == null || !expected.equalsIgnoreCase(body.optString("captchaCode"))) {
            throw new ApiError(10010, "图形验证码错误");
        }
    }

    private String newToken(String phone) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, phone);
        return token;
    }

    private JSONObject room(long roomId) {
        JSONObject room = rooms.get(roomId);
        if (room == null) throw new ApiError(404, "直播间不存在");
        return room;
    }

    private JSONObject roomDetail(JSONObject room, JSONObject acc) throws JSONException {
        JSONArray voices = new JSONArray();
        JSONArray ready = new JSONArray();   // the member's finished voices: the ones a room can speak with
        for (JSONObject job : trainings.values()) {
            if (!acc.optString("phone").equals(job.optString("owner"))) continue;
            JSONObject status = trainStatus(job);
            voices.put(status);
            if (status.optBoolean("available")) {
                String sample = status.optString("audioUrl");
                byte[] data = files.get(sample.substring(sample.lastIndexOf('/') + 1));
                ready.put(new JSONObject().put("modelId", job.getLong("modelId")).put("id", job.getLong("modelId"))
                        .put("modelName", job.optString("modelName")).put("audioUrl", sample).put("trialAudioUrl", sample)
                        .put("trialAudioMd5", data == null ? "" : md5(data)).put("shared", false).put("defaultSpeed", 1.0)
                        .put("stageCode", status.getInt("stageCode")).put("stageLabel", status.optString("stageLabel"))
                        .put("available", true));
            }
        }
        for (String[] shared : SHARED_VOICES) {
            long id = Long.parseLong(shared[0]);
            String sample = sharedSamples.computeIfAbsent(id, k -> speak(shared[1]));
            byte[] data = files.get(sample.substring(sample.lastIndexOf('/') + 1));
            ready.put(new JSONObject().put("modelId", id).put("id", id).put("modelName", shared[1]).put("audioUrl", sample)
                    .put("trialAudioUrl", sample).put("trialAudioMd5", md5(data)).put("shared", true)
                    .put("defaultSpeed", Double.parseDouble(shared[2])).put("stageCode", 6).put("stageLabel", "已完成").put("available", true));
        }
        JSONObject user = new JSONObject().put("phone", acc.optString("phone")).put("levelName", "普通会员")
                .put("availableCoins", acc.optInt("coins"));
        JSONObject doubao = room.optJSONObject("doubaoConfig");
        return new JSONObject().put("roomInfo", room).put("userInfo", user).put("audioModelList", ready)
                .put("voiceModels", voices).put("doubaoConfig", new JSONObject().put("userConfig", doubao == null ? new JSONObject() : doubao));
    }

    /**
     * Training is a plain stand-in: it moves a step every two seconds and ends as available after six.
     * The steps use the app's stage codes and words (UploadSupport.stageFromJson / parseStatus):
     * 1 待预训练, 2 预训练中, 4 训练中, 6 已完成. A finished voice has its sample (it says its name), made once.
     */
    private JSONObject trainStatus(JSONObject job) throws JSONException {
        if (job == null) throw new ApiError(404, "训练任务不存在");
        long elapsed = System.currentTimeMillis() - job.optLong("startMs");
        int step = (int) Math.min(3, elapsed / 2000);
        int[] codes = {1, 2, 4, 6};
        String[] labels = {"待预训练", "预训练中", "训练中", "已完成"};
        boolean done = step == 3;
        if (done && !job.has("sampleUrl")) {
            job.put("sampleUrl", speak(job.optString("modelName")));
            postMessage(job.optString("owner"), "voice", "voice_detail", job.getLong("modelId"), "音色训练完成",
                    "「" + job.optString("modelName") + "」训练好了，可以在音色页选用");
        }
        return new JSONObject().put("jobId", job.getLong("jobId")).put("modelId", job.getLong("modelId"))
                .put("name", job.optString("modelName")).put("modelName", job.optString("modelName"))
                .put("stageCode", codes[step]).put("stage", labels[step]).put("stageLabel", labels[step])
                .put("status", done ? "SUCCESS" : "RUNNING").put("available", done)
                .put("progress", (step + 1) * 25).put("createdAt", job.optString("createdAt", now()))
                .put("rejectReason", "").put("failReason", "")
                .put("audioUrl", done ? job.getString("sampleUrl") : "");
    }

    /**
     * Q&A generation stand-in: one question per sentence of the room's product text, handed back as a preview
     * ("qaList") that the app shows, and saves the chosen ones itself. A question the room already has is warned of.
     */
    private JSONObject generateQa(JSONObject room, int count) throws JSONException {
        JSONArray items = new JSONArray();
        int warned = 0;
        String text = room.optString("productDescription", "");
        for (String sentence : text.split("[。！？\n]")) {
            String s = sentence.trim();
            if (s.isEmpty() || items.length() >= count) continue;
            int cut = s.indexOf('，') > 0 ? s.indexOf('，') : Math.min(s.length(), 8);
            String question = s.substring(0, cut) + "是什么？";
            JSONArray warnings = new JSONArray();
            if (hasQuestion(room.getLong("roomId"), question)) warnings.put("知识库里已有这个问题");
            if (warnings.length() > 0) warned++;
            items.put(new JSONObject().put("question", question).put("answer", s).put("warnings", warnings));
        }
        return new JSONObject().put("qaList", items).put("count", items.length()).put("warned", warned);
    }

    private boolean hasQuestion(long roomId, String question) {
        for (JSONObject qa : qas.values()) {
            if (qa.optLong("roomId") == roomId && qa.optString("question").trim().equals(question.trim())) return true;
        }
        return false;
    }

    /** The async import's answer (also its status): done at once, with the parsed Q&A. */
    private static JSONObject importAnswer(String taskNo, JSONObject task) throws JSONException {
        JSONArray items = task.getJSONArray("items");
        return new JSONObject().put("taskNo", taskNo).put("state", 2).put("fromCache", false).put("batchesDone", 1).put("batchesTotal", 1)
                .put("qaCount", items.length()).put("items", items).put("truncated", false)
                .put("existingFiltered", task.optInt("existingFiltered"));
    }

    /**
     * Document import stand-in: the paragraphs of the .docx's word/document.xml, scanned for "Q:"/"A:" or
     * "问："/"答：" pairs, handed back for the app to review and save; questions the room already has are left out.
     */
    private JSONObject parseDocument(long roomId, byte[] docx) throws JSONException {
        JSONArray items = new JSONArray();
        int filtered = 0;
        String question = null;
        for (String line : docxParagraphs(docx)) {
            String l = line.trim();
            String q = afterPrefix(l, "Q", "问");
            String a = afterPrefix(l, "A", "答");
            if (q != null) {
                question = q;
            } else if (a != null && question != null) {
                if (hasQuestion(roomId, question)) filtered++;
                else items.put(new JSONObject().put("question", question).put("answer", a));
                question = null;
            }
        }
        return new JSONObject().put("items", items).put("truncated", false).put("existingFiltered", filtered);
    }

    /** The text after "Q:" / "Q：" / "问:" / "问：" (for prefixes a and b), or null. */
    private static String afterPrefix(String line, String a, String b) {
        for (String prefix : new String[]{a + ":", a + "：", b + ":", b + "："}) {
            if (line.startsWith(prefix)) return line.substring(prefix.length()).trim();
        }
        return null;
    }

    /** The bytes of the multipart body's file part ("file"), or the body itself when it is not multipart. */
    private static byte[] multipartFile(byte[] raw, String type) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return raw;
        byte[] delimiter = ("\r\n--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(raw, StandardCharsets.ISO_8859_1);   // one char a byte: offsets stay byte offsets
        int part = text.indexOf("name=\"file\"");
        if (part < 0) return new byte[0];
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), start);
        return java.util.Arrays.copyOfRange(raw, start, end < 0 ? raw.length : end);
    }

    /** The paragraphs (w:p) of a .docx's word/document.xml, each the text of its runs (w:t); none for anything else. */
    private static List<String> docxParagraphs(byte[] docx) {
        List<String> paragraphs = new ArrayList<>();
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(docx))) {
            for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (!e.getName().equals("word/document.xml")) continue;
                String xml = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                for (String p : xml.split("</w:p>")) {
                    StringBuilder text = new StringBuilder();
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("<w:t(?:\\s[^>]*)?>([^<]*)</w:t>").matcher(p);
                    while (m.find()) text.append(m.group(1));
                    paragraphs.add(text.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                            .replace("&apos;", "'").replace("&amp;", "&"));
                }
            }
        } catch (IOException e) {
            // not a zip: no paragraphs
        }
        return paragraphs;
    }

    /** Product text stand-in: one trimmed line per sentence, blanks collapsed. */
    private static String organize(String text) {
        StringBuilder out = new StringBuilder();
        for (String sentence : text.replaceAll("\\s+", " ").split("(?<=[。！？!?])")) {
            String s = sentence.trim();
            if (!s.isEmpty()) out.append(out.length() == 0 ? "" : "\n").append(s);
        }
        return out.toString();
    }

    /** Answer stand-in: the answer of the room's best matching Q&A (bestQa), or null. */
    private String answerFor(long roomId, String text) {
        JSONObject qa = bestQa(roomId, text);
        return qa == null ? null : qa.optString("answer");
    }

    /** The enabled Q&A of the room whose question shares the most characters (more than one) with the text. */
    private JSONObject bestQa(long roomId, String text) {
        JSONObject best = null;
        int bestScore = 1;
        for (JSONObject qa : qas.values()) {
            if (qa.optLong("roomId") != roomId || qa.optInt("enabled", 1) == 0) continue;
            int score = 0;
            String question = qa.optString("question");
            for (int i = 0; i < question.length(); i++) {
                if (text.indexOf(question.charAt(i)) >= 0) score++;
            }
            if (score > bestScore) {
                bestScore = score;
                best = qa;
            }
        }
        return best;
    }

    /**
     * Reply preview stand-in, in the app's terms: "qa_match" with the matched question as the reason; a price
     * question ("price_intent") answered with the product text's sentence that names a price; else "fallback",
     * the product text's sentence closest to the comment, or no reply (the live then plays a fallback line).
     */
    private JSONObject previewReply(JSONObject room, String content) throws JSONException {
        long started = System.nanoTime();
        String path;
        String reply = "";
        String reason;
        JSONObject qa = bestQa(room.getLong("roomId"), content);
        String[] sentences = room.optString("productDescription", "").split("(?<=[。！？!?\n])");
        String priced = null;
        for (String sentence : sentences) if (priced == null && sentence.matches("(?s).*([\\d零一二两三四五六七八九十百千万.]+\\s*(元|块)|¥\\s*\\d).*")) priced = sentence.trim();
        if (qa != null) {
            path = "qa_match";
            reply = qa.optString("answer");
            reason = "命中知识库问答「" + qa.optString("question") + "」";
        } else if (priced != null && content.matches(".*(多少钱|价格|价钱|几块|怎么卖|贵不贵|多少米|优惠).*")) {
            path = "price_intent";
            reply = priced;
            reason = "弹幕在问价格，按产品信息里的价格作答";
        } else {
            path = "fallback";
            int bestScore = 1;
            for (String sentence : sentences) {
                int score = 0;
                for (int i = 0; i < content.length(); i++) if (sentence.indexOf(content.charAt(i)) >= 0) score++;
                if (score > bestScore) {
                    bestScore = score;
                    reply = sentence.trim();
                }
            }
            reason = reply.isEmpty() ? "知识库和产品信息里都没有相关内容，线上这条会改播托底话术" : "知识库没有命中，按产品信息现答";
        }
        return new JSONObject().put("replyText", reply).put("path", path).put("reason", reason)
                .put("elapsedMs", Math.max(1, (System.nanoTime() - started) / 1_000_000)).put("chars", reply.length());
    }

    /** The room fields the assistant can change from a chat message ("把直播间名称改成…"): words, field, tool. */
    private static final String[][] CHANGEABLE = {
            {"直播间名称|直播间名字|直播间名|房间名", "roomName", "update_room"},
            {"房间备注|备注", "remark", "update_room"},
            {"产品介绍|产品信息", "productInfo", "update_script"}};

    /**
     * A chat message that asks to change one of the room's fields is not applied: it is answered with the change
     * to confirm (needConfirm, pendingTool, pendingArgs, confirmToken), kept until /app/assistant/confirm.
     */
    private JSONObject proposeChange(long roomId, String message, String phone) throws JSONException {
        for (String[] field : CHANGEABLE) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:" + field[0] + ")\\s*(?:改成|改为|换成|设为)\\s*[「“\"]?(.+?)[」”\"]?[。！!]?$")
                    .matcher(message.trim());
            if (!m.find() || m.group(1).trim().isEmpty()) continue;
            JSONObject room = room(roomId);
            if (!phone.equals(room.optString("owner"))) throw new ApiError(403, "没有这个直播间的权限");
            String token = Long.toHexString(random.nextLong());
            String value = m.group(1).trim();
            pendingChanges.put(token, new JSONObject().put("owner", phone).put("roomId", roomId).put("field", field[1]).put("value", value));
            return new JSONObject().put("answer", "要把" + field[0].split("\\|")[0] + "改成「" + value + "」吗？确认后才会生效。")
                    .put("degraded", false).put("needConfirm", true).put("pendingTool", field[2])
                    .put("pendingArgs", new JSONObject().put("roomId", roomId).put(field[1], value)).put("confirmToken", token)
                    .put("requestId", String.valueOf(ids.incrementAndGet())).put("source", "assistant");
        }
        return null;
    }

    /** Applies the change a confirm token stands for to its room, and answers what changed. */
    private JSONObject confirmChange(JSONObject change, String phone) throws JSONException {
        JSONArray changed = new JSONArray();
        String answer = "没有待确认的修改";
        if (change != null) {
            if (!phone.equals(change.optString("owner"))) throw new ApiError(403, "没有这个直播间的权限");
            JSONObject room = room(change.getLong("roomId"));
            String field = change.getString("field");
            String key = field.equals("productInfo") ? "productDescription" : field;
            String label = field;
            for (String[] f : CHANGEABLE) if (f[1].equals(field)) label = f[0].split("\\|")[0];
            String old = room.optString(key, "");
            room.put(key, change.getString("value")).put("updateTime", now());
            changed.put(new JSONObject().put("field", field).put("old", old).put("new", change.getString("value")));
            answer = "已把" + label + "从「" + old + "」改为「" + change.getString("value") + "」";
        }
        return new JSONObject().put("result", new JSONObject().put("changed", changed)).put("answer", answer)
                .put("requestId", String.valueOf(ids.incrementAndGet()));
    }

    private void queueAudio(long roomId, String text, String user) {
        try {
            long contentId = ids.incrementAndGet();
            audioQueues.computeIfAbsent(roomId, k -> new ArrayList<>()).add(new JSONObject()
                    .put("audioUrl", speak(text)).put("subtitleContent", user == null ? text : "@" + user + " " + text)
                    .put("fileType", 1).put("contentId", contentId).put("pauseMs", 80));
            // The open sockets of the room's lives announce it; the app then asks nextAudio.
            for (Map.Entry<Long, List<WebSocket>> live : liveSockets.entrySet()) {
                JSONObject rec = records.get(live.getKey());
                if (rec == null || rec.optLong("roomId") != roomId) continue;
                String message = event("newAudio", new JSONObject().put("recordId", live.getKey()).put("roomId", roomId)
                        .put("contentId", contentId));
                for (WebSocket socket : live.getValue()) socket.send(message);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The live's socket: a WebSocket for the live's owner; an unknown token still gets the socket,
     * which says "token_fail" and closes. No such live (or another member's) is a 404.
     */
    private Object liveSocket(long recordId, String phone) {
        JSONObject rec = records.get(recordId);
        if (phone != null && (rec == null || !phone.equals(rec.optString("owner")))) {
            return new MockResponse().setResponseCode(404).setBody("no such live: " + recordId);
        }
        return new MockResponse().withWebSocketUpgrade(new LiveSocket(recordId, phone != null));
    }

    /** The live is stopped: its sockets say "STOP_LIVE" and close. */
    private void stopLiveSockets(long recordId) throws JSONException {
        List<WebSocket> open = liveSockets.remove(recordId);
        String message = event("STOP_LIVE", new JSONObject().put("recordId", recordId).put("endReason", "手动结束"));
        for (WebSocket socket : open == null ? new ArrayList<WebSocket>() : open) {
            socket.send(message);
            socket.close(1000, "live stopped");
        }
    }

    private static String event(String type, Object data) throws JSONException {
        return new JSONObject().put("type", type).put("data", data == null ? JSONObject.NULL : data).toString();
    }

    /** One open socket of a live, kept in liveSockets while it is open. */
    final class LiveSocket extends WebSocketListener {
        private final long recordId;
        private final boolean signedIn;

        LiveSocket(long recordId, boolean signedIn) {
            this.recordId = recordId;
            this.signedIn = signedIn;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (BackendStub.this) {
                try {
                    JSONObject rec = records.get(recordId);
                    if (!signedIn) {
                        webSocket.send(event("token_fail", new JSONObject().put("recordId", recordId)));
                        webSocket.close(1008, "token_fail");
                    } else if (!rec.optString("stoppedAt").isEmpty()) {
                        webSocket.send(event("STOP_LIVE", new JSONObject().put("recordId", recordId).put("endReason", rec.optString("endReason"))));
                        webSocket.close(1000, "live stopped");
                    } else {
                        liveSockets.computeIfAbsent(recordId, k -> new ArrayList<>()).add(webSocket);
                        JSONObject room = rooms.get(rec.optLong("roomId"));
                        webSocket.send(event("connect", new JSONObject().put("recordId", recordId).put("roomId", rec.optLong("roomId"))
                                .put("liveStatus", room == null ? 0 : room.optInt("liveStatus")).put("serverTime", System.currentTimeMillis())));
                    }
                } catch (JSONException e) {
                    webSocket.close(1011, e.getMessage());
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                // The app's heartbeat ({"type":"ping"} every 20 s) is answered, so the app sees the live's socket alive.
                if (new JSONObject(text).optString("type").equals("ping")) {
                    webSocket.send(event("pong", new JSONObject().put("serverTime", System.currentTimeMillis())));
                }
            } catch (JSONException e) {
                // not a {type, data} message: nothing to answer
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            forget(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            forget(webSocket);
        }

        private void forget(WebSocket webSocket) {
            synchronized (BackendStub.this) {
                List<WebSocket> open = liveSockets.get(recordId);
                if (open != null && open.remove(webSocket) && open.isEmpty()) liveSockets.remove(recordId);
            }
        }
    }

    /** Speech stand-in: a mono 8 kHz WAV whose length follows the text (0.1 s a character), a soft tone. */
    private String speak(String text) {
        int samples = 800 * Math.max(1, Math.min(text.length(), 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, 8000);
        writeInt(out, 16000);
        writeShort(out, 2);
        writeShort(out, 16);
        writeAscii(out, "data");
        writeInt(out, samples * 2);
        for (int i = 0; i < samples; i++) {
            writeShort(out, (int) (2000 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        String name = "speech-" + ids.incrementAndGet() + ".wav";
        files.put(name, out.toByteArray());
        return base() + "/files/" + name;
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        out.write(s.getBytes(StandardCharsets.US_ASCII), 0, s.length());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v & 0xffff);
        writeShort(out, (v >>> 16) & 0xffff);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("ok", true).put("msg", "success").put("data", data == null ? JSONObject.NULL : data);
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String day() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
