package app.autoend;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

import app.util.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

/** Cookie/会话清理工具。 */
public abstract class CookieCleaner {
    public static volatile Boolean cleared;

    public static final List<String> sessionCookieNames = c0.i.k0(new String[]{
        "sessionid", "wxuin", "bizuin", "sessionid_ss"
    });
    public static final List<String> weixinDomains = c0.i.k0(new String[]{
        "channels.weixin.qq.com", "open.weixin.qq.com"
    });
    public static final List<String> clearableCookieNames = c0.i.k0(new String[]{
        "sessionid", "sessionid_ss", "wxuin", "bizuin", "slave_sid",
        "slave_user", "data_ticket", "uuid", "rand_info", "wxuin_ss", "bizuin_ss"
    });

    public static b0.f_2 clearCookies() {
        Object managerResult;
        try {
            managerResult = CookieManager.getInstance();
        } catch (Throwable th) {
            managerResult = K0.l_2.r(th);
        }
        CookieManager cookieManager = managerResult instanceof b0.c_2 ? null : (CookieManager) managerResult;
        if (cookieManager == null) {
            return new b0.f_2(0, 0, Boolean.FALSE);
        }
        List<String> domains = weixinDomains;
        int i = 0;
        for (String domain : domains) {
            String parentDomain = v0.k_2.m0(domain, '.', domain);
            Object cookieResult;
            try {
                cookieResult = cookieManager.getCookie("https://" + domain + "/");
            } catch (Throwable th) {
                cookieResult = K0.l_2.r(th);
            }
            if (cookieResult instanceof b0.c_2) {
                cookieResult = null;
            }
            String cookies = (String) cookieResult;
            if (cookies == null) {
                cookies = "";
            }
            ArrayList names = new ArrayList();
            for (String part : (Iterable<String>) v0.k_2.j0(cookies, new String[]{";"})) {
                String name = v0.k_2.r0(v0.k_2.p0(part, '=')).toString();
                if (v0.s_2.M(name)) {
                    name = null;
                }
                if (name != null) {
                    names.add(name);
                }
            }
            for (String cookieName : (Iterable<String>) c0.h_2.p0(c0.h_2.y0(names, clearableCookieNames))) {
                List<b0.b_2> expiries = c0.i.k0(new b0.b_2[]{
                    new b0.b_2(ErrorReporter.surround("https://", domain, "/"), ErrorReporter.concat(cookieName, "=; Max-Age=0; Path=/")),
                    new b0.b_2(ErrorReporter.surround("https://", domain, "/"), cookieName + "=; Max-Age=0; Path=/; Domain=." + domain),
                    new b0.b_2(ErrorReporter.surround("https://", domain, "/"), cookieName + "=; Max-Age=0; Path=/; Domain=." + parentDomain),
                    new b0.b_2(ErrorReporter.surround("http://", domain, "/"), ErrorReporter.concat(cookieName, "=; Max-Age=0; Path=/")),
                    new b0.b_2(ErrorReporter.surround("http://", domain, "/"), cookieName + "=; Max-Age=0; Path=/; Domain=." + parentDomain)
                });
                for (b0.b_2 expiry : expiries) {
                    String url = (String) expiry.a;
                    String cookieValue = (String) expiry.b;
                    try {
                        cookieManager.setCookie(url, cookieValue);
                    } catch (Throwable th) {
                        K0.l_2.r(th);
                    }
                }
                i++;
            }
        }
        try {
            WebStorage.getInstance().deleteOrigin("https://channels.weixin.qq.com");
        } catch (Throwable th) {
            K0.l_2.r(th);
        }
        try {
            cookieManager.flush();
        } catch (Throwable th) {
            K0.l_2.r(th);
        }
        int remaining = 0;
        for (String domain : domains) {
            Object cookieResult;
            try {
                cookieResult = cookieManager.getCookie("https://" + domain + "/");
            } catch (Throwable th) {
                cookieResult = K0.l_2.r(th);
            }
            if (cookieResult instanceof b0.c_2) {
                cookieResult = null;
            }
            String cookies = (String) cookieResult;
            if (cookies == null) {
                cookies = "";
            }
            int count = 0;
            for (String part : (Iterable<String>) v0.k_2.j0(cookies, new String[]{";"})) {
                if (!v0.s_2.M(part) && ++count < 0) {
                    c0.i.l0();
                    throw null;
                }
            }
            remaining += count;
        }
        boolean z = false;
        if (!findSessionCookies().isEmpty()) {
            try {
                cookieManager.removeAllCookies(null);
            } catch (Throwable th) {
                K0.l_2.r(th);
            }
            try {
                cookieManager.flush();
            } catch (Throwable th) {
                K0.l_2.r(th);
            }
            remaining = 0;
            z = true;
        }
        cleared = Boolean.FALSE;
        return new b0.f_2(i, remaining, z);
    }

    public static List<String> readChannelCookieNames() {
        try {
            String cookie = CookieManager.getInstance().getCookie("https://channels.weixin.qq.com");
            if (cookie == null) {
                cookie = "";
            }
            ArrayList arrayList = new ArrayList();
            for (String part : (Iterable<String>) v0.k_2.i0(cookie, new char[]{';'})) {
                String name = v0.k_2.r0(v0.k_2.p0(part, '=')).toString();
                if (v0.s_2.M(name)) {
                    name = null;
                }
                if (name != null) {
                    arrayList.add(name);
                }
            }
            return arrayList;
        } catch (Throwable th) {
            Object failure = K0.l_2.r(th);
            return (List) (failure instanceof b0.c_2 ? c0.q_2.a : failure);
        }
    }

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
