// Stand-in for the speaker SDK's BluetoothUtil: comparing and printing devices.
package com.jieli.bluetooth.utils;

import android.bluetooth.BluetoothDevice;

public class BluetoothUtil {

    /**
     * Same device when both are non-null and have the same address.
     */
    public static boolean deviceEquals(BluetoothDevice a, BluetoothDevice b) {
        return a != null && b != null && a.getAddress() != null && a.getAddress().equalsIgnoreCase(b.getAddress());
    }

    public static String printBtDeviceInfo(BluetoothDevice device) {
        if (device == null) return "null";
        String name = null;
        int type = BluetoothDevice.DEVICE_TYPE_UNKNOWN;
        try {
            name = device.getName();
            type = device.getType();
        } catch (SecurityException ignored) {
            // no BLUETOOTH_CONNECT permission: print the address only
        }
        return "BluetoothDevice{name=" + name + ", address=" + device.getAddress() + ", type=" + type + "}";
    }
}
