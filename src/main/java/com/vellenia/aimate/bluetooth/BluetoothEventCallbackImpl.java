package com.vellenia.aimate.bluetooth;

import com.jieli.bluetooth.interfaces.bluetooth.BluetoothEventCallback;
import com.vellenia.aimate.bluetooth.bean.AlarmListInfo;
import com.vellenia.aimate.bluetooth.bean.BatteryInfo;
import com.vellenia.aimate.bluetooth.bean.Channel;
import com.vellenia.aimate.bluetooth.bean.EqInfo;
import com.vellenia.aimate.bluetooth.bean.FileFormatInfo;
import com.vellenia.aimate.bluetooth.bean.FmStatusInfo;
import com.vellenia.aimate.bluetooth.bean.MusicNameInfo;
import com.vellenia.aimate.bluetooth.bean.MusicStatusInfo;
import com.vellenia.aimate.bluetooth.bean.PlayModeInfo;
import com.vellenia.aimate.bluetooth.bean.VolumeInfo;

import java.util.List;

/**
 * Listener for BluetoothClient: the SDK events plus the device state decoded by CallbackManager.
 * Every method is empty; override what is needed. All calls come on the main thread.
 */
public class BluetoothEventCallbackImpl extends BluetoothEventCallback {

    /**
     * The playing track of the device changed (cluster and name).
     */
    public void onMusicNameChange(MusicNameInfo musicNameInfo) {
    }

    public void onMusicStatusChange(MusicStatusInfo musicStatusInfo) {
    }

    /**
     * Device play mode (AttrAndFunCode.PLAY_MODE_*).
     */
    public void onPlayModeChange(PlayModeInfo playModeInfo) {
    }

    /**
     * Device function: 0 BT, 1 music, 2 RTC, 3 line-in, 4 FM.
     */
    public void onDeviceFunChange(byte fun) {
    }

    public void onAuxStatusChange(boolean isPlay) {
    }

    public void onBatteryChange(BatteryInfo batteryInfo) {
    }

    public void onVolumeChange(VolumeInfo volumeInfo) {
    }

    public void onFileFormatChange(FileFormatInfo fileFormatInfo) {
    }

    public void onEqChange(EqInfo eqInfo) {
    }

    public void onFmStatusChange(FmStatusInfo fmStatusInfo) {
    }

    public void onFmChannelsChange(List<Channel> channels) {
    }

    public void onAlarmListChange(AlarmListInfo alarmListInfo) {
    }

    /**
     * Alarms that started ringing.
     */
    public void onAlarmNotify(AlarmListInfo alarmListInfo) {
    }

    public void onAlarmStop() {
    }
}
