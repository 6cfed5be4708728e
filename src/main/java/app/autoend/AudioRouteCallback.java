package app.autoend;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import app.account.SessionHelper;

/** Hot-plug observer for audio output devices. */
public final class AudioRouteCallback extends AudioDeviceCallback {
    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        o0.g_2.e(addedDevices, "addedDevices");
        if (!SessionHelper.routeEnabled) {
            SessionHelper.routeEnabled = true;
            AppLog.logInfo("AudioRoute", "设备清单就绪(" + addedDevices.length + "): " + c0.g_2.l0(addedDevices, DebugFormatter.ADDED_DEVICE_LIST));
            return;
        }
        String deviceList = c0.g_2.l0(addedDevices, DebugFormatter.ADDED_DEVICE_INFO);
        AudioDeviceInfo preferredDevice = SessionHelper.findPreferredAudioDevice();
        String target = preferredDevice != null ? SessionHelper.describeAudioDevice(preferredDevice) : null;
        if (target == null) {
            target = "系统默认";
        }
        AppLog.logInfo("AudioRoute", "外设接入: " + deviceList + " → 目标输出=" + target);
        n0.a_2 callback = SessionHelper.audioRouteHolder;
        if (callback != null) {
            callback.a();
        }
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        o0.g_2.e(removedDevices, "removedDevices");
        String deviceList = c0.g_2.l0(removedDevices, DebugFormatter.REMOVED_DEVICE_INFO);
        AudioDeviceInfo preferredDevice = SessionHelper.findPreferredAudioDevice();
        String target = preferredDevice != null ? SessionHelper.describeAudioDevice(preferredDevice) : null;
        if (target == null) {
            target = "系统默认（回落到手机扬声器）";
        }
        AppLog.logWarn("AudioRoute", "外设移除: " + deviceList + " → 目标输出=" + target);
        n0.a_2 callback = SessionHelper.audioRouteFallback;
        if (callback != null) {
            callback.a();
        }
    }
}
