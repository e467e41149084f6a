/*
 * Screen that lists nearby Bluetooth devices and lets the user connect to one or disconnect from
 * it. It builds the list UI, then creates a `BluetoothConnectController`, which starts scanning
 * and calls back into this activity through its package-private methods. Those methods add devices
 * to the list, clear it when a scan starts, and show or hide a blocking "connecting" dialog.
 * `onDestroy` releases the controller so that it stops scanning and unregisters its listener.
 */
package com.vellenia.aimate.bluetooth.connect;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.component.ActivityManager;
import com.jieli.component.Logcat;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.jl_dialog.Jl_Dialog;
import com.vellenia.aimate.R;
import com.vellenia.aimate.home.MainActivity;
import com.vellenia.aimate.ui.adapter.BluetoothDeviceAdapter;
import com.vellenia.aimate.ui.base.BaseActivity;
import com.vellenia.btmate.BtMateMainActivity;

public class BluetoothConnectActivity extends BaseActivity {

    /**
     * Package-private because the controller replaces this adapter's data directly when the
     * Bluetooth adapter is turned off.
     */
    BluetoothDeviceAdapter mBluetoothDeviceAdapter;
    private BluetoothConnectController mBluetoothConnectController;

    @BindView(R.id.rc_default_bluetooth)
    RecyclerView rcDefaultBluetooth;
    @BindView(R.id.bar_default_seacher)
    ProgressBar barDefaultSeacher;
    @BindView(R.id.tv_default_seacher_tip)
    TextView tvDefaultSeacherTip;
    @BindView(R.id.top_left_view)
    ImageView topLeftView;
    @BindView(R.id.top_right_view)
    ImageView topRightView;
    @BindView(R.id.top_center_tv)
    TextView topCenterTv;
    @BindView(R.id.top_center_view)
    LinearLayout topCenterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `setStatusBarColor` exists only from API 21, so on older systems the default status bar
        // is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.parseColor("#569FFA"));
        }
        setContentView(R.layout.fragment_bluetooth);
        ButterKnife.bind(this);
        topCenterView.setVisibility(View.GONE);
        topCenterTv.setVisibility(View.VISIBLE);
        topCenterTv.setText("DEVICE CONNECTION");
        topLeftView.setVisibility(View.VISIBLE);
        topLeftView.setImageResource(R.mipmap.ic_back);
        topRightView.setVisibility(View.VISIBLE);
        topRightView.setImageResource(R.mipmap.ic_default_refresh_device_list);
        int colorDivider = getResources().getColor(R.color.rc_decoration);
        rcDefaultBluetooth.addItemDecoration(new CommonDecoration(this, LinearLayout.VERTICAL, colorDivider, 1));
        rcDefaultBluetooth.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcDefaultBluetooth.setHasFixedSize(true);
        mBluetoothDeviceAdapter = new BluetoothDeviceAdapter();
        rcDefaultBluetooth.setAdapter(mBluetoothDeviceAdapter);
        // A tap on the device that is currently connected disconnects it; a tap on any other row
        // connects to that device. The controller compares the converted connected device with the
        // tapped entry to decide which case applies.
        mBluetoothDeviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BluetoothDevice device = mBluetoothConnectController.getConnectedDevice();
                if (device != null && BluetoothUtil.deviceEquals(device, mBluetoothDeviceAdapter.getItem(position))) {
                    mBluetoothConnectController.disconnectToDevice();
                } else {
                    mBluetoothConnectController.connectToDevice(mBluetoothDeviceAdapter.getItem(position));
                }
            }
        });
        // Created last because its constructor starts a scan at once, and the scan callbacks use
        // the adapter and the views bound above.
        mBluetoothConnectController = new BluetoothConnectController(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list on return to this screen, so that connection changes made elsewhere
        // show up.
        mBluetoothDeviceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Releases the controller before clearing the field, so that it stops scanning and stops
        // delivering events to this activity.
        mBluetoothConnectController.release();
        mBluetoothConnectController = null;
        super.onDestroy();
    }

    private Jl_Dialog mNotifyDialog;

    /**
     * Builds the dialog only once and reuses it afterwards. The dialog cannot be cancelled by the
     * user, so it stays until the controller reports a state other than connecting.
     */
    void showConnectingDialog() {
        Logcat.e(TAG, "------------showConnectingDialog-----------");
        if (mNotifyDialog == null) {
            mNotifyDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(getString(R.string.bt_connecting))
                    .showProgressBar(true)
                    .width(0.8f)
                    .cancel(false)
                    .build();
        }
        // Skips the call when the dialog is already visible, so that repeated connecting events do
        // not show it twice.
        if (!mNotifyDialog.isShow()) {
            mNotifyDialog.show(getSupportFragmentManager(), "connet_to_ble");
        }
    }

    void hideConnectingDialog() {
        Logcat.e(tag, "------------hideConnectingDialog-----------");
        if (mNotifyDialog != null && mNotifyDialog.isShow()) {
            mNotifyDialog.dismiss();
        }
    }

    /**
     * A null device is ignored; the controller passes null when a classic device has no mapped BLE
     * address. Otherwise the whole list is redrawn, so that the row of the affected device shows
     * its new state.
     */
    void onDeviceConnectionStateChange(final BluetoothDevice device, boolean connect) {
        if (device == null) return;
        Log.e(tag, "add by connectionchange-------" + device.getName());
        mBluetoothDeviceAdapter.addDevice(device);
        mBluetoothDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * When a scan starts, the list is emptied so that only devices found by this scan appear. The
     * view check covers calls made before or after the views are bound.
     */
    void updateScanStatus(boolean isScanning, boolean isBle) {
        if (barDefaultSeacher != null) {     //只有视图已绑定时才更新
            barDefaultSeacher.setVisibility(isScanning ? View.VISIBLE : View.GONE);
            tvDefaultSeacherTip.setVisibility(isScanning ? View.VISIBLE : View.GONE);
        }
        if (isScanning) {
            mBluetoothDeviceAdapter.getData().clear();
            mBluetoothDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called for each discovered device, and for the connected device when a scan starts, so that
     * the connected device stays in the list.
     */
    void deviceFound(BluetoothDevice device) {
        Log.e(tag, "add by deviceFound-------" + device.getName());
        mBluetoothDeviceAdapter.addDevice(device);
    }

    /**
     * The refresh icon restarts the scan; the controller also adds the connected device back into
     * the list.
     */
    @OnClick(R.id.top_right_view)
    public void onScanClick() {
        mBluetoothConnectController.startScan();
    }

    @OnClick(R.id.top_left_view)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private long firstClick;
    private long space = 2000;

    /**
     * Finishes any open `MainActivity` when `isAimate` is true, or any open `BtMateMainActivity`
     * when it is false. In both cases it then starts a new `MainActivity` and closes this screen.
     */
    private void toMainActivity(boolean isAimate) {
        if (isAimate) {
            if (ActivityManager.getInstance().findActivtyByName(MainActivity.class.getName()) != null)
                ActivityManager.getInstance().findActivtyByName(MainActivity.class.getName()).finish();
        } else {
            if (ActivityManager.getInstance().findActivtyByName(BtMateMainActivity.class.getName()) != null)
                ActivityManager.getInstance().findActivtyByName(BtMateMainActivity.class.getName()).finish();
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
