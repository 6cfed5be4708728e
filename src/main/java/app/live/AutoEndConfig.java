/*
 * Holds an auto-end setting: whether it is on, a default minute count, an optional member override
 * and a server timestamp. equals, hashCode and toString compare or print all four.
 */
package app.live;

// 自动下播配置响应
public final class AutoEndConfig {
    // 默认分钟数
    public final int defaultMinutes;
    // 是否启用自动下播
    public final boolean enabled;
    // Member 覆盖分钟数，可为 null
    public final Long memberMinutes;
    // 服务器时间戳
    public final long serverTime;

    /**
     * memberMinutes is a boxed Long so that null stays distinct from every number, including 0.
     */
    public AutoEndConfig(boolean enabled, int defaultMinutes, Long memberMinutes, long serverTime) {
        this.enabled = enabled;
        this.defaultMinutes = defaultMinutes;
        this.memberMinutes = memberMinutes;
        this.serverTime = serverTime;
    }

    public final long getServerTime() {
        return this.serverTime;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AutoEndConfig)) {
            return false;
        }
        AutoEndConfig autoEndConfig = (AutoEndConfig) other;
        if (this.enabled != autoEndConfig.enabled) {
            return false;
        }
        if (this.defaultMinutes != autoEndConfig.defaultMinutes) {
            return false;
        }
        // areEqual compares the boxed values by content, so two separate Long objects holding 30
        // match, and null matches only null.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.memberMinutes, autoEndConfig.memberMinutes)) {
            return false;
        }
        if (this.serverTime != autoEndConfig.serverTime) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int mixed = app.util.ErrorReporter.mixIntHash(this.defaultMinutes, Boolean.hashCode(this.enabled) * 31, 31);
        Long minutes = this.memberMinutes;
        // Example: a memberMinutes of 30 adds Long.hashCode(30) = 30 before the multiply by 31,
        // and null adds 0. serverTime's hash is added last, with no multiply.
        return Long.hashCode(this.serverTime) + ((mixed + (minutes == null ? 0 : minutes.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "AutoEndConfig(enabled=" + this.enabled + ", defaultMinutes=" + this.defaultMinutes + ", memberMinutes=" + this.memberMinutes + ", serverTime=" + this.serverTime + ")";
    }
}
