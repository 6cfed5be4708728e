/*
 * Three live platforms, each with a label, a default address prefix and a home page; ENTRIES
 * exposes the constants as a Kotlin EnumEntries list.
 */
package app.live;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 直播平台：name / label 为平台名；defaultAddress 为地址输入框的默认前缀；
 * homeUrl 为留空时采集使用的网页直播首页（null 表示没有网页直播页）。
 * 序号被 EnumSwitchMaps 使用（SHIPINHAO 为 2），且按 name() 持久化。
 */
public enum AddressInfo {
    DOUYIN("抖音", "https://live.douyin.com/", "https://live.douyin.com/"),
    KUAISHOU("快手", "https://live.kuaishou.com/u/", "https://live.kuaishou.com/"),
    /**
     * For SHIPINHAO the default address and the home page are the same URL.
     */
    SHIPINHAO("视频号", "https://channels.weixin.qq.com/platform", "https://channels.weixin.qq.com/platform");

    public static final EnumEntries<AddressInfo> ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String name;
    public final String label;
    public final String defaultAddress;
    public final String homeUrl;

    AddressInfo(String label, String defaultAddress, String homeUrl) {
        // Filled from the label, so this field holds the Chinese label and differs from name(),
        // which returns the constant's identifier.
        this.name = label;
        this.label = label;
        this.defaultAddress = defaultAddress;
        this.homeUrl = homeUrl;
    }
}
