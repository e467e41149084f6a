// Stand-in for the speaker SDK's event callback: adapter, scan, connection and device events.
// All methods are called on the main thread; override the ones needed.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public abstract class BluetoothEventCallback {

    public void onAdapterStatus(boolean bEnabled, boolean bHasBle) {
    }

    public void onDiscoveryStatus(boolean bBle, boolean bStart) {
    }

    public void onDiscovery(BluetoothDevice device) {
    }

    public void onBondStatus(BluetoothDevice device, int status) {
    }

    /**
     * status: 0 connected, 1 connect failed, 2 disconnected, 3 connecting.
     */
    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onA2dpStatus(BluetoothDevice device, int status) {
    }

    public void onHfpStatus(BluetoothDevice device, int status) {
    }

    public void onSppStatus(BluetoothDevice device, int status) {
    }

    /**
     * A command sent by the device; answer it with JL_BluetoothManager.sendCommandResponse.
     */
    public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
    }

    public void onDeviceData(BluetoothDevice device, byte[] data) {
    }

    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
    }

    public void onDeviceVadEnd(BluetoothDevice device) {
    }

    public void onError(BaseError error) {
    }

    /**
     * The connected device must be upgraded before it can be used.
     */
    public void onMandatoryUpgrade() {
    }
}
