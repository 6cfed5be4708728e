/*
 * Reacts to audio output devices being plugged in or removed. It logs the change and the output
 * SessionHelper now prefers, then runs the matching callback held in SessionHelper. The first
 * added-devices call, made while SessionHelper.routeEnabled is still false, only sets that flag
 * and logs the device list, since the platform reports already connected devices right after
 * registration.
 */
package app.autoend;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import app.account.SessionHelper;

/** Hot-plug observer for audio output devices. */
public final class AudioRouteCallback extends AudioDeviceCallback {
    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(addedDevices, "addedDevices");
        // No callback runs on that first call, so the initial device list does not trigger a route
        // change.
        if (!SessionHelper.routeEnabled) {
            SessionHelper.routeEnabled = true;
            AppLog.logInfo("AudioRoute", "设备清单就绪(" + addedDevices.length + "): " + kotlin.collections.ArraysKt.joinToString(addedDevices, ", ", "", "", -1, "...", DebugFormatter.ADDED_DEVICE_LIST));
            return;
        }
        String deviceList = kotlin.collections.ArraysKt.joinToString(addedDevices, ", ", "", "", -1, "...", DebugFormatter.ADDED_DEVICE_INFO);
        AudioDeviceInfo preferredDevice = SessionHelper.findPreferredAudioDevice();
        String target = preferredDevice != null ? SessionHelper.describeAudioDevice(preferredDevice) : null;
        // A missing preferred device and a null description both log the system-default label.
        if (target == null) {
            target = "系统默认";
        }
        AppLog.logInfo("AudioRoute", "外设接入: " + deviceList + " → 目标输出=" + target);
        kotlin.jvm.functions.Function0 callback = SessionHelper.audioRouteHolder;
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(removedDevices, "removedDevices");
        String deviceList = kotlin.collections.ArraysKt.joinToString(removedDevices, ", ", "", "", -1, "...", DebugFormatter.REMOVED_DEVICE_INFO);
        AudioDeviceInfo preferredDevice = SessionHelper.findPreferredAudioDevice();
        String target = preferredDevice != null ? SessionHelper.describeAudioDevice(preferredDevice) : null;
        if (target == null) {
            target = "系统默认（回落到手机扬声器）";
        }
        AppLog.logWarn("AudioRoute", "外设移除: " + deviceList + " → 目标输出=" + target);
        // Removal always uses audioRouteFallback rather than audioRouteHolder; if it is null, only
        // the log line is written.
        kotlin.jvm.functions.Function0 callback = SessionHelper.audioRouteFallback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
