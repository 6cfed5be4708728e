/*
 * Logs the WebView out of the WeChat Channels pages in steps. It expires known session cookies,
 * drops the page's web storage and, if session cookies still remain, wipes all cookies.
 * clearCookies drives the work and returns a Triple of cookie names expired, cookie entries left
 * on the two domains, and whether a full wipe happened. readChannelCookieNames and
 * findSessionCookies read the current cookie header to decide whether that wipe is needed. Every
 * WebView call is wrapped, so an exception only skips that step.
 */
package app.autoend;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

import app.util.ErrorReporter;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

/** Cookie/会话清理工具。 */
public abstract class CookieCleaner {
    /**
     * Set to FALSE at the end of every clearCookies run that gets a CookieManager; volatile so
     * other threads see the new value.
     */
    public static volatile Boolean cleared;

    /**
     * If any of these names is still present after the targeted cleanup, the full cookie wipe
     * runs.
     */
    public static final List<String> sessionCookieNames = CollectionsKt.listOf(new String[]{
        "sessionid", "wxuin", "bizuin", "sessionid_ss"
    });
    public static final List<String> weixinDomains = CollectionsKt.listOf(new String[]{
        "channels.weixin.qq.com", "open.weixin.qq.com"
    });
    /**
     * Only cookies with these names are expired one by one; other cookies on the domains stay
     * unless the full wipe runs.
     */
    public static final List<String> clearableCookieNames = CollectionsKt.listOf(new String[]{
        "sessionid", "sessionid_ss", "wxuin", "bizuin", "slave_sid",
        "slave_user", "data_ticket", "uuid", "rand_info", "wxuin_ss", "bizuin_ss"
    });

    /**
     * Returns (0, 0, false) without touching anything when CookieManager.getInstance throws.
     */
    public static Triple clearCookies() {
        Object managerResult;
        try {
            managerResult = CookieManager.getInstance();
        } catch (Throwable th) {
            managerResult = ResultKt.createFailure(th);
        }
        CookieManager cookieManager = managerResult instanceof Result.Failure ? null : (CookieManager) managerResult;
        if (cookieManager == null) {
            return new Triple(0, 0, Boolean.FALSE);
        }
        List<String> domains = weixinDomains;
        int i = 0;
        for (String domain : domains) {
            // Drops the first label, e.g. channels.weixin.qq.com gives weixin.qq.com, so cookies
            // set for the shared parent domain are targeted too; a name without a dot stays
            // unchanged.
            String parentDomain = StringsKt.substringAfter(domain, '.', domain);
            Object cookieResult;
            try {
                cookieResult = cookieManager.getCookie("https://" + domain + "/");
            } catch (Throwable th) {
                cookieResult = ResultKt.createFailure(th);
            }
            if (cookieResult instanceof Result.Failure) {
                cookieResult = null;
            }
            String cookies = (String) cookieResult;
            if (cookies == null) {
                cookies = "";
            }
            ArrayList names = new ArrayList();
            // Each part of the header is cut at '=' and trimmed to its name, and empty parts are
            // dropped, e.g. "sessionid=a; foo=b; wxuin=c" gives [sessionid, foo, wxuin].
            for (String part : (Iterable<String>) StringsKt.split(cookies, new String[]{";"}, false, 0)) {
                String name = StringsKt.trim((CharSequence) StringsKt.substringBefore(part, '=', part)).toString();
                if (StringsKt.isBlank(name)) {
                    name = null;
                }
                if (name != null) {
                    names.add(name);
                }
            }
            // intersect keeps header order and drops duplicates, so the example above expires
            // sessionid and wxuin once each and adds 2 to the count.
            for (String cookieName : (Iterable<String>) CollectionsKt.toList(CollectionsKt.intersect(names, clearableCookieNames))) {
                // A cookie is replaced only by one with the same name, domain and path, so the
                // empty Max-Age=0 value is written in five variants. Over https they are
                // host-only, the host's domain and the parent domain; over http, host-only and the
                // parent domain.
                List<Pair> expiries = CollectionsKt.listOf(new Pair[]{
                    new Pair(ErrorReporter.surround("https://", domain, "/"), ErrorReporter.concat(cookieName, "=; Max-Age=0; Path=/")),
                    new Pair(ErrorReporter.surround("https://", domain, "/"), cookieName + "=; Max-Age=0; Path=/; Domain=." + domain),
                    new Pair(ErrorReporter.surround("https://", domain, "/"), cookieName + "=; Max-Age=0; Path=/; Domain=." + parentDomain),
                    new Pair(ErrorReporter.surround("http://", domain, "/"), ErrorReporter.concat(cookieName, "=; Max-Age=0; Path=/")),
                    new Pair(ErrorReporter.surround("http://", domain, "/"), cookieName + "=; Max-Age=0; Path=/; Domain=." + parentDomain)
                });
                for (Pair expiry : expiries) {
                    String url = (String) expiry.getFirst();
                    String cookieValue = (String) expiry.getSecond();
                    try {
                        cookieManager.setCookie(url, cookieValue);
                    } catch (Throwable th) {
                        ResultKt.createFailure(th);
                    }
                }
                i++;
            }
        }
        try {
            WebStorage.getInstance().deleteOrigin("https://channels.weixin.qq.com");
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
        // flush writes the expiries out to persistent storage before the remaining cookies are
        // counted.
        try {
            cookieManager.flush();
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
        // Counts every non-blank cookie entry still present on the two domains, whatever its name;
        // the overflow check guards the int counter.
        int remaining = 0;
        for (String domain : domains) {
            Object cookieResult;
            try {
                cookieResult = cookieManager.getCookie("https://" + domain + "/");
            } catch (Throwable th) {
                cookieResult = ResultKt.createFailure(th);
            }
            if (cookieResult instanceof Result.Failure) {
                cookieResult = null;
            }
            String cookies = (String) cookieResult;
            if (cookies == null) {
                cookies = "";
            }
            int count = 0;
            for (String part : (Iterable<String>) StringsKt.split(cookies, new String[]{";"}, false, 0)) {
                if (!StringsKt.isBlank(part) && ++count < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
            remaining += count;
        }
        boolean z = false;
        // findSessionCookies reads the Channels site again. If any session cookie survived,
        // removeAllCookies clears every WebView cookie, not only these domains, and remaining is
        // reported as 0.
        if (!findSessionCookies().isEmpty()) {
            try {
                cookieManager.removeAllCookies(null);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
            try {
                cookieManager.flush();
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
            remaining = 0;
            z = true;
        }
        cleared = Boolean.FALSE;
        return new Triple(i, remaining, z);
    }

    /**
     * Returns the trimmed, non-blank cookie names of the Channels site in header order, duplicates
     * kept; any exception gives an empty list.
     */
    public static List<String> readChannelCookieNames() {
        try {
            String cookie = CookieManager.getInstance().getCookie("https://channels.weixin.qq.com");
            if (cookie == null) {
                cookie = "";
            }
            ArrayList arrayList = new ArrayList();
            for (String part : (Iterable<String>) StringsKt.split(cookie, new char[]{';'}, false, 0)) {
                String name = StringsKt.trim((CharSequence) StringsKt.substringBefore(part, '=', part)).toString();
                if (StringsKt.isBlank(name)) {
                    name = null;
                }
                if (name != null) {
                    arrayList.add(name);
                }
            }
            return arrayList;
        } catch (Throwable th) {
            Object failure = ResultKt.createFailure(th);
            return (List) (failure instanceof Result.Failure ? EmptyList.INSTANCE : failure);
        }
    }

    /**
     * Keeps only the names listed in sessionCookieNames, so an empty result means no session
     * cookie is left.
     */
    public static ArrayList findSessionCookies() {
        ArrayList arrayList = new ArrayList();
        for (Object obj : readChannelCookieNames()) {
            if (sessionCookieNames.contains((String) obj)) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }
}
