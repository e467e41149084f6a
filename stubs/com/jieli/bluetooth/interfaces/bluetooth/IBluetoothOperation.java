// Stand-in for the speaker SDK's low-level link operations.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public interface IBluetoothOperation {

    /**
     * Writes raw bytes to a characteristic of the connected device; false when that is not possible.
     */
    boolean writeDataToBLEDevice(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data);
}
