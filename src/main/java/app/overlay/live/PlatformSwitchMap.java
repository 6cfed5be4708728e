/*
 * Builds a lookup from Platform ordinal to a branch number once, at class load. The entry at
 * SHIPINHAO's ordinal is set to 1, then the entry at index 1 is set to 2, and any entry left unset
 * stays 0.
 */
package app.overlay.live;

import app.autoend.Platform;
import app.autoend.RunState;

/** 枚举序号 → switch 分支号的映射表。 */
public abstract class PlatformSwitchMap {
    public static final int[] platformMap;

    static {
        int[] runStates = new int[RunState.values().length];
        try {
            runStates[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            runStates[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            runStates[0] = 3;
        } catch (NoSuchFieldError e) {}
        int[] platforms = new int[Platform.values().length];
        try {
            platforms[Platform.SHIPINHAO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            platforms[1] = 2;
        } catch (NoSuchFieldError e) {}
        platformMap = platforms;
    }
}
