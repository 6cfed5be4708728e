/*
 * Lists the live platforms, each with a page host, a path prefix, a list of paths and a label
 * stored in both url and operation. cookieErrand passes an address to UrlPatterns.findRule to get
 * its platform.
 */
package app.autoend;

import java.util.Collections;

import app.support.UrlPatterns;
import java.util.List;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 直播平台及其直播间地址规则：host 为直播间页面的主机（null 表示没有固定地址、从不匹配），
 * path / paths 为可接受的路径前缀；url 与 operation 为平台名。
 */
public enum OutputSink {
    /**
     * UNKNOWN has no host and no path, and all three constants carry empty path lists.
     */
    UNKNOWN(null, null, Collections.emptyList(), "未知"),
    DOUYIN("live.douyin.com", null, Collections.emptyList(), "抖音"),
    SHIPINHAO("channels.weixin.qq.com", "/platform", Collections.emptyList(), "视频号");

    /**
     * entries follows declaration order, so the ordinals run UNKNOWN, DOUYIN, SHIPINHAO.
     * Reordering the constants changes the ordinals that Platform is meant to match.
     */
    public static final EnumEntries<OutputSink> entries = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();

    public final String host;
    public final String path;
    public final List<String> paths;
    public final String url;
    public final String operation;

    /**
     * The one label is assigned to both url and operation, so the two fields always hold the same
     * text.
     */
    OutputSink(String host, String path, List<String> paths, String label) {
        this.host = host;
        this.path = path;
        this.paths = paths;
        this.url = label;
        this.operation = label;
    }

    /** 地址所属平台（UrlPatterns.findRule），不属于任何平台时为 null */
    public static OutputSink cookieErrand(String url) {
        return UrlPatterns.findRule(url);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
