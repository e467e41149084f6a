/*
 * Sets up app-wide services when the process starts, and reacts to Bluetooth device events once
 * init() has registered the listener. onCreate brings up the database library, crash reporting,
 * the context and toast helpers, activity tracking, the Wi-Fi broadcast receiver and the skin
 * manager. The listener starts the AI manager on connect and releases it on disconnect. On an
 * alarm it pauses playback, stops speech and shows a dialog whose button asks the device to stop
 * the alarm. The shouldResume flag carries the "was playing" state from the alarm notification to
 * the alarm stop, so music restarts there.
 */
package com.vellenia.aimate;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.component.ActivityManager;
import com.jieli.component.Logcat;
import com.jieli.component.base.Jl_BaseActivity;
import com.jieli.component.network.WifiHelper;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;
import com.vellenia.aimate.ai.AiManager;
import com.vellenia.aimate.alarm.AlarmBean;
import com.vellenia.aimate.bean.SpeechRecord;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.bean.AlarmListInfo;
import com.vellenia.aimate.music.detail.MusicDetailActivity;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.utils.ContextUtil;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

import skin.support.SkinCompatManager;
import skin.support.app.SkinCardViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

public class MainApplication extends Application {
    /**
     * Assigned in onCreate; getApplication() returns null before that point.
     */
    private static MainApplication mInstance;
    /**
     * The single alarm dialog on screen, if any; each new notification dismisses it and builds a
     * replacement.
     */
    private Jl_Dialog alarmDialog;

    private BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        // Set when an alarm interrupts playback in mode 0 and cleared when it is used, so
        // onAlarmStop resumes playback only once per alarm.
        private boolean shouldResume = false;

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            if (status == BluetoothConstant.CONNECT_STATE_DISCONNECT) {
                AiManager.getInstance().release();
            } else if (status == BluetoothConstant.CONNECT_STATE_CONNECTED) {
                Logcat.e("sen"," device info is null-->"+(BluetoothClient.getInstance().getDeviceInfo()==null));
                // The AI manager starts only when device info is known, the device is not an StSdk
                // device, and no mandatory upgrade is pending for it.
                if (BluetoothClient.getInstance().getDeviceInfo()!=null&&!BluetoothClient.getInstance().getDeviceInfo().isStSdk() && !DeviceStatusManager.getInstance().isMandatoryUpgrade(device)) {
                    AiManager.getInstance().init();
                }
            }
        }

        @Override
        public void onAlarmStop() {
            super.onAlarmStop();
            if (alarmDialog != null && alarmDialog.isShow()) {
                alarmDialog.dismiss();
            }
            // Example: music is playing in mode 0 when the alarm fires, so shouldResume becomes
            // true; the next stop calls play() and resets the flag.
            if (shouldResume) {
                shouldResume = false;
                PlayControlImpl.getInstance().play(); // 播放
            }
            // The player's onStart also runs for StSdk devices, or when the music detail screen is
            // on top, undoing the onPause done at notify time.
            if (BluetoothClient.getInstance().getDeviceInfo().isStSdk() || ActivityManager.getInstance().getTopActivity() instanceof MusicDetailActivity) {
                PlayControlImpl.getInstance().onStart();
            }
        }

        @Override
        public void onAlarmNotify(AlarmListInfo alarmListInfo) {
            if (alarmDialog != null && alarmDialog.isShow()) {
                alarmDialog.dismiss();
            }
            // Reset first so that a flag from an earlier alarm that never reached onAlarmStop does
            // not resume playback by mistake.
            shouldResume = false;
            // Only playback in mode 0 is remembered for resuming; in any other mode playback is
            // paused here and left paused.
            if (PlayControlImpl.getInstance().getMode() == 0 && PlayControlImpl.getInstance().isPlay()) {
                shouldResume = true;
            }
            PlayControlImpl.getInstance().pause();
            PlayControlImpl.getInstance().onPause();
            // Speech is only stopped for non-StSdk devices, which are the same devices for which
            // the AI manager was started on connect.
            if (!BluetoothClient.getInstance().getDeviceInfo().isStSdk()) {
                // 停止语音
                if (AiManager.getInstance().getSpeechAiHandler() != null) {
                    AiManager.getInstance().getSpeechAiHandler().stopAsr();
                    AiManager.getInstance().getSpeechAiHandler().stopTts();
                }
            }

            // One alarm name per line; for example, alarms "A" and "B" give "A\nB\n".
            StringBuilder content = new StringBuilder();
            for (AlarmBean bean : alarmListInfo.getAlarmBeans()) {
                content.append(bean.getName());
                content.append("\n");
            }
            alarmDialog = Jl_Dialog.builder()
                    .title(getString(R.string.alarm_running))
                    .cancel(true)
                    .right(getString(R.string.stop_alarm))
                    .content(content.toString())
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment dialog) {
                            BluetoothClient.getInstance().stopAlarm(new CommandCallback() {
                                @Override
                                public void onCommandResponse(CommandBase command) {
                                    // A status of 0 counts as success and runs the normal stop
                                    // handling. Any other status goes through the error path with
                                    // a null error, so the user sees the same failure toast.
                                    if (command.getStatus() == 0) {
                                        onAlarmStop();
                                    } else {
                                        onErrCode(null);
                                    }
                                }

                                @Override
                                public void onErrCode(BaseError error) {
                                    ToastUtil.showToastShort(R.string.alarm_stop_failed);
                                }
                            });
                        }
                    }).build();
            // The dialog needs a support fragment manager, so it is only shown over a
            // Jl_BaseActivity. Otherwise it is built but never shown, though playback stays
            // paused.
            if (ActivityManager.getInstance().getCurrentActivity() instanceof Jl_BaseActivity) {
                Jl_BaseActivity activity = (Jl_BaseActivity) ActivityManager.getInstance().getCurrentActivity();
                alarmDialog.show(activity.getSupportFragmentManager(), "alarm_tag");
            }
        }
    };

    public static MainApplication getApplication() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
        // during the rest of startup.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The database library is initialised first so later startup code can use it.
        LitePal.initialize(this);
        CrashReport.initCrashReport(getApplicationContext(), BuildConfig.BUGLY_ID, false);
        ContextUtil.setContext(this);
        ToastUtil.init(this);
        mInstance = this;
        ActivityManager.init(this);
        WifiHelper.getInstance(this).registerBroadCastReceiver(this);
        initSkin();
    }

    /**
     * Builds a version-1 database with the given name, mapping only SpeechRecord, and switches the
     * database library over to it.
     */
    private void createDb(String name) {
        LitePalDB litePalDB = new LitePalDB(name, 1);
        litePalDB.addClassName(SpeechRecord.class.getName());
        LitePal.use(litePalDB);
    }

    /**
     * Binds the media player service and subscribes the alarm and connection callback; none of the
     * callback logic runs until this is called.
     */
    public void init() {
        JL_MediaPlayerServiceManager.getInstance().bindService();
        BluetoothClient.getInstance().registerEventListener(callback);
    }

    /**
     * Skin inflaters are added before the skin loads so that material and card views are themed;
     * status-bar colouring is turned off.
     */
    private void initSkin() {
        SkinCompatManager.withoutActivity(this)
                .addInflater(new SkinMaterialViewInflater())
                .addInflater(new SkinCardViewInflater())
                .setSkinStatusBarColorEnable(false)
                .loadSkin("blue", 1);
    }
}
