/*
 * Holds the AddressInfo constants as a Kotlin EnumEntries list, built once when the class loads.
 */
package app.live2;

import app.live.AddressInfo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class VoiceModeHolder {
    public static final EnumEntries modeEntries = EnumEntriesKt.enumEntries(AddressInfo.values());
}
