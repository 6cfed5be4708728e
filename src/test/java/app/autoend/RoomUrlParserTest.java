/*
 * Feeds pasted texts to RoomUrlParser.parseInput and checks its three outcomes: Ready with a room
 * address, NeedResolve with a link to follow plus the untouched input, and Rejected with a reason.
 */
package app.autoend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RoomUrlParserTest {
    @Test
    public void pastedTextBecomesARoomAddressOrIsHandedOnOrRejected() {
        // Digits split by a space are joined into one room number and the query is dropped.
        assertEquals("https://live.douyin.com/123456",
                ((Ready) RoomUrlParser.parseInput("来看 https://live.douyin.com/12 3456?a=1 直播")).url);
        assertEquals("https://live.douyin.com/98765", ((Ready) RoomUrlParser.parseInput(" 98765 ")).url);
        // Three bare digits are rejected with themselves as the reason; input of only spaces and a
        // zero-width space gives an empty reason.
        assertEquals("123", ((Rejected) RoomUrlParser.parseInput("123")).reason);
        assertEquals("", ((Rejected) RoomUrlParser.parseInput(" \u200B ")).reason);
        assertEquals("https://channels.weixin.qq.com/platform",
                ((Ready) RoomUrlParser.parseInput("https://channels.weixin.qq.com/platform/live/home#x")).url);
        NeedResolve share = (NeedResolve) RoomUrlParser.parseInput("7- 长按复制 https://v.douyin.com/AbC_1/ 打开");
        assertEquals("https://v.douyin.com/AbC_1", share.target);
        assertEquals("7- 长按复制 https://v.douyin.com/AbC_1/ 打开", share.original);
        assertEquals("https://webcast.amemv.com/douyin/webcast/reflow/7",
                ((NeedResolve) RoomUrlParser.parseInput("看直播 https://webcast.amemv.com/douyin/webcast/reflow/7 复制打开")).target);
    }
}
