/*
 * Shows found Bluetooth devices as rows with a Bluetooth icon, a name and a selected state. The
 * selected row is the one whose address matches the device BluetoothClient reports as connected.
 * When that connected device is a classic one, it is first swapped for the LE device that
 * JL_BluetoothManager maps it to, so a row listed under the LE address still matches. Devices are
 * appended one at a time through addDevice.
 */
package com.vellenia.aimate.ui.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.utils.ContextUtil;

import skin.support.content.res.SkinCompatResources;

public class BluetoothDeviceAdapter extends BaseQuickAdapter<BluetoothDevice, BaseViewHolder> {

    private int selectIndex = -1;

    public BluetoothDeviceAdapter() {
        super(R.layout.item_bluetooth_device);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, BluetoothDevice item) {
        if (viewHolder == null || item == null) return;
        Drawable drawable = SkinCompatResources.getDrawable(mContext, R.mipmap.ic_bluetooth);
        switch (item.getType()) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
            case BluetoothDevice.DEVICE_TYPE_LE:
            case BluetoothDevice.DEVICE_TYPE_DUAL:
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            default:
                break;
        }
        ImageView dataTypeIv = viewHolder.getView(R.id.iv_default_bluetooth_type);
        dataTypeIv.setImageDrawable(drawable);
        // Asked again on every bind, so a full refresh is enough to move the connected mark to
        // another row.
        BluetoothDevice connectedDevice = convertEdrDeviceToBleDevice(BluetoothClient.getInstance().getConnectedDevice());
        // Matching is by address string; a null connected device leaves every row unselected.
        boolean selected = connectedDevice != null && connectedDevice.getAddress().equals(item.getAddress());
        viewHolder.getView(R.id.iv_default_bluetooth_state).setSelected(selected);
        ((TextView) viewHolder.getView(R.id.tv_default_bluetooth_name)).setText(TextUtils.isEmpty(item.getName()) ? item.getAddress() : item.getName());
    }

    public void addDevice(BluetoothDevice device) {
        // Uses the list's contains, so a device already present is neither added again nor
        // followed by a refresh.
        if (!getData().contains(device)) {
            getData().add(device);
            notifyDataSetChanged();
        }
    }

    private BluetoothDevice convertEdrDeviceToBleDevice(BluetoothDevice edrBluetoothDevice) {
        // Only a classic device is remapped; null and every other device type come back unchanged.
        if (edrBluetoothDevice == null) return edrBluetoothDevice;
        if (edrBluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) return edrBluetoothDevice;
        // The address looked up is the JL manager's own connected device rather than the
        // argument's, and the mapped address is then turned into a device object through the
        // default adapter.
        String mac = JL_BluetoothManager.getInstance(ContextUtil.getContext()).getConnectedDevice().getAddress();
        String bleAddress = JL_BluetoothManager.getInstance(ContextUtil.getContext()).getMappedDeviceAddress(mac);
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bleAddress);
    }
}
