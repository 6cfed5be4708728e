package app.live;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 直播类型。序号即上报给服务端的 liveType（0 团购专场、1 电商、2 客资）；
 * YULE（娱乐直播）暂不可开播。按 name() 持久化。
 */
public enum LiveType {
    TUANGOU,
    DIANSHANG,
    KEZI,
    YULE;

    public static final EnumEntries<LiveType> ENTRIES = EnumEntriesKt.enumEntries(values());
}
