package app.live2;

import app.live.AddressInfo;

public abstract class VoiceModeHolder {
    /**
     * Built once at class load from AddressInfo.values(), in declaration order.
     */
    public static final h0.a_2 modeEntries = e.a_2.j(AddressInfo.values());
}
