/*
 * Links the shared `BluetoothClient` to the connect screen. The constructor registers an event
 * callback and starts a scan. Discovery, connection and adapter events then flow through the
 * callback into the activity's list and dialog methods. Connected devices pass through
 * `convertEdrDeviceToBleDevice`, so the list holds BLE entries. `release` must be called when the
 * screen goes away, to stop the scan and unregister the callback.
 */
package com.vellenia.aimate.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.vellenia.aimate.about.AboutActivity;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.utils.ContextUtil;

import java.util.ArrayList;

public class BluetoothConnectController {
    protected String tag = getClass().getSimpleName();
    private BluetoothConnectActivity connectActivity;


    /**
     * Registers the callback before starting the scan, so that the first discovery events are not
     * missed.
     */
    public BluetoothConnectController(BluetoothConnectActivity connectActivity) {
        this.connectActivity = connectActivity;
        BluetoothClient.getInstance().registerEventListener(mBluetoothEventCallback);
        BluetoothClient.getInstance().startScan();
    }

    private BluetoothEventCallbackImpl mBluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onDiscoveryStatus(boolean isBle, boolean status) {
            super.onDiscoveryStatus(isBle, status);
            // Only BLE discovery status drives the progress UI, and a scan start also clears the
            // list.
            if (isBle)
                connectActivity.updateScanStatus(status,isBle);
            // Because the list was just cleared, the connected device is added back, so that it
            // stays visible during a new scan.
            if (status) {
                if (getConnectedDevice()!=null)
                    connectActivity.deviceFound(getConnectedDevice());
            }
        }

        @Override
        public void onDiscovery(BluetoothDevice device) {
            super.onDiscovery(device);
            Log.e("Sen","onDiscovery"+device.getName());
            connectActivity.deviceFound(device);
        }

        // A forced upgrade closes this screen and opens `AboutActivity` with "update_status" set
        // to 1.
        @Override
        public void onMandatoryUpgrade() {
            super.onMandatoryUpgrade();
            connectActivity.hideConnectingDialog();
            Intent intent = new Intent(connectActivity, AboutActivity.class);
            intent.putExtra("update_status", 1);
            connectActivity.startActivity(intent);
            connectActivity.finish();
        }

        @Override
        public void onAdapterStatus(boolean bEnabled, boolean bHasBle) {
            super.onAdapterStatus(bEnabled, bHasBle);
            // When Bluetooth is turned off, the dialog is hidden and the list is replaced with an
            // empty one.
            if (!bEnabled) {
                connectActivity.hideConnectingDialog();
                connectActivity.mBluetoothDeviceAdapter.setNewData(new ArrayList<BluetoothDevice>());
            }
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // The dialog is shown only while a connection is in progress; any other state hides
            // it.
            if (status == BluetoothConstant.CONNECT_STATE_CONNECTING) {
                connectActivity.showConnectingDialog();
            } else {
                connectActivity.hideConnectingDialog();
            }
            // The device is converted first, so that a classic connection updates the matching BLE
            // entry in the list.
            connectActivity.onDeviceConnectionStateChange(convertEdrDeviceToBleDevice(device), status == BluetoothConstant.CONNECT_STATE_CONNECTED);
        }
    };

    /**
     * Adds the connected device after starting the scan, because a scan start clears the list.
     */
    void startScan() {
        BluetoothClient.getInstance().startScan();
        if (getConnectedDevice() != null)
            connectActivity.deviceFound(getConnectedDevice());
    }

    void stopScan() {
        BluetoothClient.getInstance().stopScan();
    }

    /**
     * Shows the dialog at once, and drops any current connection before connecting to the new
     * device.
     */
    void connectToDevice(BluetoothDevice device) {
        connectActivity.showConnectingDialog();
        if (getConnectedDevice() != null) {
            Log.e("sen2",getConnectedDevice().toString());
            BluetoothClient.getInstance().disconnectDevice();
        }
        BluetoothClient.getInstance().connectToDevice(device);
    }

    void disconnectToDevice() {
        BluetoothClient.getInstance().disconnectDevice();
    }


    /**
     * Stops the scan, drops the activity reference and unregisters the callback; the controller is
     * not reusable afterwards.
     */
    public void release() {
        stopScan();
        connectActivity = null;
        BluetoothClient.getInstance().unregisterEventListener(mBluetoothEventCallback);
    }
    public BluetoothDevice getConnectedDevice() {
        Log.e("Sen2","getConnectedDevice "+ BluetoothUtil.printBtDeviceInfo(BluetoothClient.getInstance().getConnectedDevice()));
        return convertEdrDeviceToBleDevice(BluetoothClient.getInstance().getConnectedDevice());
    }
    /**
     * Returns null for a null device. A device that is not classic is returned unchanged. For a
     * classic device, the BLE address mapped to its classic address is looked up; if there is
     * none, the result is null, otherwise it is the remote device for that BLE address.
     */
    private BluetoothDevice convertEdrDeviceToBleDevice(BluetoothDevice device) {
        if (device == null) return null;
        if (device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) return device;
        String edrAddr = device.getAddress();
        String bleAddr = JL_BluetoothManager.getInstance(ContextUtil.getContext()).getMappedDeviceAddress(edrAddr);
        return TextUtils.isEmpty(bleAddr) ? null : BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleAddr);
    }
}
