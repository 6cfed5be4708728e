/*
 * Matches a live room address to a platform rule without a URI parser. parseHost and parsePath cut
 * the trimmed address by hand, and findRule walks OutputSink.values() in declaration order. It
 * returns the first rule whose host and path both fit.
 */
package app.support;

import java.util.List;
import java.util.Locale;

import app.autoend.OutputSink;

import kotlin.text.StringsKt;

/** 直播间地址的解析：主机名，以及地址属于哪个平台（OutputSink 的主机与路径规则）。 */
public final class UrlPatterns {
    private UrlPatterns() {
    }

    /** 小写的主机名（不含端口）；空白或不含点的返回 null */
    public static String parseHost(String url) {
        try {
            String trimmed = StringsKt.trim((CharSequence) url).toString();
            if (trimmed.length() == 0) {
                return null;
            }
            // With no "://" the whole trimmed string is taken as host and port.
            String afterScheme = StringsKt.substringAfter(trimmed, "://", trimmed);
            String hostAndPort = StringsKt.substringBefore(afterScheme, '/', afterScheme);
            String host = StringsKt.substringBefore(hostAndPort, ':', hostAndPort).toLowerCase(Locale.ROOT);
            return StringsKt.contains((CharSequence) host, '.', false) ? host : null;
        } catch (Throwable th) {
            return null;
        }
    }

    /** 地址的路径（不含查询与片段）；没有路径为 "/"，空白为 null */
    private static String parsePath(String url) {
        String trimmed = StringsKt.trim((CharSequence) url).toString();
        if (trimmed.length() == 0) {
            return null;
        }
        String rest = StringsKt.substringAfter(trimmed, "://", trimmed);
        if (!StringsKt.contains((CharSequence) rest, '/', false)) {
            return "/";
        }
        String path = StringsKt.substringAfter(rest, '/', rest);
        path = StringsKt.substringBefore(path, '?', path);
        return "/" + StringsKt.substringBefore(path, '#', path);
    }

    /**
     * 主机与规则相同、且路径被规则接受的第一个平台，否则 null。没有 path 的规则接受任何路径；
     * 否则路径须以 path 或 paths 中的一项开头。
     */
    public static OutputSink findRule(String url) {
        String host = parseHost(url);
        if (host == null) {
            return null;
        }
        String path = parsePath(url);
        for (OutputSink rule : OutputSink.values()) {
            if (rule.host == null || !rule.host.equals(host)) {
                continue;
            }
            if (rule.path == null) {
                return rule;
            }
            if (path == null) {
                continue;
            }
            // The prefix test is case-sensitive and plain, so a rule path "/live" also accepts
            // "/livehouse".
            if (StringsKt.startsWith(path, rule.path, false)) {
                return rule;
            }
            // paths is read without a null check, and it is only tried when the path does not
            // start with rule.path.
            List<String> paths = rule.paths;
            for (String prefix : paths) {
                if (StringsKt.startsWith(path, prefix, false)) {
                    return rule;
                }
            }
        }
        return null;
    }
}
