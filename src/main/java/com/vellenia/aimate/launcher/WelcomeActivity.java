/*
 * Gates app start on permissions and GPS before opening the first real screen. onResume asks
 * PermissionManager to check the permission list. Its success callback either asks for GPS or
 * posts one delayed handler message, and its failure callback explains the denied permission and
 * links to settings. The handler keeps re-posting that message every LAUNCHER_TIME until the media
 * player service has a player, then opens the next screen and finishes. Both dialogs are fields
 * shared by their show and dismiss helpers, and onDestroy clears pending messages so no screen is
 * started after it.
 */
package com.vellenia.aimate.launcher;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jieli.JLTuringAi.utils.PreferencesHelper;
import com.jieli.component.Logcat;
import com.jieli.component.PermissionManager;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;
import com.vellenia.aimate.MainApplication;
import com.vellenia.aimate.ProductSelectActivity;
import com.vellenia.aimate.R;
import com.vellenia.aimate.home.MainActivity;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;
import com.vellenia.btmate.BtMateMainActivity;

/**
 * Splash screen. It requests permissions, requires GPS to be enabled, then waits for the media
 * player service before opening the home of the chosen product (BtMateMainActivity for type 2,
 * otherwise MainActivity), or the product choice when none is stored yet.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds for the first launch attempt and for each retry while the player is
     * missing.
     */
    private static final int LAUNCHER_TIME = 1000;
    private static final int MSG_TO_MAIN_ACTIVITY = 0x2222;
    private static final int MSG_TO_PRODUCT_ACTIVITY = 0x2223;
    private static final String TAG_AGREE = "user_agree";
    private static final String TAG = "WelcomeActivity";

    private PermissionManager mPermissionManager;
    private Jl_Dialog notifyDialog;
    private Jl_Dialog notifyGpsDialog;
    /**
     * Request code passed with the location settings screen.
     */
    private int CHECK_GPS_CODE = 8118;

    boolean isAgree = true;


    /**
     * Each message retries itself until the player exists. For example, if the player appears 2500
     * ms after scheduling, the checks at 1000 and 2000 ms re-post and the one at 3000 ms
     * navigates.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_TO_PRODUCT_ACTIVITY:
                        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer() == null) {
                            // 服务还没有初始化好，就再延迟一秒
                            handler.sendEmptyMessageDelayed(MSG_TO_PRODUCT_ACTIVITY, LAUNCHER_TIME);
                        } else {
                            toProductSelectActivity();
                        }
                        break;
                    case MSG_TO_MAIN_ACTIVITY:
                        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer() == null) {
                            // 服务还没有初始化好，就再延迟一秒
                            handler.sendEmptyMessageDelayed(MSG_TO_MAIN_ACTIVITY, LAUNCHER_TIME);
                        } else {
                            toMainActivity();
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        Logcat.e("onCreate", "onCreate 1");
        // mPermissions is set by its field initializer before onCreate runs, even though it is
        // declared lower in the class.
        mPermissionManager = new PermissionManager(mPermissions, this);
        mPermissionManager.setOnPermissionStateCallback(new PermissionManager.OnPermissionStateCallback() {
            @Override
            public void onSuccess() {
                Logcat.e(TAG, "onSuccess ");
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                // A null LocationManager skips the GPS check and goes straight on to scheduling.
                if (lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showNotifyGPSDialog();
                } else if (!handler.hasMessages(MSG_TO_MAIN_ACTIVITY) && !handler.hasMessages(MSG_TO_PRODUCT_ACTIVITY)) {
                    // Application init only runs once every permission is granted and GPS is on,
                    // and not again while a launch is pending.
                    // The first launch attempt follows after at least 1000 ms.
                    // With no product stored yet (first start) the product choice opens first.
                    MainApplication.getApplication().init();
                    // -1 is the default when no product type has been saved.
                    int type = PreferencesHelper.getSharedPreferences(getApplicationContext()).getInt("KEY_PRODUCT_TYPE", -1);
                    handler.sendEmptyMessageDelayed(type == -1 ? MSG_TO_PRODUCT_ACTIVITY : MSG_TO_MAIN_ACTIVITY, LAUNCHER_TIME);
                }
            }

            @Override
            public void onFailed(String permission, Intent intent) {
                Logcat.e(TAG, "showToPermissionSettingDialog ");
                showToPermissionSettingDialog(permission, intent);
            }
        });
    }

    private void initAgreementUi() {
        if (isAgree) return;

        findViewById(R.id.iv_launcher).setVisibility(isAgree ? View.VISIBLE : View.GONE);
        findViewById(R.id.agreement_layout).setVisibility(isAgree ? View.GONE : View.VISIBLE);
        ImageView ivLogo = (ImageView) findViewById(R.id.iv_user_agree_logo);
        ivLogo.setImageResource(R.mipmap.about_logo);
        TextView userAgreementText = (TextView) findViewById(R.id.user_agreement_text);
        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementText.getPaint().setAntiAlias(true);
        Button startButton = (Button) findViewById(R.id.start_button);
        startButton.setEnabled(false);
        CheckBox agreementCheckbox = (CheckBox) findViewById(R.id.agreement_checkbox);
        agreementCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                startButton.setEnabled(isChecked);
                PreferencesHelper.putBooleanValue(getApplication(), TAG_AGREE, isChecked);
                startButton.setBackground(getResources().getDrawable(isChecked ? R.drawable.bg_blue_gradient : R.drawable.bg_gray_gradient));
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.jieli.component.utils.PreferencesHelper.getSharedPreferences(getApplicationContext()).getBoolean(TAG_AGREE, false)) {
                    Intent intent = new Intent(WelcomeActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    startButton.setSelected(false);
                }
            }
        });

        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isAgree starts true, so the permission step runs unless it is set false.
        if (!isAgree) return;

        //添加判断防止回到app的时候重复弹框
        if (null != notifyDialog && notifyDialog.isShow()) return;

        // The outcome arrives through the callback registered in onCreate.
        mPermissionManager.onResume();
    }

    /**
     * 提示用户去设置中打开被拒绝的权限
     *
     * @param permission permission
     */
    private void showToPermissionSettingDialog(String permission, final Intent intent) {
        StringBuilder builder = new StringBuilder();
        builder.append("为了能正常的使用软件，请");
        // Paired permissions share one phrase; a permission not listed returns here and shows no
        // dialog.
        if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            builder.append("允许读写联系人");
        } else if (permission.equals(Manifest.permission.WRITE_CONTACTS)) {
            builder.append("允许读写联系人");
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            builder.append("允许使用麦克风");
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            builder.append("允许获取定位信息");
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            builder.append("允许获取定位信息");
        } else if (permission.equals(Manifest.permission.BLUETOOTH)) {
            builder.append("允许使用蓝牙");
        } else if (permission.equals(Manifest.permission.BLUETOOTH_ADMIN)) {
            builder.append("允许使用蓝牙");
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            builder.append("允许文件读写");
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            builder.append("允许文件读写");
        } else if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
            builder.append("允许使用修改手机设置");
        } else {
            return;
        }
        builder.append("操作路径为：");
        builder.append("设置>应用管理>" + getString(R.string.app_name) + ">权限");
        // The dialog is built once. Later calls only replace its text, so the right button keeps
        // opening the intent passed on the first call.
        if (null == notifyDialog) {
            notifyDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(builder.toString())
                    .left(getString(R.string.cancel))
                    .right(getString(R.string.to_setting))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment fragment) {
                            // Cancel closes the splash without starting anything.
                            finish();
                        }
                    }).rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment fragment) {
                            startActivity(intent);
                            // The field may already be null if dismissNotifyDialog ran.
                            if (notifyDialog != null) {
                                notifyDialog.dismiss();
                            }
                        }
                    }).build();
        } else {
            Logcat.e(TAG, builder.toString());
            if (null != notifyDialog.getBuilder()) {
                notifyDialog.getBuilder().content(builder.toString());
            }
        }
        // This guard prevents a second show while the dialog is already on screen.
        if (!notifyDialog.isShow()) {
            Logcat.e(TAG, builder.toString());
            notifyDialog.show(getSupportFragmentManager(), "request_permission");
        }
    }

    /**
     * The dialog is dismissed only when shown and the activity is alive. The field is cleared in
     * every case, so the next request builds a fresh dialog.
     */
    private void dismissNotifyDialog() {
        if (null != notifyDialog) {
            if (notifyDialog.isShow() && !isDestroyed()) {
                notifyDialog.dismiss();
            }
            notifyDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the manager can match the system's answer to its own request and fire the
        // callback.
        mPermissionManager.onRequestResult(requestCode, permissions, grantResults);
    }

    private void toMainActivity() {
        Logcat.e("SpeechAiManager", "BluetoothConnectActivity");
        int type = PreferencesHelper.getSharedPreferences(getApplicationContext()).getInt("KEY_PRODUCT_TYPE", -1);

        // Type 2 opens BtMateMainActivity; any other stored value opens MainActivity.
        startActivity(new Intent(this, type == 2 ? BtMateMainActivity.class : MainActivity.class));
        // Finishing removes the splash from the back stack.
        finish();
    }

    private void toProductSelectActivity() {
        Logcat.e("SpeechAiManager", "toProductSelectActivity");
        startActivity(new Intent(this, ProductSelectActivity.class));
        finish();
    }

    /**
     * The order here is the order handed to PermissionManager; the comments are kept as they
     * stand.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,//读取文件权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入文件权限
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_CONTACTS,//联系人
            Manifest.permission.WRITE_CONTACTS,//写联系人
    };

    @Override
    protected void onStop() {
        super.onStop();
        Logcat.e("onStop", "onStop 1");
        // The dialog object is kept, so on return onResume's isShow check passes and the
        // permission step runs again.
        if (null != notifyDialog && notifyDialog.isShow()) {
            notifyDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Without this the retry loop would keep re-posting and could start an activity after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // notifyGpsDialog is not dismissed here.
        dismissNotifyDialog();
        notifyDialog = null;
        super.onDestroy();
    }

    private void showNotifyGPSDialog() {
        if (null == notifyGpsDialog) {
            notifyGpsDialog = Jl_Dialog.builder()
                    .title(getString(R.string.tips))
                    .content(getString(R.string.open_gpg_tip))
                    .left(getString(R.string.exit))
                    .right(getString(R.string.to_setting))
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment fragment) {
                            // Exit dismisses first, then finishes and ends the whole process.
                            dismissNotifyGPSDialog();
                            finish();
                            System.exit(0);
                        }
                    })
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View view, DialogFragment fragment) {
                            dismissNotifyGPSDialog();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Returning from settings runs onResume, which starts the permission
                            // step again.
                            startActivityForResult(intent, CHECK_GPS_CODE);
                        }
                    })
                    .build();
        }
        if (!notifyGpsDialog.isShow()) {
            notifyGpsDialog.show(getSupportFragmentManager(), "notify_gps_dialog");
        }
    }

    private void dismissNotifyGPSDialog() {
        if (null != notifyGpsDialog) {
            if (notifyGpsDialog.isShow() && !isDestroyed()) {
                notifyGpsDialog.dismiss();
            }
        }
        // Cleared outside the check, so the next showNotifyGPSDialog always builds a new dialog.
        notifyGpsDialog = null;
    }
}
