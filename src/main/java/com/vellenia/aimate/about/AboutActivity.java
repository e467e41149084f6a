/*
 * Shows the app version, the connected device's firmware version and a list of function rows, and
 * lets the user start a firmware upgrade from that list. onCreate binds views, reads the connected
 * device, builds the list and registers a Bluetooth event listener that onDestroy removes again.
 * onResume and every connection event other than "connecting" refresh the version text and the
 * list. Tapping the firmware-update row hands mIUpgradeCallback to FirmwareUpgradeManager, and its
 * callbacks drive a single progress dialog kept in mAlertDialog. When the screen is destroyed, the
 * upgrade is cancelled and the manager released.
 */
package com.vellenia.aimate.about;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.JLTuringAi.utils.TimeFormat;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.ActivityManager;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.component.utils.ToastUtil;
import com.vellenia.aimate.R;
import com.vellenia.aimate.about.AboutAdapter.AboutItem;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.vellenia.aimate.home.MainActivity;
import com.vellenia.aimate.ui.base.BaseActivity;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;
import com.vellenia.btmate.BtMateMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AboutActivity extends BaseActivity {
    /**
     * Intent extra key; a value of 1 makes onCreate show a long toast about a forced upgrade, and
     * a missing extra reads as 0 so nothing is shown.
     */
    public static final String KEY_UPDATE_STATUS = "update_status";
    @BindView(R.id.top_left_view)
    ImageView topLeftView;
    @BindView(R.id.top_right_view)
    ImageView topRightView;
    @BindView(R.id.top_center_tv)
    TextView topCenterTv;
    @BindView(R.id.top_center_view)
    LinearLayout topCenterView;
    @BindView(R.id.top_center_layout)
    RelativeLayout topCenterLayout;

    @BindView(R.id.about_logo)
    ImageView aboutLogo;
    @BindView(R.id.about_version_tv)
    TextView aboutVersionTv;
    @BindView(R.id.about_firmware_version_tv)
    TextView firmwareVersionTv;

    @BindView(R.id.about_function_view)
    RecyclerView mFunctionView;
    private AboutAdapter mAboutAdapter;
    private AlertDialog mAlertDialog;

    /**
     * Last device read from BluetoothClient, or null when none is connected; updateVersionUI and
     * updateFunctionView re-read it so it follows connection changes.
     */
    BluetoothDevice mConnectedDevice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            if (getIntent().getIntExtra(KEY_UPDATE_STATUS, 0) == 1) {
                ToastUtil.showToastLong("设备需要强制升级！");
            }
        }
        mConnectedDevice = BluetoothClient.getInstance().getConnectedDevice();
        initUI();
        initFunctionView();
        // Registered after the views and adapter exist, so a connection event can refresh them;
        // onDestroy unregisters this same instance.
        BluetoothClient.getInstance().registerEventListener(mBluetoothEventCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume because the device can connect or disconnect while another
        // screen is in front.
        updateVersionUI();
        updateFunctionView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BluetoothClient.getInstance().unregisterEventListener(mBluetoothEventCallback);
        dismissUpdateDialog();
        // Any upgrade started from this screen is cancelled when it closes, and the manager is
        // released afterwards.
        FirmwareUpgradeManager.getInstance().cancelOTA();
        FirmwareUpgradeManager.getInstance().release();
    }

    @OnClick(R.id.top_left_view)
    public void leftViewClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When this is the last cached activity, finishing alone would leave no screen, so a start
        // screen is opened first: the connection screen if no device is connected,
        // BtMateMainActivity if the device info's isStSdk() is true, otherwise MainActivity.
        if (ActivityManager.getInstance().getCacheActivitySize() <= 1) {
            startActivity(BluetoothClient.getInstance().getConnectedDevice() == null ?
                    new Intent(getApplicationContext(), BluetoothConnectActivity.class)
                    : BluetoothClient.getInstance().getDeviceInfo().isStSdk() ?
                    new Intent(getApplicationContext(), BtMateMainActivity.class)
                    : new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    private void initUI() {
        topCenterView.setVisibility(View.GONE);
        topCenterTv.setVisibility(View.VISIBLE);
        topCenterTv.setText(getString(R.string.about));
        topRightView.setVisibility(View.GONE);
        topLeftView.setVisibility(View.VISIBLE);
        topLeftView.setImageResource(R.mipmap.ic_back);
        aboutLogo.setImageResource(R.mipmap.about_logo);
    }

    private void updateVersionUI() {
        try {
            String packageName = getPackageName();
            String versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
            String appVersion = String.format(getString(R.string.app_version_name), versionName);
            aboutVersionTv.setText(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mConnectedDevice = BluetoothClient.getInstance().getConnectedDevice();
        // The firmware text is shown only when device info exists and its version name is
        // non-empty; if a device is connected but has no info, the view's visibility is left as it
        // was.
        if (mConnectedDevice != null) {
            TargetInfoResponse response = DeviceStatusManager.getInstance().getDeviceInfo(mConnectedDevice);
            if (response != null) {
                String versionName = response.getVersionName();
                if (!TextUtils.isEmpty(versionName)) {
                    String firmwareVersion = String.format(getString(R.string.firmware_version_name), versionName);
                    firmwareVersionTv.setVisibility(View.VISIBLE);
                    firmwareVersionTv.setText(firmwareVersion);
                }
            }
        } else {
            firmwareVersionTv.setVisibility(View.GONE);
        }
    }

    private void initFunctionView() {
        // Vertical list with a divider of height 1 in the rc_decoration colour; setHasFixedSize
        // tells RecyclerView that its own size does not depend on adapter content.
        mFunctionView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        mFunctionView.addItemDecoration(new CommonDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL, R.color.rc_decoration, 1));
        mFunctionView.setHasFixedSize(true);
        updateFunctionView();
    }

    private void updateFunctionView() {
        mConnectedDevice = BluetoothClient.getInstance().getConnectedDevice();
        List<AboutItem> list = updateFunctionList();
        // The first call creates the adapter and attaches the click listener. Later calls replace
        // the data only when the row count no longer matches the connection state: one row while a
        // device is connected, or more than one row with none connected. Otherwise the current
        // rows are kept.
        if (null == mAboutAdapter) {
            mAboutAdapter = new AboutAdapter(list);
            mFunctionView.setAdapter(mAboutAdapter);
            mAboutAdapter.setOnItemClickListener(mOnItemClickListener);
        } else {
            if (mAboutAdapter.getData().size() == 1 && mConnectedDevice != null) {
                mAboutAdapter.setNewData(list);
            } else if (mAboutAdapter.getData().size() > 1 && mConnectedDevice == null) {
                mAboutAdapter.setNewData(list);
            }
        }
    }

    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Rows without an icon are ignored, and updateFunctionList turns the icon off for the
            // check-update row, so in practice only the firmware-update row starts an upgrade.
            if (null == mAboutAdapter) return;
            AboutItem item = mAboutAdapter.getItem(position);
            if (item == null) return;
            if (!item.isShowIcon()) return;
            String name = item.getItemName();
            if (getString(R.string.check_update).equals(name)) {
                // App update check has no action here
            } else if (getString(R.string.firmware_update).equals(name)) {
                FirmwareUpgradeManager.getInstance().startOTA(mIUpgradeCallback);
            }
        }
    };

    /**
     * All callbacks share one dialog: onStartOTA creates or retitles it, onProgress rewrites its
     * message, onStopOTA marks success and lets the user dismiss it, and onCancelOTA and onError
     * close it.
     */
    private IUpgradeCallback mIUpgradeCallback = new IUpgradeCallback() {
        @Override
        public void onStartOTA() {
            JL_Log.w(TAG, "firmware upgrade start...");
            showUpdateDialog("开始升级");
            // Media playback is paused while the upgrade runs, if a player exists.
            if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer() != null) {
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
            }
        }

        @Override
        public void onProgress(float progress) {
            JL_Log.i(TAG, "firmware upgrade progress : " + progress);
            // Progress is printed with one decimal in the default locale, for example 42.37
            // becomes "42.4" (or "42,4" where a comma is the decimal mark). The total time is cast
            // to int before TimeFormat formats it.
            showUpdateDialog("升级进度：" + String.format(Locale.getDefault(), "%.1f", progress)
                    + "%\n升级时间 : " + TimeFormat.getHHMMSSFormatValue((int) FirmwareUpgradeManager.getInstance().getTotalTime()));
        }

        @Override
        public void onStopOTA() {
            JL_Log.w(TAG, "firmware upgrade end.");
            showUpdateDialog("升级进度 :100% \n升级时间 : " + TimeFormat.getHHMMSSFormatValue((int) FirmwareUpgradeManager.getInstance().getTotalTime()));
            // The dialog is kept after success rather than dismissed, so the next onStartOTA
            // reuses it and showUpdateDialog restores its title.
            if (null != mAlertDialog) {
                mAlertDialog.setTitle("升级成功");
                mAlertDialog.setCancelable(true);
            }
        }

        @Override
        public void onCancelOTA() {
            JL_Log.e(TAG, "firmware upgrade cancel.");
            ToastUtil.showToastLong("用户取消升级");
            dismissUpdateDialog();
        }

        @Override
        public void onError(BaseError error) {
            JL_Log.e(TAG, "firmware upgrade occur a error : " + error + " \n升级时间 : " + TimeFormat.getHHMMSSFormatValue((int) FirmwareUpgradeManager.getInstance().getTotalTime()));
            ToastUtil.showToastLong("升级出错:" + (null == error ? "" : error.getMessage()));
            dismissUpdateDialog();
            // Device needs to be reconnected after this error
            if (error != null && error.getSubCode() == BluetoothConstant.SUB_ERR_RECONNECT) {
                Intent intent = new Intent(AboutActivity.this, BluetoothConnectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    };

    private List<AboutItem> updateFunctionList() {
        List<AboutItem> list = new ArrayList<>();
        String[] array;
        // The row set is chosen by isConnected(), not by mConnectedDevice.
        if (BluetoothClient.getInstance().isConnected()) {
            array = getResources().getStringArray(R.array.about_function_list_whit_device);
        } else {
            array = getResources().getStringArray(R.array.about_function_list_no_device);
        }

        for (String name : array) {
            AboutItem item = new AboutItem();
            item.setItemName(name);

            // Rows are matched against localized string resources. Check-update gets a fixed "up
            // to date" value and no icon, firmware-update shows the device version with an icon,
            // and any other name keeps only its name.
            if (getString(R.string.check_update).equals(name)) {
                item.setValue("已是最新版本");
                item.setShowIcon(false);
            } else if (getString(R.string.firmware_update).equals(name)) {
                item.setValue(BluetoothClient.getInstance().getDeviceInfo().getVersion());
                item.setShowIcon(true);
            }
            list.add(item);
        }
        return list;
    }

    private void showUpdateDialog(String message) {
        // The first call builds a dialog that cannot be cancelled. Later calls reuse it, and only
        // the exact start message sent by onStartOTA resets the upgrade timer and puts back the
        // in-progress title that onStopOTA replaced.
        if (null == mAlertDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("升级中");
            builder.setMessage(message);
            builder.setCancelable(false);
            mAlertDialog = builder.create();
            mAlertDialog.setIcon(R.mipmap.ic_device_selected);
        } else {
            if (message.equals("开始升级")) {
                FirmwareUpgradeManager.getInstance().resetTotalTime();
                mAlertDialog.setTitle("升级中");
            }
            mAlertDialog.setMessage(message);
        }
        // The isDestroyed check keeps a late callback from showing the dialog on a destroyed
        // activity.
        if (!mAlertDialog.isShowing() && !isDestroyed()) {
            mAlertDialog.show();
        }
    }

    private void dismissUpdateDialog() {
        // The reference is cleared only when the dialog was showing, so the next upgrade builds a
        // fresh one; a hidden dialog is kept and reused.
        if (null != mAlertDialog && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }


    private BluetoothEventCallbackImpl mBluetoothEventCallback = new BluetoothEventCallbackImpl() {

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // The connecting state is skipped; connected and disconnected events refresh the
            // version text and the row list.
            if (status != BluetoothConstant.CONNECT_STATE_CONNECTING) {
                updateVersionUI();
                updateFunctionView();
            }
        }

    };

}
