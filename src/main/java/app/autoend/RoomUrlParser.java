/*
 * Turns pasted text into a Ready URL, a NeedResolve link to follow, or a Rejected input. It also
 * builds the hint messages shown when that fails. parseInput tries its checks in a fixed order and
 * returns on the first hit: live-room link, bare room number, channels platform page, short link,
 * webcast link, then any http(s) link.
 */
package app.autoend;

import app.account.LiveUpdateUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.Locale;
import java.util.regex.Pattern;

public abstract class RoomUrlParser {
    /**
     * Group 1 captures 4 to 20 digits. Matching uses find, so the link may sit inside longer share
     * text.
     */
    public static final Regex liveRoomPattern = new Regex("live\\.douyin\\.com/(\\d{4,20})");
    public static final Regex roomIdPattern = new Regex("\\d{4,20}");
    public static final Regex shortUrlPattern = new Regex("https?://v\\.douyin\\.com/[A-Za-z0-9_-]+/?");
    public static final Regex webcastPattern = new Regex("https?://webcast\\.amemv\\.com/\\S+");
    public static final Regex channelsPattern = new Regex("https?://channels\\.weixin\\.qq\\.com/platform[^\\s]*");
    public static final Regex anyUrlPattern = new Regex("https?://\\S+");

    public static String unsupportedUrlMessage(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // The host is the text between "://" and the next '/'. Without "://" the host is empty,
        // which selects the incomplete-address message.
        String afterScheme = StringsKt.substringAfter(url, "://", "");
        String host = StringsKt.substringBefore(afterScheme, '/', afterScheme);
        String hostLower = host.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(hostLower, "toLowerCase(...)");
        // The three accepted host forms reach this point only without a room number, so they get
        // the message asking for a room number rather than the unsupported-site one.
        if (!hostLower.equals("live.douyin.com") && !hostLower.equals("www.douyin.com") && !StringsKt.endsWith(hostLower, ".douyin.com", false)) {
            return hostLower.length() == 0 ? "地址不完整，请粘贴完整的直播间网址" : "当前只支持抖音直播间与视频号直播页，这个地址保存了也抓不到弹幕";
        }
        return "这个地址里没有房间号：请用 live.douyin.com/房间号，或直接填房间号";
    }

    public static RoomInput parseInput(String raw) {
        Intrinsics.checkNotNullParameter(raw, "raw");
        // Strips whitespace, zero-width spaces and byte-order marks anywhere in the text, so
        // pasted links broken by spaces still match; webcast and generic links instead end at the
        // first whitespace. Text made only of these characters is rejected with an empty reason.
        String cleaned = Pattern.compile("[\\s\\u200B\\uFEFF]+").matcher(raw).replaceAll("");
        String spaced = Pattern.compile("[\\u200B\\uFEFF]+").matcher(raw).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(cleaned, "replaceAll(...)");
        String trimmed = cleaned;
        if (trimmed.length() == 0) {
            return new Rejected("");
        }
        MatchResult live = liveRoomPattern.find(trimmed, 0);
        if (live != null) {
            String str = "https://live.douyin.com/" + live.getGroupValues().get(1);
            return new Ready(str);
        }
        // This needs a whole-string match, so "12345" becomes the live-room prefix plus 12345.
        // Digits mixed with other text fall through to the later checks.
        if (roomIdPattern.matches(trimmed)) {
            String str2 = "https://live.douyin.com/".concat(trimmed);
            return new Ready(str2);
        }
        MatchResult channels = channelsPattern.find(trimmed, 0);
        if (channels != null) {
            // Cuts the fragment and trailing slashes. An https match is then reduced to the bare
            // platform address, while an http match keeps its path.
            String url = StringsKt.trimEnd(StringsKt.substringBefore(channels.getValue(), '#', channels.getValue()), new char[]{'/'});
            if (StringsKt.startsWith(url, "https://channels.weixin.qq.com/platform", false)) {
                url = "https://channels.weixin.qq.com/platform";
            }
            return new Ready(url);
        }
        MatchResult shortUrl = shortUrlPattern.find(trimmed, 0);
        if (shortUrl != null) {
            // Trailing slashes are trimmed from the target. original is the raw text, not the
            // cleaned copy.
            NeedResolve needResolve = new NeedResolve(StringsKt.trimEnd(shortUrl.getValue(), new char[]{'/'}), raw);
            return needResolve;
        }
        MatchResult webcast = webcastPattern.find(spaced, 0);
        if (webcast != null) {
            NeedResolve needResolve2 = new NeedResolve(webcast.getValue(), raw);
            return needResolve2;
        }
        MatchResult any = anyUrlPattern.find(spaced, 0);
        if (any != null) {
            return new Ready(LiveUpdateUtils.normalizeLiveUrl(any.getValue()));
        }
        // Nothing matched, so the reason keeps at most the first 40 characters of the cleaned
        // text.
        return new Rejected(StringsKt.take(trimmed, 40));
    }

    public static String unresolvedHint(String lastUrl) {
        // Shows at most 60 characters of the last URL. A null or empty URL gets the generic hint
        // without it.
        String url = lastUrl != null ? StringsKt.take(lastUrl, 60) : null;
        if (url == null) {
            url = "";
        }
        if (url.length() == 0) {
            return "没能识别，请直接粘贴直播间网址（形如 live.douyin.com/房间号），或只填房间号";
        }
        return "没能识别（最后停在：" + url + "），请直接粘贴直播间网址，或只填房间号";
    }
}
