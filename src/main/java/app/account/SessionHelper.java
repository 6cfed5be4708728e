/*
 * Holds the process-wide login session in static volatile fields and gathers the helpers used by
 * login, registration, password reset, messages, review cards, audio routing and low-level network
 * parsing. saveSession and clearSession write token, room and cachedRoomId together and switch
 * OpsConfig and SessionSettings to the matching room id, so memory, per-room configuration and the
 * persisted "token"/"roomId" preferences stay in step; prefs must be assigned before either method
 * can persist anything. The form helpers check input in a fixed order, report the first failing
 * rule as a toast or tip, and otherwise launch a coroutine on the activity's lifecycle scope. The
 * password-reset pages pass the verified phone and code through a PendingEntry kept as the
 * "pg-forgot" page's tag. The other static methods are standalone converters for TLS sessions,
 * media types, protocols, hosts, IPv6 literals, audio devices and the emoji font provider.
 */
package app.account;

import app.base.StartupListener;

import app.common.ContactQrListener;

import app.live.BackendRoom;
import app.dialog.DialogButton;

import app.live2.ButtonStyle;
import app.live2.DialogFactory;
import app.live2.ItemActionHandler;
import app.live2.ItemRowRenderer;
import app.live2.LoginTask;
import app.live2.MessageAction;
import app.live2.MessageListLoaderKt;
import app.live2.PasswordResetTask;
import app.live2.PendingEntry;
import app.live2.QrCodeLoaderKt;
import app.live2.RegisterCoroutineKt;
import app.live2.ReplyPreviewRenderKt;
import app.live2.SwitchAccountTask;
import app.live2.ToastHelper;

import app.autoend.AutoEndTask;
import app.autoend.Card;
import app.autoend.ContentSync;
import app.autoend.OpsConfig;
import app.autoend.SessionSettings;

import app.ui.Brand;
import app.ui.ButtonClickListener;

import app.util.ErrorReporter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.provider.FontRequest;
import androidx.core.widget.EdgeEffectCompat;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.lifecycle.LifecycleOwnerKt;

import com.alvavan.app.MainActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.IDN;
import java.net.InetAddress;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import kotlin.Result;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import okhttp3.CipherSuite;
import okhttp3.Handshake;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SessionHelper implements StartupListener {
    /**
     * Preferences that hold the persisted session; saveSession writes "token" and "roomId" here
     * and clearSession removes them, and both skip the disk step while this is still null.
     */
    public static SharedPreferences prefs;
    /**
     * Null or blank means logged out: loadMessagePage and askAiQuestion both refuse to start
     * network work in that case.
     */
    public static volatile String token;
    public static volatile BackendRoom room;
    public static volatile long tokenTimeMillis;
    /**
     * Reset to null by both saveSession and clearSession, so a cached id never outlives a session
     * change.
     */
    public static volatile Long cachedRoomId;
    public static volatile String nickname = "";
    public static volatile String levelName = "";
    public static volatile int connectionState;
    public static volatile long lastSyncTime;
    /**
     * Source of output devices for findPreferredAudioDevice; while it is null no preferred device
     * is ever chosen.
     */
    public static android.media.AudioManager audioManager;
    public static boolean audioRouteReady;
    public static Function0 audioRouteHolder;
    public static Function0 audioRouteFallback;
    public static boolean routeEnabled;
    /**
     * findPreferredAudioDevice only tests for "speaker"; "auto" and any other value fall through
     * to the USB/wired priority list.
     */
    public static volatile String audioRoutePreference = "auto";
    public static volatile String authStatus = "";
    public static volatile String lastError = "";
    public static volatile long lastPlayTime;
    public static android.net.Uri shareUri;
    public static String lastRouteName = "";

    public static long playbackPosition = -1L;
    public static String emptyValueLabel = "\u2014";
    public static String fallbackLabel = "";

    /**
     * Converts a live SSLSession into an OkHttp Handshake. Missing cipher or protocol names throw
     * IllegalStateException, while the explicit "no cipher" and "NONE" markers throw IOException,
     * so a session whose negotiation never completed is rejected instead of reported.
     */
    public static Handshake handshakeOf(SSLSession sslSession) throws IOException {
        List list;
        List list2;
        List emptyList = EmptyList.INSTANCE;
        String cipherSuite = sslSession.getCipherSuite();
        if (cipherSuite == null) throw new IllegalStateException("cipherSuite == null".toString());
        if (cipherSuite.equals("TLS_NULL_WITH_NULL_NULL") || cipherSuite.equals("SSL_NULL_WITH_NULL_NULL")) {
            throw new IOException("cipherSuite == ".concat(cipherSuite));
        }
        // forJavaName maps the JSSE suite name to OkHttp's CipherSuite; the null-suite names were
        // rejected just above, so they never reach this lookup.
        CipherSuite suite = CipherSuite.Companion.forJavaName(cipherSuite);
        String protocol = sslSession.getProtocol();
        if (protocol == null) throw new IllegalStateException("tlsVersion == null".toString());
        if ("NONE".equals(protocol)) throw new IOException("tlsVersion == NONE");
        TlsVersion versionOf = TlsVersion.Companion.forJavaName(protocol);
        try {
            // getPeerCertificates throws when the peer was not authenticated; that case is caught
            // below and treated as having no peer certificates rather than failing the handshake.
            java.security.cert.Certificate[] peerCertificates = sslSession.getPeerCertificates();
            list = (peerCertificates != null)
                    ? Util.immutableListOf(Arrays.copyOf(peerCertificates, peerCertificates.length))
                    : emptyList;
        } catch (SSLPeerUnverifiedException unused) {
            list = emptyList;
        }
        // Local certificates are optional; a null array becomes the shared empty list, otherwise a
        // copied immutable list.
        java.security.cert.Certificate[] localCertificates = sslSession.getLocalCertificates();
        list2 = (localCertificates == null)
                ? emptyList
                : Util.immutableListOf(Arrays.copyOf(localCertificates, localCertificates.length));
        final List peers = list;
        // The peer list is final and handed over through a lambda, so Handshake receives the
        // already-built list each time it asks for peer certificates.
        return new Handshake(versionOf, suite, list2, () -> peers);
    }

    /**
     * Matches "type/subtype" at the start of the string using the token character set; case is not
     * restricted here because both parts are lower-cased after matching.
     */
    private static final Pattern TYPE_SUBTYPE = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");
    /**
     * Matches one ";" followed optionally by name=value, where value is a bare token (group 2) or
     * a double-quoted string (group 3); because the name=value part is optional, a lone ";" or ";
     * " also matches and adds no parameter.
     */
    private static final Pattern PARAMETER = Pattern.compile(";\\s*(?:([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)=(?:([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)|\"([^\"]*)\"))?");

    /**
     * Checks that the string has a type/subtype and well-formed parameters, throwing
     * IllegalArgumentException that names the bad part; the returned MediaType comes from
     * MediaType.get on the whole input string.
     */
    public static MediaType parseMediaType(String str) {
        Matcher matcher = TYPE_SUBTYPE.matcher(str);
        if (!matcher.lookingAt()) {
            throw new IllegalArgumentException(("No subtype found for: \"" + str + '\"').toString());
        }
        String group = matcher.group(1);
        Locale locale = Locale.US;
        String lowerCase = group.toLowerCase(locale);
        String group2 = matcher.group(2);
        String lowerCase2 = group2.toLowerCase(locale);
        ArrayList list = new ArrayList();
        Matcher matcher2 = PARAMETER.matcher(str);
        // Each pass anchors the parameter matcher at the end of the previous match, so any
        // characters between parameters that fit no pattern raise the "Parameter is not formatted
        // correctly" error.
        for (int end = matcher.end(); end < str.length(); end = matcher2.end()) {
            matcher2.region(end, str.length());
            if (!matcher2.lookingAt()) {
                String substring = str.substring(end);
                throw new IllegalArgumentException(("Parameter is not formatted correctly: \"" + substring + "\" for: \"" + str + '\"').toString());
            }
            String group3 = matcher2.group(1);
            if (group3 != null) {
                String group4 = matcher2.group(2);
                if (group4 == null) {
                    group4 = matcher2.group(3);
                } else if (StringsKt.startsWith(group4, "'", false) && StringsKt.endsWith(group4, "'", false) && group4.length() > 2) {
                    group4 = group4.substring(1, group4.length() - 1);
                }
                list.add(group3);
                list.add(group4);
            }
        }
        return MediaType.get(str);
    }

    /**
     * Maps an exact ALPN-style protocol name to OkHttp's Protocol; matching is case-sensitive, so
     * "HTTP/1.1" throws IOException while "http/1.1" returns HTTP_1_1.
     */
    public static Protocol parseProtocol(String str) throws IOException {
        Protocol protocol;
        if (str.equals("http/1.0")) {
            protocol = Protocol.HTTP_1_0;
        } else if (str.equals("http/1.1")) {
            protocol = Protocol.HTTP_1_1;
        } else if (str.equals("h2_prior_knowledge")) {
            protocol = Protocol.H2_PRIOR_KNOWLEDGE;
        } else if (str.equals("h2")) {
            protocol = Protocol.HTTP_2;
        } else if (str.equals("spdy/3.1")) {
            protocol = Protocol.SPDY_3;
        } else if (str.equals("quic")) {
            protocol = Protocol.QUIC;
        } else {
            throw new IOException("Unexpected protocol: ".concat(str));
        }
        return protocol;
    }

    /**
     * Reports how far an edge effect is stretched; before API 31 EdgeEffect has no distance, so 0
     * is returned and callers see every edge as relaxed.
     */
    public static float edgeEffectDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectCompat.getDistance(edgeEffect);
        }
        return 0.0F;
    }

    /**
     * Looks up android.text.EmojiConsistency.getEmojiConsistencySet by reflection so the code runs
     * on platforms where the class does not exist; any exception, a null result, or an element
     * that is not an int[] yields an empty set.
     */
    public static Set emojiConsistencySet() {
        try {
            Object invoke = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null);
            if (invoke == null) return Collections.emptySet();
            Set set = (Set) invoke;
            Iterator it = set.iterator();
            while (it.hasNext()) {
                if (!(it.next() instanceof int[])) return Collections.emptySet();
            }
            return set;
        } catch (Throwable unused) {
            return Collections.emptySet();
        }
    }

    /**
     * Returns OkHttp's Util.assertionsEnabled flag as is.
     */
    public static boolean isDebugBuild() {
        return Util.assertionsEnabled;
    }

    /**
     * Builds "label/productName/address" for logging; Java string concatenation turns a null
     * product name or address into the text "null". Types 11, 12 and 22 are matched by literal
     * values, the rest by named constants.
     */
    public static String describeAudioDevice(android.media.AudioDeviceInfo audioDeviceInfo) {
        int type = audioDeviceInfo.getType();
        CharSequence productName = audioDeviceInfo.getProductName();
        String address = audioDeviceInfo.getAddress();
        String str2 = "\u5185\u7f6e\u9ea6\u514b\u98ce";
        switch (type) {
            case android.media.AudioDeviceInfo.TYPE_BUILTIN_MIC: str2 = "\u5185\u7f6e\u9ea6\u514b\u98ce"; break;
            case android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE: str2 = "\u5185\u7f6e\u542c\u7b52"; break;
            case android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER: str2 = "\u5185\u7f6e\u626c\u58f0\u5668"; break;
            case android.media.AudioDeviceInfo.TYPE_BLUETOOTH_A2DP: str2 = "\u84dd\u7259A2DP"; break;
            case android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO: str2 = "\u84dd\u7259SCO"; break;
            case 11: // android.media.AudioDeviceInfo.TYPE_USB_DEVICE
                str2 = "USB\u8bbe\u5907";
                break;
            case 12: // android.media.AudioDeviceInfo.TYPE_USB_ACCESSORY
                str2 = "USB\u914d\u4ef6";
                break;
            case 22: // android.media.AudioDeviceInfo.TYPE_USB_HEADSET
                str2 = "USB\u8033\u9ea6";
                break;
            case android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET: str2 = "\u6709\u7ebf\u8033\u9ea6"; break;
            case android.media.AudioDeviceInfo.TYPE_WIRED_HEADPHONES: str2 = "\u6709\u7ebf\u8033\u673a"; break;
            case android.media.AudioDeviceInfo.TYPE_TELEPHONY: str2 = "\u7535\u8bdd"; break;
            case android.media.AudioDeviceInfo.TYPE_BLE_HEADSET: str2 = "BLE\u8033\u9ea6"; break;
            case android.media.AudioDeviceInfo.TYPE_BLE_SPEAKER: str2 = "BLE\u626c\u58f0\u5668"; break;
            case android.media.AudioDeviceInfo.TYPE_LINE_ANALOG: str2 = "\u6a21\u62df\u7ebf\u8def"; break;
            case android.media.AudioDeviceInfo.TYPE_LINE_DIGITAL: str2 = "\u6570\u5b57\u7ebf\u8def"; break;
            case android.media.AudioDeviceInfo.TYPE_HDMI: str2 = "HDMI"; break;
            case android.media.AudioDeviceInfo.TYPE_HDMI_ARC: str2 = "HDMI ARC"; break;
            case android.media.AudioDeviceInfo.TYPE_REMOTE_SUBMIX: str2 = "\u8fdc\u7a0b\u6df7\u97f3"; break;
            // Unlisted device types get a label built around the numeric type, so new or rare
            // devices still show which type they reported.
            default: str2 = ErrorReporter.concatWithInt("\u5176\u5b83(", type, ")"); break;
        }
        return str2 + "/" + productName + "/" + address;
    }

    /**
     * Reads six strings from "brand_prefs", turning each missing or null value into "", so Brand
     * never holds null fields; the argument order is code, name, logo, color, slogan, QR URL.
     */
    public static Brand loadBrandConfig(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("brand_prefs", 0);
        String string = sharedPreferences.getString("brand_code", "");
        String str = string == null ? "" : string;
        String string2 = sharedPreferences.getString("brand_name", "");
        String str2 = string2 == null ? "" : string2;
        String string3 = sharedPreferences.getString("brand_logo", "");
        String str3 = string3 == null ? "" : string3;
        String string4 = sharedPreferences.getString("brand_color", "");
        String str4 = string4 == null ? "" : string4;
        String string5 = sharedPreferences.getString("brand_slogan", "");
        String str5 = string5 == null ? "" : string5;
        String string6 = sharedPreferences.getString("brand_qr", "");
        return new Brand(str, str2, str3, str4, str5, string6 == null ? "" : string6);
    }

    /**
     * Installs a new session; room must be non-null because room.roomId is read right away.
     */
    public static void saveSession(String tk, BackendRoom room) {
        token = tk;
        SessionHelper.room = room;
        // Records when this token was stored and drops cachedRoomId so nothing cached for the
        // previous room is reused.
        tokenTimeMillis = System.currentTimeMillis();
        cachedRoomId = null;
        SharedPreferences sharedPreferences = OpsConfig.prefs;
        // The per-room configuration switches happen after the static fields are set, so code in
        // OpsConfig or SessionSettings that reads SessionHelper already sees the new room.
        OpsConfig.switchVersion(room.roomId);
        SharedPreferences settingsPrefs = SessionSettings.prefs;
        SessionSettings.switchRoomConfig(room.roomId);
        SessionSettings.applyRoomSettings(room);

        // Persist session
        SharedPreferences prefs = SessionHelper.prefs;
        // Each editor step is null-checked and the chain stops quietly on any null; apply writes
        // asynchronously, so the values may not be on disk when this method returns.
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                SharedPreferences.Editor putString = edit.putString("token", tk);
                if (putString != null) {
                    SharedPreferences.Editor putLong = putString.putLong("roomId", room.roomId);
                    if (putLong != null) {
                        putLong.apply();
                    }
                }
            }
        }
        // Flush room content that was saved while no login was available
        android.content.Context context = ContentSync.appContext;
        if (context != null) {
            String current = token;
            // The flush runs only when a usable login exists and "pending_save" in "content_sync"
            // is set; otherwise the pending content stays queued for a later attempt.
            if (current != null && !StringsKt.isBlank(current) && SessionHelper.room != null
                    && context.getSharedPreferences("content_sync", 0).getBoolean("pending_save", false)) {
                Log.i("ContentSync", "检测到未同步的房间内容（登录就绪），立即补送");
                Handler handler = ContentSync.mainHandler;
                AutoEndTask runnable = ContentSync.retryRunnable;
                // Removing the scheduled callback first and then running it directly means the
                // retry happens now and not again when the delayed post would have fired.
                handler.removeCallbacks(runnable);
                runnable.run();
            }
        }
    }

    /**
     * Masks only 11-character strings: "13812345678" becomes "138****5678" (first three, four
     * stars, last four); any other length is returned unchanged.
     */
    public static final String maskPhone(String str) {
        if (str.length() == 11) {
            String substring = str.substring(0, 3);
            String substring2 = str.substring(7);
            str = substring + "****" + substring2;
        }
        return str;
    }

    /**
     * On API 31+ returns the distance the edge effect actually consumed; older versions apply the
     * pull and report the full requested distance f as consumed.
     */
    public static float pullEdgeEffect(EdgeEffect edgeEffect, float f, float f2) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectCompat.onPullDistance(edgeEffect, f, f2);
        }
        edgeEffect.onPull(f, f2);
        return f;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch millis; null, blank or
     * unparseable text returns null, since failures are turned into a Result failure and then
     * discarded.
     */
    public static Long parseDateTime(String str) {
        Object result;
        Long millis = null;
        if (str != null) {
            try {
                Date date;
                if (!StringsKt.isBlank(str)) {
                    // A new SimpleDateFormat per call avoids sharing that class's mutable parse
                    // state across threads.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    date = simpleDateFormat.parse(StringsKt.trim(str).toString());
                } else {
                    date = null;
                }
                if (date != null) {
                    millis = date.getTime();
                }
                result = millis;
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
        } else {
            result = null;
        }
        if (result instanceof Result.Failure) {
            result = null;
        }
        return (Long) result;
    }

    /**
     * Every method except the exact upper-case "GET" and "HEAD" is allowed a request body; "get"
     * in lower case counts as allowing one.
     */
    public static final boolean methodAllowsBody(String str) {
        return !str.equals("GET") && !str.equals("HEAD");
    }

    /**
     * Stores or replaces the review card for sessionId in "live_review_cards"; ids of zero or
     * below are ignored, and any JSON or preference error is rethrown unchecked.
     */
    public static void saveReviewCard(Context context, long sessionId, String str, String str2) {
        try {
            if (sessionId <= 0) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            Iterable<Card> reviewCards = loadReviewCards(context);
            ArrayList<Card> arrayList = new ArrayList<>();
            for (Card card : reviewCards) {
                // Keeps only cards for other sessions that have not yet expired, so saving the
                // same session twice replaces its card and every save also prunes expired ones.
                if (card.sessionId != sessionId && card.expireAt > System.currentTimeMillis()) {
                    arrayList.add(card);
                }
            }
            // Cards expire after seven days
            List<Card> merged = CollectionsKt.plus(arrayList, new Card(sessionId, str, str2, currentTimeMillis, currentTimeMillis + 604800000L));
            JSONArray jSONArray = new JSONArray();
            for (Card card : merged) {
                jSONArray.put(new JSONObject().put("sessionId", card.sessionId).put("title", card.title).put("body", card.body).put("createdAt", card.createdAt).put("expireAt", card.expireAt));
            }
            context.getSharedPreferences("live_review_cards", 0).edit().putString("items", jSONArray.toString()).apply();
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Returns the stored cards without checking expiry; saveReviewCard is where expired cards are
     * dropped. Malformed JSON or any other failure gives an empty list instead of an exception.
     */
    public static List<Card> loadReviewCards(Context context) {
        Object result;
        try {
            String string = context.getSharedPreferences("live_review_cards", 0).getString("items", "[]");
            if (string == null) {
                string = "";
            }
            JSONArray jSONArray = new JSONArray(string);
            IntRange range = RangesKt.until(0, jSONArray.length());
            ArrayList arrayList = new ArrayList();
            IntIterator it = range.iterator();
            while (it.hasNext()) {
                JSONObject optJSONObject = jSONArray.optJSONObject(it.nextInt());
                Card card = null;
                if (optJSONObject != null) {
                    long optLong = optJSONObject.optLong("sessionId", 0);
                    // Entries that are not objects or whose sessionId is missing or not positive
                    // are skipped, matching the rule that saveReviewCard never stores such ids.
                    if (optLong > 0) {
                        String optString = optJSONObject.optString("title", "");
                        String optString2 = optJSONObject.optString("body", "");
                        card = new Card(optLong, optString, optString2, optJSONObject.optLong("createdAt", 0), optJSONObject.optLong("expireAt", 0));
                    }
                }
                if (card != null) {
                    arrayList.add(card);
                }
            }
            result = arrayList;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Object emptyList = EmptyList.INSTANCE;
        return (List) (!(result instanceof Result.Failure) ? result : emptyList);
    }

    /**
     * Fills the message list of the given root, or of the "pg-msg" page when root is null; without
     * that page or its LinearLayout nothing happens.
     */
    public static final void loadMessagePage(MainActivity mainActivity, View root) {
        View findViewById = (root != null) ? root : (View) mainActivity.pageViews.get("pg-msg");
        if (findViewById == null) {
            return;
        }

        LinearLayout findViewById2 = (LinearLayout) findViewById.findViewById(2131231089);
        if (findViewById2 == null) {
            return;
        }

        TextView findViewById4 = (TextView) findViewById.findViewById(2131231088);
        float displayMetrics = mainActivity.getResources().getDisplayMetrics().density;

        String str = token;
        String str2 = str == null ? "" : str;

        // candidate holds the list the loader fills; the three other Ref holders let the handler,
        // row renderer and action refer to one another even though each is built before the next
        // exists.
        Ref.ObjectRef candidate = new Ref.ObjectRef();
        candidate.element = new java.util.ArrayList();

        Ref.ObjectRef actionHolder = new Ref.ObjectRef();
        Ref.ObjectRef layoutHolder = new Ref.ObjectRef();

        Ref.ObjectRef handlerHolder = new Ref.ObjectRef();
        handlerHolder.element = new ItemActionHandler(0, mainActivity, str2, actionHolder);

        layoutHolder.element = new ItemRowRenderer(mainActivity, findViewById2, displayMetrics, handlerHolder);
        // The holders are filled in this order so that every object has been placed in its Ref
        // before the coroutine below starts and any of them is used.
        actionHolder.element = new MessageAction(findViewById2, candidate, findViewById4, layoutHolder);

        // The old rows are cleared and the status text shown before the token check, so a
        // logged-out user sees an empty list and the login prompt instead of stale messages.
        findViewById2.removeAllViews();
        setTextOrGone(findViewById4, "加载中…");

        // The coroutine is tied to the activity lifecycle, so loading is cancelled when the
        // activity is destroyed.
        if (!StringsKt.isBlank(str2)) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> { MessageListLoaderKt.loadMessageList(findViewById2, candidate, actionHolder, str2, mainActivity, findViewById4, displayMetrics); return Unit.INSTANCE; });
        } else {
            setTextOrGone(findViewById4, "请先登录后再看消息");
        }
    }

    /**
     * A null or empty string hides the view (GONE) and leaves its old text in place; non-empty
     * text is set and the view made VISIBLE.
     */
    public static final void setTextOrGone(TextView textView, String str) {
        if (textView == null) {
            return;
        }
        int visibility;
        if (str != null && str.length() != 0) {
            textView.setText(str);
            visibility = 0;
        } else {
            visibility = 8;
        }
        textView.setVisibility(visibility);
    }

    /**
     * Describes the device the player is currently routed to; no routed device, or any exception
     * from getRoutedDevice, gives the fixed fallback label.
     */
    public static String currentRouteName(MediaPlayer mediaPlayer) {
        Object fallback = "未知";
        Object result;
        try {
            android.media.AudioDeviceInfo routedDevice = mediaPlayer.getRoutedDevice();
            if (routedDevice != null) {
                result = describeAudioDevice(routedDevice);
                if (result == null) {
                    result = "未知";
                }
            } else {
                result = "未知";
            }
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return (String) (!(result instanceof Result.Failure) ? result : fallback);
    }

    /**
     * Shows the password-help dialog; the QR button and the middle sentence of the message depend
     * on whether the brand's QR URL is usable.
     */
    public static final void showPasswordHelp(MainActivity mainActivity, Brand brand) {
        boolean showQr;
        String str = brand.qrUrl;
        // The QR option is offered only for a non-blank URL that does not contain "example.com" in
        // any letter case.
        if (!(StringsKt.isBlank(str) || StringsKt.contains(str, "example.com", true))) {
            showQr = true;
        } else {
            showQr = false;
        }
        String message = ErrorReporter.concatThree(
                "\u5bc6\u7801\u53ef\u7528\u624b\u673a\u77ed\u4fe1\u9a8c\u8bc1\u7801\u81ea\u52a9\u91cd\u7f6e\uff1b\u6536\u4e0d\u5230\u9a8c\u8bc1\u7801\u65f6\uff0c\u53ef\u8054\u7cfb\u5ba2\u670d\u4eba\u5de5\u91cd\u7f6e\u3002\n\n1. \u6e20\u9053\u5ba2\u6237\uff1a\u8054\u7cfb\u4e3a\u60a8\u5f00\u901a\u8d26\u53f7\u7684\u6e20\u9053\u5ba2\u670d",
                showQr
                ? "\uff0c\u4e5f\u53ef\u70b9\u51fb\u4e0b\u65b9\u300c\u770b\u5ba2\u670d\u4e8c\u7ef4\u7801\u300d\u626b\u7801\u8054\u7cfb\uff1b\n"
                : "\uff1b\n",
                "2. \u5e73\u53f0\u5ba2\u6237\uff1a\u8bf7\u8054\u7cfb\u5e73\u53f0\u5ba2\u670d\u3002\n\n\u628a\u6ce8\u518c\u624b\u673a\u53f7\u53d1\u7ed9\u5ba2\u670d\u5373\u53ef\uff0c\u91cd\u7f6e\u540e\u7528\u65b0\u5bc6\u7801\u767b\u5f55\u3002");
        ButtonStyle style = ButtonStyle.PRIMARY;
        DialogButton okButton = new DialogButton("知道了", style, 4);
        DialogFactory.showDialog(mainActivity, "找回密码", message,
                null, okButton,
                (showQr) ?
                new DialogButton("看客服二维码", ButtonStyle.SECONDARY, new SwitchAccountTask(mainActivity, 0, brand)) : null,
                false, null, null, 456);
    }

    /**
     * Shows the contact dialog using the saved brand; a non-blank str is placed first followed by
     * a blank line, then the fixed advice text.
     */
    public static final void showContactSupport(MainActivity mainActivity, String str) {
        boolean showQr;
        Brand brand = loadBrandConfig((Context) mainActivity);
        String str2 = brand.qrUrl;
        if (!(StringsKt.isBlank(str2) || StringsKt.contains(str2, "example.com", true))) {
            showQr = true;
        } else {
            showQr = false;
        }
        String message = ErrorReporter.concatTwo(!StringsKt.isBlank(str) ? str.concat("\n\n") : "", "把注册手机号和这一单的提交时间一起发给客服，处理更快。");
        ButtonStyle style = ButtonStyle.PRIMARY;
        DialogButton okButton = new DialogButton("知道了", style, 4);
        DialogFactory.showDialog(mainActivity, "联系客服", message,
                null, okButton,
                (showQr) ?
                new DialogButton("看客服二维码", ButtonStyle.SECONDARY, new ContactQrListener(mainActivity, str2, brand, 2)) : null,
                false, null, null, 456);
    }

    public static final void showToast(MainActivity mainActivity, String str) {
        ToastHelper.INSTANCE.show(mainActivity, str, 0);
    }

    /**
     * Chooses an output device for playback; with no AudioManager it returns null, and a failing
     * getDevices call is treated as an empty device list.
     */
    public static android.media.AudioDeviceInfo findPreferredAudioDevice() {
        AudioManager manager = SessionHelper.audioManager;
        Object found = null;
        if (manager == null) return null;
        Object devicesResult;
        try {
            android.media.AudioDeviceInfo[] devices = manager.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS);
            devicesResult = ArraysKt.toList(devices);
        } catch (Throwable th) {
            devicesResult = ResultKt.createFailure(th);
        }
        Object emptyList = EmptyList.INSTANCE;
        Iterable iterable = (List) ((devicesResult instanceof Result.Failure) ? emptyList : devicesResult);
        // With the "speaker" preference only the built-in speaker is looked for; if it is missing
        // the result is null, not some other device.
        if (audioRoutePreference.equals("speaker")) {
            for (Object device : iterable) {
                if (((AudioDeviceInfo) device).getType() == android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                    found = device;
                    break;
                }
            }
            return (AudioDeviceInfo) found;
        }
        // Otherwise prefer USB headset, USB device, USB accessory, then wired headset
        AudioDeviceInfo audioDeviceInfo = null;
        for (Object device : iterable) {
            if (((AudioDeviceInfo) device).getType() == android.media.AudioDeviceInfo.TYPE_USB_HEADSET) {
                audioDeviceInfo = (AudioDeviceInfo) device;
                break;
            }
        }
        if (audioDeviceInfo != null) {
            return audioDeviceInfo;
        }
        for (Object device : iterable) {
            if (((AudioDeviceInfo) device).getType() == android.media.AudioDeviceInfo.TYPE_USB_DEVICE) {
                audioDeviceInfo = (AudioDeviceInfo) device;
                break;
            }
        }
        if (audioDeviceInfo != null) {
            return audioDeviceInfo;
        }
        for (Object device : iterable) {
            if (((AudioDeviceInfo) device).getType() == android.media.AudioDeviceInfo.TYPE_USB_ACCESSORY) {
                audioDeviceInfo = (AudioDeviceInfo) device;
                break;
            }
        }
        if (audioDeviceInfo != null) {
            return audioDeviceInfo;
        }
        // Only reached when no USB device of any kind exists; e.g. with a USB accessory and a
        // wired headset both present, the accessory was already returned above.
        for (Object device : iterable) {
            if (((AudioDeviceInfo) device).getType() == android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                found = device;
                break;
            }
        }
        return (AudioDeviceInfo) found;
    }

    /**
     * Normalises a host for comparison: IPv6 literals (bracketed or not) become compressed
     * lower-case hex, IPv4-mapped ones become dotted IPv4, names become lower-case ASCII; invalid
     * input returns null.
     */
    public static final String canonicalHost(String str) {
        int index = 0;
        boolean hasColon = StringsKt.contains(str, ":", false);
        int longestRunIndex = -1;
        if (hasColon) {
            InetAddress inetAddress;
            // Brackets are stripped by passing the inner range to decodeIpv6 rather than building
            // a substring.
            if (StringsKt.startsWith(str, "[", false) && StringsKt.endsWith(str, "]", false)) {
                inetAddress = decodeIpv6(str, 1, str.length() - 1);
            } else {
                inetAddress = decodeIpv6(str, 0, str.length());
            }
            if (inetAddress == null) {
                return null;
            }
            byte[] address = inetAddress.getAddress();
            if (address.length == 16) {
                // Find the longest run of zero groups to compress as "::"
                int longestRunLength = 0;
                int runEnd;
                // Walks 16-bit groups; a run only qualifies with runLength >= 4 bytes, so a single
                // zero group is never compressed, and the first longest run wins ties because the
                // test is strictly greater.
                for (int runStart = 0; runStart < address.length; runStart = runEnd + 2) {
                    for (runEnd = runStart; runEnd < 16 && address[runEnd] == 0 && address[runEnd + 1] == 0; runEnd += 2) {
                    }
                    int runLength = runEnd - runStart;
                    if (runLength > longestRunLength && runLength >= 4) {
                        longestRunIndex = runStart;
                        longestRunLength = runLength;
                    }
                }
                Buffer buffer = new Buffer();
                while (index < address.length) {
                    // Example "::1": the run starts at 0 with length 14, so one ':' is written and
                    // index jumps to 14; the last group then adds ':' and "1", giving "::1".
                    if (index == longestRunIndex) {
                        buffer.writeByte(58);
                        index += longestRunLength;
                        // A run that reaches the end needs a second ':' so that "1::" is not
                        // emitted as "1:".
                        if (index == 16) buffer.writeByte(58);
                    } else {
                        if (index > 0) buffer.writeByte(58);
                        int high = address[index] & 255;
                        byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
                        buffer.writeHexadecimalUnsignedLong((high << 8) | (address[index + 1] & 255));
                        index += 2;
                    }
                }
                return buffer.readUtf8();
            }
            // InetAddress.getByAddress returns a 4-byte Inet4Address for IPv4-mapped addresses,
            // which is why a 4-byte result is accepted here and printed in dotted form.
            if (address.length != 4) {
                throw new AssertionError("Invalid IPv6 address: '" + str + '\'');
            }
            return inetAddress.getHostAddress();
        }
        try {
            // IDN.toASCII converts Unicode labels to their ASCII form and throws
            // IllegalArgumentException for invalid names, which is caught below as null.
            String strDomainToASCII = IDN.toASCII(str);
            String lowerCase = strDomainToASCII.toLowerCase(Locale.US);
            if (lowerCase.length() == 0) {
                return null;
            }
            int length3 = lowerCase.length();
            for (int i = 0; i < length3; i++) {
                char cCharAt = lowerCase.charAt(i);
                // Control characters, non-ASCII and characters that would break URL parsing
                // (space, #, %, /, :, ?, @, brackets, backslash) make the host invalid.
                if (cCharAt <= 31 || cCharAt >= 127 || StringsKt.indexOf(" #%/:?@[\\]", cCharAt, 0, false) != -1) {
                    return null;
                }
            }
            return lowerCase;
        } catch (IllegalArgumentException unused) {
            return null;
        }
    }

    // XORs the bytes under the cursor with the repeating key until the buffer is exhausted.
    public static void toggleMask(Buffer.UnsafeCursor cursor, byte[] key) {
        // keyIndex survives from one buffer segment to the next, so the key stays aligned across
        // segments: with a 4-byte key and a 6-byte first segment, bytes use key indexes
        // 0,1,2,3,0,1 and the next segment starts at 2.
        int length = key.length;
        int keyIndex = 0;
        long offset;
        do {
            byte[] data = cursor.data;
            int start = cursor.start;
            int end = cursor.end;
            if (data != null) {
                while (start < end) {
                    int wrapped = keyIndex % length;
                    data[start] ^= key[wrapped];
                    start++;
                    keyIndex = wrapped + 1;
                }
            }
            long current = cursor.offset;
            Buffer buffer = cursor.buffer;
            // Reaching the end of the buffer inside the loop raises IllegalStateException; the
            // loop otherwise advances by seeking to the end of the current segment until seek
            // returns -1.
            if (current == buffer.size()) {
                throw new IllegalStateException("no more bytes".toString());
            }
            offset = cursor.offset;
        } while (cursor.seek(offset == -1L ? 0L : offset + (cursor.end - cursor.start)) != -1);
    }

    /**
     * Builds a status line by placing name and state into fixed surrounding text; no escaping is
     * done on either argument.
     */
    public static final String formatLocatedStatus(String name, String state) {
        return "\u5df2\u5b9a\u4f4d\u5230\u300c" + name + "\u300d\uff1a" + state;
    }

    /**
     * Restores the forgot-password page to its start state; every view lookup is null-checked, so
     * missing views are just skipped.
     */
    public static final void resetForgotPage(MainActivity mainActivity) {
        View view = mainActivity.getPage2("pg-forgot");
        if (view != null) {
            TextView codeInput = (EditText) view.findViewById(2131230955);
            if (codeInput != null) {
                codeInput.setText("");
            }
            Object tag = view.getTag();
            PendingEntry pendingEntry;
            if (tag instanceof PendingEntry) {
                pendingEntry = (PendingEntry) tag;
            } else {
                pendingEntry = null;
            }
            // Clearing detail and timestamp makes submitReset treat the code as gone, and a zero
            // timestamp makes updateResendButton enable the button immediately; the stored phone
            // in label is kept.
            if (pendingEntry != null) {
                pendingEntry.detail = "";
                pendingEntry.timestamp = 0L;
            }
            TextView sendButton = (TextView) view.findViewById(2131230846);
            if (sendButton != null) {
                sendButton.setEnabled(true);
                sendButton.setAlpha(1.0F);
                sendButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
            }
            View errorView = (TextView) view.findViewById(2131230956);
            if (errorView != null) {
                errorView.setVisibility(8);
            }
        }
    }

    /**
     * Builds the image view, opens the dialog first and then loads the QR image into it in a
     * coroutine, so the dialog appears at once and the loader has the dialog reference it needs.
     */
    public static final void showSupportQrDialog(MainActivity mainActivity, String qrUrl, String brandName) {
        ImageView imageView = new ImageView(mainActivity);
        imageView.setAdjustViewBounds(true);
        imageView.setPadding(32, 32, 32, 32);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Width -1 is MATCH_PARENT; height is density × 260, i.e. 260 dp in pixels, e.g. 780 px at
        // density 3.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(-1,
                (int) (imageView.getResources().getDisplayMetrics().density * 260)));
        Dialog dialog = DialogFactory.showDialog(mainActivity, brandName.concat("\u5ba2\u670d\u4e8c\u7ef4\u7801"), "", null,
                new DialogButton("\u5173\u95ed", ButtonStyle.PRIMARY, 4), null, false, imageView, null, 360);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> QrCodeLoaderKt.qrCodeLoader(imageView, dialog, mainActivity, qrUrl, cont));
    }

    /**
     * Adds exception as suppressed on e; when both are the same object nothing is done, since
     * Throwable.addSuppressed rejects self-suppression. Any failure is rethrown unchecked.
     */
    public static void addSuppressed(Throwable e, Throwable exception) {
        try {
            if (e != exception) {
                Integer sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion != null && sdkVersion.intValue() < 19) {
                    Method method = Throwable.class.getMethod("addSuppressed", Throwable.class);
                    if (method != null) {
                        method.invoke(e, exception);
                    }
                } else {
                    e.addSuppressed(exception);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Returns true only when a preferred device exists and the player accepts it; a false result
     * or an exception from setPreferredDevice is logged with the device description and reported
     * as false.
     */
    public static boolean applyPreferredDevice(MediaPlayer mediaPlayer) {
        android.media.AudioDeviceInfo device = findPreferredAudioDevice();
        if (device == null) {
            return false;
        }
        Object result;
        try {
            result = mediaPlayer.setPreferredDevice(device);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Boolean fallback = Boolean.FALSE;
        boolean applied = (Boolean) ((result instanceof Result.Failure) ? fallback : result);
        if (!applied) {
            ErrorReporter.logJoined("setPreferredDevice 失败: ", describeAudioDevice(device), "AudioRoute");
        }
        return applied;
    }

    /**
     * Shows "length/100" for the edit text, e.g. "hello" gives "5/100"; a null edit text counts as
     * 0, and the length is only shown, not limited.
     */
    public static final void updateInputCounter(EditText editText, TextView textView) {
        if (textView != null) {
            CharSequence text;
            int length;
            if (editText != null && (text = editText.getText()) != null) {
                length = text.length();
            } else {
                length = 0;
            }
            textView.setText(length + "/100");
        }
    }

    /**
     * Checks login, room and input in that order and shows the first failure as an error tip;
     * otherwise hides the keyboard, shows a progress tip, disables view2 and launches the reply
     * preview coroutine.
     */
    public static final void askAiQuestion(EditText editText, MainActivity mainActivity, View view, View view2, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        long roomId;
        String str = token;
        BackendRoom currentRoom = room;
        if (currentRoom == null) {
            roomId = 0;
        } else {
            roomId = currentRoom.roomId;
        }
        Editable editable;
        String raw;
        String trimmed;
        if (editText != null && (editable = editText.getText()) != null && (raw = editable.toString()) != null) {
            trimmed = StringsKt.trim(raw).toString();
        } else {
            trimmed = null;
        }
        // Input is trimmed, so text made only of spaces counts as empty and is rejected below.
        String input = trimmed == null ? "" : trimmed;
        if (str == null || StringsKt.isBlank(str)) {
            showTip(textView, mainActivity, "登录已失效，请重新登录后再试", true);
            return;
        } else if (roomId <= 0) {
            showTip(textView, mainActivity, "还没选直播间，先回首页选一个直播间再试", true);
            return;
        } else if (input.length() == 0) {
            showTip(textView, mainActivity, "先输入一条弹幕，再点「试一下」", true);
            return;
        } else {
            // Keyboard hiding is best effort; an exception is wrapped in a Result and discarded so
            // it cannot stop the request.
            try {
                Object systemService = mainActivity.getSystemService("input_method");
                android.view.inputmethod.InputMethodManager inputManager = systemService instanceof android.view.inputmethod.InputMethodManager ? (android.view.inputmethod.InputMethodManager) systemService : null;
                if (inputManager != null) {
                    android.os.IBinder windowToken = (editText != null) ? editText.getWindowToken() : null;
                    inputManager.hideSoftInputFromWindow(windowToken, 0);
                }
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            // view2 is disabled and dimmed to 0.5 before launching; renderReplyPreview receives
            // view2, which allows it to re-enable the button when it finishes.
            showTip(textView, mainActivity, "正在问 AI…", false);
            if (view2 != null) {
                view2.setEnabled(false);
            }
            if (view2 != null) {
                view2.setAlpha(0.5F);
            }
            Object speedRate;
            try {
                SharedPreferences settingsPrefs = SessionSettings.prefs;
                speedRate = (double) SessionSettings.getSpeedRate();
            } catch (Throwable th2) {
                speedRate = ResultKt.createFailure(th2);
            }
            Double fallbackRate = 0.0;
            // A failure reading the speed rate falls back to 0.0 instead of aborting the request.
            double rate = ((Number) ((speedRate instanceof Result.Failure) ? fallbackRate : speedRate)).doubleValue();
            BackendRoom latestRoom = room;
            Long modelId;
            long speakerModelId;
            // room is read again here, so speakerModelId comes from the current room while roomId
            // was captured at the start; a missing model id is sent as 0.
            if (latestRoom != null && (modelId = latestRoom.speakerModelId) != null) {
                speakerModelId = modelId;
            } else {
                speakerModelId = 0L;
            }

            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, cont) -> ReplyPreviewRenderKt.renderReplyPreview(view2, str, roomId, input, speakerModelId, rate, textView2, textView3, textView4, textView5, view, textView, mainActivity, cont));
        }
    }

    /**
     * Blank text hides the tip (GONE) yet still sets it; isError chooses between two colour
     * resources.
     */
    public static final void showTip(TextView textView, MainActivity mainActivity, String str, boolean isError) {
        if (textView != null) {
            textView.setVisibility(StringsKt.isBlank(str) ? 8 : 0);
        }
        if (textView != null) {
            textView.setText(str);
        }
        if (textView != null) {
            textView.setTextColor(mainActivity.getResources().getColor(isError ? 2131034241 : 2131034202, null));
        }
    }

    /**
     * Shows a countdown or the ready state for the resend button from the PendingEntry timestamp
     * (epoch millis when resending is allowed).
     */
    public static final void updateResendButton(PendingEntry pendingEntry, TextView textView) {
        // Integer division truncates: 45,500 ms left gives 45 and a disabled button, while 800 ms
        // left gives 0 and the button is already enabled.
        int secondsLeft = (int) ((pendingEntry.timestamp - System.currentTimeMillis()) / 1000);
        String str;
        if (secondsLeft > 0) {
            textView.setEnabled(false);
            textView.setAlpha(0.4F);
            str = secondsLeft + "s 后重发";
        } else {
            textView.setEnabled(true);
            textView.setAlpha(1.0F);
            str = "获取验证码";
        }
        textView.setText(str);
    }

    /**
     * Enables the button only for a mainland-style mobile number (1, then 3–9, then nine digits,
     * spaces removed) and exactly six digits of code; e.g. "138 1234 5678" with "123456" enables
     * it.
     */
    public static final void updateSendEnabled(EditText editText, EditText editText2, TextView textView) {
        boolean enabled;
        String phone = StringsKt.trim(StringsKt.replace(editText.getText().toString(), " ", "", false)).toString();
        String code = StringsKt.trim(editText2.getText().toString()).toString();
        if (Pattern.compile("^1[3-9]\\d{9}$").matcher(phone).matches() && Pattern.compile("^\\d{6}$").matcher(code).matches()) {
            enabled = true;
        } else {
            enabled = false;
        }
        textView.setEnabled(enabled);
        textView.setAlpha(enabled ? 1.0F : 0.4F);
    }

    /**
     * On valid input stores phone in label and code in detail of the shared PendingEntry, which
     * submitReset reads later, then opens the reset page; otherwise a toast names the first bad
     * field, phone first.
     */
    public static final void verifyAndProceed(EditText editText, EditText editText2, MainActivity mainActivity, PendingEntry pendingEntry) {
        String str;
        String phone = StringsKt.trim(StringsKt.replace(editText.getText().toString(), " ", "", false)).toString();
        String code = StringsKt.trim(editText2.getText().toString()).toString();
        if (!Pattern.compile("^1[3-9]\\d{9}$").matcher(phone).matches()) {
            str = "请输入正确的手机号";
        } else {
            if (Pattern.compile("^\\d{6}$").matcher(code).matches()) {
                pendingEntry.label = phone;
                pendingEntry.detail = code;
                // Navigation comes before the lookup so the reset page view exists when its
                // subtitle is filled; a missing subtitle just ends the method.
                mainActivity.navigateTo("pg-resetpwd");
                View view = (View) mainActivity.pageViews.get("pg-resetpwd");
                TextView textView = null;
                if (view != null) {
                    View view2 = view.findViewById(2131231242);
                    textView = (TextView) view2;
                }
                if (textView == null) {
                    return;
                }
                textView.setText("正在为 " + maskPhone(phone) + " 重置密码");
                return;
            }
            str = "请输入 6 位短信验证码";
        }
        showToast(mainActivity, str);
    }

    public static final void bindClickListeners(MainActivity mainActivity, View view, int firstId, int secondId) {
        view.findViewById(firstId).setOnClickListener(new ButtonClickListener(mainActivity, 16));
        view.findViewById(secondId).setOnClickListener(new ButtonClickListener(mainActivity, 17));
    }

    /**
     * The tag is the string "on" or "off" (unlike the agreement checkbox, whose tag is compared to
     * Boolean.TRUE) and the background and check mark follow the same flag.
     */
    public static final void updateRememberToggle(TextView textView, Ref.BooleanRef booleanRef, MainActivity mainActivity) {
        textView.setTag(booleanRef.element ? "on" : "off");
        textView.setBackgroundResource(booleanRef.element ? 2131165311 : 2131165310);
        textView.setTextColor(mainActivity.getResources().getColor(2131034282, null));
        textView.setText(booleanRef.element ? "✓" : "");
    }

    /**
     * Validates and starts login; a disabled button makes the call a no-op, and checks run as
     * agreement, phone, then password, with the first failure shown as a toast.
     */
    public static final void submitLogin(TextView textView, EditText editText, EditText editText2, MainActivity mainActivity, TextView textView2, Ref.BooleanRef booleanRef, SharedPreferences sharedPreferences) {
        String str;
        if (!textView.isEnabled()) {
            return;
        }
        String phone = StringsKt.trim(StringsKt.replace(editText.getText().toString(), " ", "", false)).toString();
        String password = editText2.getText().toString();
        // The agreement view must carry exactly Boolean.TRUE as its tag; a missing tag or any
        // other value counts as not agreed.
        if (!Intrinsics.areEqual(textView2.getTag(), Boolean.TRUE)) {
            str = "请先阅读并勾选同意《用户服务协议》和《隐私政策》";
        } else {
            if (Pattern.compile("^1[3-9]\\d{9}$").matcher(phone).matches()) {
                if (!StringsKt.isBlank(password)) {
                    // The password is sent untrimmed; only a blank password is rejected, so
                    // leading or trailing spaces remain part of it.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new LoginTask(phone, password, textView, booleanRef, sharedPreferences, editText2, mainActivity).invoke(cont));
                    return;
                } else {
                    str = "请输入密码";
                }
            } else {
                str = "请输入正确的手机号";
            }
        }
        showToast(mainActivity, str);
    }

    /**
     * Registration checks run in order: agreement tag, phone, username, password length, then
     * password match; only when all pass is the coroutine launched.
     */
    public static final void submitRegister(TextView textView, EditText editText, EditText editText2, EditText editText3, EditText editText4, MainActivity mainActivity, TextView textView2) {
        String str;
        if (!textView.isEnabled()) {
            return;
        }
        String phone = StringsKt.trim(StringsKt.replace(editText.getText().toString(), " ", "", false)).toString();
        String username = StringsKt.trim(editText2.getText().toString()).toString();
        String password = editText3.getText().toString();
        String passwordAgain = editText4.getText().toString();
        if (!Intrinsics.areEqual(textView2.getTag(), Boolean.TRUE)) {
            str = "请先阅读并勾选同意《用户服务协议》和《隐私政策》";
        } else {
            if (!Pattern.compile("^1[3-9]\\d{9}$").matcher(phone).matches()) {
                str = "请输入正确的手机号";
            } else if (!Pattern.compile("^[\\p{L}\\p{N}_]{2,20}$").matcher(username).matches()) {
                str = "用户名 2\u201320 个字，可用中英文、数字、下划线";
            } else if (password.length() < 6 || password.length() > 20) {
                str = "密码 6\u201320 位";
            } else if (!password.equals(passwordAgain)) {
                str = "两次输入的密码不一致";
            } else {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> RegisterCoroutineKt.registerAccount(editText3, editText4, textView, mainActivity, phone, username, password, cont));
                return;
            }
        }
        showToast(mainActivity, str);
    }

    /**
     * The mismatch note appears only once the confirmation field has text that differs; e.g.
     * "abc123" with an empty confirmation shows no note but leaves the button disabled.
     */
    public static final void checkPasswordMatch(EditText editText, EditText editText2, TextView textView, TextView textView2) {
        String obj = editText.getText().toString();
        CharSequence obj2 = editText2.getText().toString();
        int mismatch = obj2.length() > 0 && !Intrinsics.areEqual(obj, obj2) ? 1 : 0;
        textView.setVisibility(mismatch != 0 ? 0 : 8);
        if (mismatch != 0) {
            textView.setText("两次输入的密码不一致");
        }
        // The button needs a first password of at least 6 characters that equals the confirmation.
        boolean enabled = obj.length() >= 6 && obj.equals(obj2);
        textView2.setEnabled(enabled);
        textView2.setAlpha(enabled ? 1.0F : 0.4F);
    }

    /**
     * Finishes a reset using the phone and code stored by verifyAndProceed in the "pg-forgot"
     * page's PendingEntry; a disabled button makes this a no-op.
     */
    public static final void submitReset(TextView textView, EditText editText, EditText editText2, MainActivity mainActivity, TextView textView2) {
        String str;
        if (!textView.isEnabled()) {
            return;
        }
        String obj = editText.getText().toString();
        String obj2 = editText2.getText().toString();
        View forgotPage = mainActivity.getPage2("pg-forgot");
        Object tag = forgotPage == null ? null : forgotPage.getTag();
        Object obj3 = tag;
        if (!(obj3 instanceof PendingEntry)) {
            obj3 = null;
        }
        PendingEntry pendingEntry = (PendingEntry) obj3;
        String str4 = pendingEntry == null ? null : pendingEntry.label;
        String str5 = str4;
        if (str5 == null) {
            str5 = "";
        }
        if (pendingEntry == null) {
            str = null;
        } else {
            str = pendingEntry.detail;
        }
        String str6 = str;
        if (str6 == null) {
            str6 = "";
        }
        // A missing page, tag, phone or code sends the user back to "pg-forgot", since the reset
        // cannot be sent without both values.
        if (StringsKt.isBlank(str5) || StringsKt.isBlank(str6)) {
            showToast(mainActivity, "验证码已失效，请重新获取");
            mainActivity.showPage("pg-forgot");
        } else if (obj.length() < 6) {
            showToast(mainActivity, "密码 6 位以上即可");
        } else if (!obj.equals(obj2)) {
            showToast(mainActivity, "两次输入的密码不一致");
        } else {
            // Effectively final copies are needed because the lambda cannot capture the reassigned
            // str5 and str6.
            String finalStr5 = str5, finalStr6 = str6;
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new PasswordResetTask().reset(textView, finalStr5, finalStr6, obj, obj2, editText, editText2, mainActivity, textView2, cont));
        }
    }

    public static void requireNonNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * Resets all in-memory session state and moves OpsConfig and SessionSettings to room 0 before
     * touching preferences, so the memory state is cleared even when prefs is null.
     */
    public static void clearSession() {
        token = null;
        room = null;
        cachedRoomId = null;
        connectionState = 0;
        lastSyncTime = 0L;
        nickname = "";
        levelName = "";
        SharedPreferences settingsPrefs = SessionSettings.prefs;
        SessionSettings.voices = EmptyList.INSTANCE;
        OpsConfig.switchVersion(0L);
        SessionSettings.switchRoomConfig(0L);
        SharedPreferences sessionPrefs = prefs;
        if (sessionPrefs == null) {
            return;
        }
        SharedPreferences.Editor editor = sessionPrefs.edit();
        SharedPreferences.Editor withoutToken;
        SharedPreferences.Editor withoutRoom;
        SharedPreferences.Editor withoutRecord;
        SharedPreferences.Editor withoutSeq;
        // Removes the token, room id and both collector-reset keys in a single edit; any null
        // editor in the chain stops without applying.
        if (editor == null || (withoutToken = editor.remove("token")) == null || (withoutRoom = withoutToken.remove("roomId")) == null || (withoutRecord = withoutRoom.remove("collectorResetRecordId")) == null || (withoutSeq = withoutRecord.remove("collectorResetSeq")) == null) {
            return;
        }
        withoutSeq.apply();
    }

    /**
     * Builds an emoji font config from an installed system content provider answering the
     * LOAD_EMOJI_FONT action, or returns null when none is found or its package cannot be read.
     */
    public static FontRequestEmojiCompatConfig createEmojiConfig(Context context) {
        DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API19 helper;
        int sdk = Build.VERSION.SDK_INT;

        // The API 28 helper is used from API 28 on, the API 19 helper below that; the helper is
        // only used to read the provider package's signing signatures.
        if (sdk >= 28) {
            helper = new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28();
        } else {
            helper = new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API19();
        }

        FontRequest fontRequest = null;
        PackageManager packageManager = context.getPackageManager();
        requireNonNull(packageManager, "Package manager required to locate emoji font provider");

        Iterator<ResolveInfo> it = packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).iterator();

        // First provider that belongs to a system app
        ProviderInfo providerInfo;
        while (true) {
            if (!it.hasNext()) {
                providerInfo = null;
                break;
            }
            providerInfo = it.next().providerInfo;
            if (providerInfo == null) {
                continue;
            }
            ApplicationInfo applicationInfo = providerInfo.applicationInfo;
            // Providers whose application lacks that flag are skipped; if none has it the loop
            // ends with providerInfo null and the method returns null.
            if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
                break;
            }
        }

        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String str = providerInfo.packageName;
                // All signatures go into one inner list, giving FontRequest a single certificate
                // set for the provider package.
                Signature[] signatures = helper.getSigningSignatures(packageManager, str);
                List arrayList = new ArrayList();
                for (Signature signature : signatures) {
                    arrayList.add(signature.toByteArray());
                }
                List singletonList = Collections.singletonList(arrayList);
                fontRequest = new FontRequest(authority, str, "emojicompat-emoji-font", singletonList);
            } catch (PackageManager.NameNotFoundException e) {
                // A provider package that disappears between the query and the signature lookup is
                // logged and leaves fontRequest null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }

        return fontRequest != null ? new FontRequestEmojiCompatConfig(context, fontRequest) : null;
    }

    /**
     * Formats month and day followed by a session label taken from the local hour; an hour string
     * that fails to parse counts as hour 0.
     */
    public static String formatSessionTime(long time) {
        String str;
        int iIntValue;
        String strFormat = new SimpleDateFormat("M 月 d 日", Locale.CHINA).format(new Date(time));
        String strFormat2 = new SimpleDateFormat("H", Locale.CHINA).format(new Date(time));
        Integer numI = StringsKt.toIntOrNull(strFormat2);

        if (numI != null) {
            iIntValue = numI.intValue();
        } else {
            iIntValue = 0;
        }

        // Hours 5–11 give 早场, 12–17 give 午后场, and 0–4 and 18–23 give 晚场; e.g. 14:00 gives 午后场 and
        // 04:59 gives 晚场.
        if (iIntValue >= 5 && iIntValue < 18) {
            if (iIntValue < 12) {
                str = "早场";
            } else {
                str = "午后场";
            }
        } else {
            str = "晚场";
        }

        return strFormat + " " + str;
    }

    // Decodes an IPv6 literal, including an embedded IPv4 suffix, from input[pos, limit).
    public static final InetAddress decodeIpv6(String input, int pos, int limit) {
        // Returns null for any malformed literal; written counts bytes filled, compressAt marks
        // where "::" appeared, and groupStart is where the current group's text begins.
        try {
            byte[] address = new byte[16];
            int written = 0;
            int compressAt = -1;
            int groupStart = -1;
            while (pos < limit) {
                // A ninth group would overflow the 16 bytes, so more input after 16 bytes is
                // invalid.
                if (written == 16) {
                    return null;
                }
                int afterDoubleColon = pos + 2;
                // A second "::" is rejected. written advances by two for the group the "::" stands
                // for; e.g. "1::2" writes 0x0001, skips two bytes, then writes 0x0002 at bytes
                // 4–5.
                if (afterDoubleColon <= limit && StringsKt.startsWith(input, "::", pos, false)) {
                    if (compressAt != -1) {
                        return null;
                    }
                    written += 2;
                    if (afterDoubleColon == limit) {
                        compressAt = written;
                        break;
                    }
                    compressAt = written;
                    groupStart = afterDoubleColon;
                } else {
                    if (written != 0) {
                        if (!StringsKt.startsWith(input, ":", pos, false)) {
                            // A '.' means the group just parsed as hex was really the first IPv4
                            // octet, so parsing restarts at groupStart in decimal and overwrites
                            // the two bytes that group took.
                            if (StringsKt.startsWith(input, ".", pos, false)) {
                                int octetIndex;
                                int firstOctet = octetIndex = written - 2;
                                int octetEnd;
                                for (; groupStart < limit; groupStart = octetEnd) {
                                    if (octetIndex == 16) {
                                        return null;
                                    }
                                    if (octetIndex != firstOctet) {
                                        if (input.charAt(groupStart) != '.') {
                                            return null;
                                        }
                                        groupStart++;
                                    }
                                    int octet = 0;
                                    for (octetEnd = groupStart; octetEnd < limit; octetEnd++) {
                                        char cCharAt = input.charAt(octetEnd);
                                        if (cCharAt < 48 || cCharAt > 57) {
                                            break;
                                        }
                                        // Rejects leading zeros such as "01", and any octet above
                                        // 255.
                                        if (octet == 0 && groupStart != octetEnd) {
                                            return null;
                                        }
                                        octet = octet * 10 + cCharAt - 48;
                                        if (octet > 255) {
                                            return null;
                                        }
                                    }
                                    if (octetEnd - groupStart == 0) {
                                        return null;
                                    }
                                    address[octetIndex] = (byte) octet;
                                    octetIndex++;
                                }
                                // Exactly four octets must be read, filling the rewound group plus
                                // one more, i.e. two 16-bit groups; three or five octets give
                                // null.
                                if (octetIndex == written + 2) {
                                    written += 2;
                                    break;
                                }
                            }
                            return null;
                        }
                        pos++;
                    }
                    groupStart = pos;
                }
                pos = groupStart;
                int value = 0;
                for (; pos < limit; pos++) {
                    int hexDigit = Util.parseHexDigit(input.charAt(pos));
                    if (hexDigit == -1) {
                        break;
                    }
                    value = (value << 4) + hexDigit;
                }
                int groupLength = pos - groupStart;
                // Each hex group needs 1–4 digits; "12345" or an empty group between colons is
                // invalid.
                if (groupLength == 0 || groupLength > 4) {
                    return null;
                }
                int next = written + 1;
                address[written] = (byte) (value >>> 8 & 0xff);
                written += 2;
                address[next] = (byte) (value & 0xff);
            }
            // A short address is valid only with "::": the bytes after compressAt move to the end
            // and the gap is zeroed. For "1::2", written is 6, so bytes 4–5 move to 14–15 and
            // bytes 4–13 are zeroed, giving 1:0:0:0:0:0:0:2.
            if (written != 16) {
                if (compressAt == -1) {
                    return null;
                }
                int tail = written - compressAt;
                System.arraycopy(address, compressAt, address, 16 - tail, tail);
                Arrays.fill(address, compressAt, 16 - written + compressAt, (byte) 0);
            }
            return InetAddress.getByAddress(address);
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * The StartupListener callbacks are empty here; subclasses may override them.
     */
    @Override
    public void onStartup() {}

    @Override
    public void onShutdown() {}

    /**
     * Subclasses must implement these abstract members; this class declares them only.
     */
    public abstract InputFilter[] getInputFilters(InputFilter[] filters);

    public abstract void setAudioRouteEnabled(boolean enabled);

    public abstract void setSpeakerMode(boolean enabled);

    public abstract void setSink(BufferedSink sink);

    public abstract long getPlaybackPosition();

    public abstract MediaType getCurrentSession();

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // Generic erasure makes the cast unchecked at runtime, so any Throwable, checked or not,
        // is thrown as is; callers write "throw sneakyRethrow(t)" only so that the compiler sees
        // the branch end.
        throw (T) thrown;
    }
}
