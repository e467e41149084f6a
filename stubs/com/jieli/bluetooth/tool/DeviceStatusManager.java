// Stand-in for the speaker SDK's DeviceStatusManager: the target info of each connected device.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.response.TargetInfoResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each device's target info by address in one shared map; a null info removes the entry.
 */
public class DeviceStatusManager {
    private static final DeviceStatusManager instance = new DeviceStatusManager();
    private final Map<String, TargetInfoResponse> infos = new HashMap<>();

    public static DeviceStatusManager getInstance() {
        return instance;
    }

    public synchronized TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        return device == null ? null : infos.get(device.getAddress());
    }

    public synchronized void updateDeviceInfo(BluetoothDevice device, TargetInfoResponse info) {
        if (device == null) return;
        if (info == null) infos.remove(device.getAddress());
        else infos.put(device.getAddress(), info);
    }

    public synchronized boolean isMandatoryUpgrade(BluetoothDevice device) {
        TargetInfoResponse info = getDeviceInfo(device);
        return info != null && info.getMandatoryUpgradeFlag() == 1;
    }
}
