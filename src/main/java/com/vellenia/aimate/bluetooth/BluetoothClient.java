/*
 * Wraps one JL_BluetoothManager connection behind a lazily created singleton that configures the
 * SDK, starts fastConnect and registers its own event listener when it is built. Device state
 * arrives through that listener and through setDeviceInfo. setDeviceInfo builds a DeviceInfo
 * snapshot, and later events then update it field by field. isConnected and the feature checks
 * read that snapshot. Outgoing commands go through sendCommandAsync, which resends a command on
 * status 3 before handing the result to the caller. System-info queries are wrapped in
 * GetSysCommandCallback so their attributes also reach the listeners held by callbackManager.
 */
package com.vellenia.aimate.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;

import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.Logcat;
import com.jieli.component.utils.HandlerManager;
import com.jieli.component.utils.ToastUtil;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.PathData;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.jlAI.util.Debug;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.bean.BatteryInfo;
import com.vellenia.aimate.bluetooth.bean.FileFormatInfo;
import com.vellenia.aimate.bluetooth.bean.MusicNameInfo;
import com.vellenia.aimate.bluetooth.bean.MusicStatusInfo;
import com.vellenia.aimate.bluetooth.bean.VolumeInfo;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.tipdialog.RadioAnimView;
import com.vellenia.aimate.utils.ContextUtil;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import java.util.List;

public class BluetoothClient {

    /**
     * Scan duration passed to scan by startScan: 20 * 1000 = 20000.
     */
    private static final int SCAN_TIME = 20*1000;
    /**
     * Null until setDeviceInfo runs. Each setDeviceInfo call replaces it with a new object, while
     * event handlers update it in place. isConnected treats null as not connected.
     */
    private DeviceInfo deviceInfo;
    private String tag = BluetoothClient.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance cannot publish a partly built instance
     * to another thread.
     */
    private static volatile BluetoothClient mInstance = null;
    /**
     * Built-in listener that the constructor registers. It turns connection changes into toasts
     * and local playback changes, and copies music, battery, volume, format and function updates
     * into deviceInfo. Field initializers run before the constructor body, so both this and
     * callbackManager exist when the constructor registers it.
     */
    private BluetoothEventCallbackImpl mBluetoothEventCallback = new BluetoothEventCallbackImpl() {

        private String tag = BluetoothEventCallbackImpl.class.getSimpleName();

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            Debug.e(tag, "-----------onConnection--------  device=" + device.getName() + "\tstatus" + status);


            // On disconnect the app's own media player, when one exists, is paused and gives up
            // audio focus before the toast is shown.
            if(JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer()!=null&& status == BluetoothConstant.CONNECT_STATE_DISCONNECT){
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().abandonAudioFocus();
            }

            // A disconnect also dismisses the RadioAnimView overlay.
            if(status==BluetoothConstant.CONNECT_STATE_DISCONNECT){
                ToastUtil.showToastShort(R.string.bt_connect_disconnected);
                RadioAnimView.getInstance().dismissView();

            }else if(status==BluetoothConstant.CONNECT_STATE_CONNECTED){
                ToastUtil.showToastShort(R.string.bt_connect_successed);
                // isRtcEnable reads the mask of whatever DeviceInfo is held at this moment, so it
                // is false while deviceInfo is still null.
                if(isRtcEnable()){
                    syncTime();
                }
                // Requests public system info with argument 64. Because GetSysCommandCallback gets
                // a null caller callback, the result goes only to the registered listeners through
                // handlerAttrChange.
                sendCommandAsync(CommandBuilder.buildGetPublicSysInfoCmd(64), new GetSysCommandCallback(null));
            }else if (status==BluetoothConstant.CONNECT_STATE_FAILED){
                ToastUtil.showToastShort(R.string.bt_connect_failed);
            }

        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
            Debug.e(tag, "-----------CommandBase--------  cmd=" + cmd);
            // Null commands are dropped; non-null ones are only logged above.
            if (null == cmd) return;

        }

        @Override
        public void onMusicNameChange(MusicNameInfo musicNameRes) {
            // This handler, and the battery, file format and music status handlers, skip DeviceInfo
            // while it is still null, as it is for events that come before setDeviceInfo.
            super.onMusicNameChange(musicNameRes);
            JL_Log.i(tag,musicNameRes.toString());
            if(getDeviceInfo()!=null){
                getDeviceInfo().setCluster(musicNameRes.getCluster());
            }
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo musicStatusRes) {
            super.onMusicStatusChange(musicStatusRes);
            JL_Log.i(tag,musicStatusRes.toString());
            if(getDeviceInfo()!=null){
                getDeviceInfo().setCurrentDevIndex(musicStatusRes.getCurrentDev());
            }
        }

        @Override
        public void onDeviceFunChange(byte devFun) {
            super.onDeviceFunChange(devFun);
            if(getDeviceInfo()!=null){
                getDeviceInfo().setDeviceFun(devFun);
            }

        }

        @Override
        public void onAuxStatusChange(boolean status) {
            super.onAuxStatusChange(status);
        }

        @Override
        public void onBatteryChange(BatteryInfo batteryInfo) {
            super.onBatteryChange(batteryInfo);
            if(getDeviceInfo()!=null){
                getDeviceInfo().setBattery(batteryInfo.getBattery());
            }
        }

        @Override
        public void onVolumeChange(VolumeInfo volumeInfo) {
            super.onVolumeChange(volumeInfo);
            if(getDeviceInfo()!=null){
                getDeviceInfo().setVolume(volumeInfo.getVolume());
            }
        }

        @Override
        public void onFileFormatChange(FileFormatInfo fileFormatInfo) {
            super.onFileFormatChange(fileFormatInfo);
            if(getDeviceInfo()!=null){
                getDeviceInfo().setFormat(fileFormatInfo.getFormat());
            }
        }

        @Override
        public void onAdapterStatus(boolean bEnabled, boolean bHasBle) {
            Debug.e(tag, "-----------onAdapterStatus--------  bEnabled=" + bEnabled + "\tbHasBle=" + bHasBle);
        }

        @Override
        public void onDiscoveryStatus(boolean bBle, boolean enableScan) {
            Debug.e(tag, "-----------onDiscoveryStatus--------  bBle=" + bBle + "\tbStart=" + enableScan);
        }

        @Override
        public void onDiscovery(BluetoothDevice device) {
            Debug.e(tag, "-----------BluetoothDevice--------  device=" + device.getName());
        }

        @Override
        public void onBondStatus(BluetoothDevice device, int status) {
            Debug.e(tag, "-----------onBondStatus--------  device=" + device.getName() + "\tstatus" + status);
        }

        @Override
        public void onA2dpStatus(BluetoothDevice device, int status) {
            Debug.e(tag, "-----------onA2dpStatus--------  device=" + device.getName() + "\tstatus" + status);
        }

        @Override
        public void onHfpStatus(BluetoothDevice device, int status) {
            Debug.e(tag, "-----------onHfpStatus--------  device=" + device.getName() + "\tstatus" + status);
        }

        @Override
        public void onSppStatus(BluetoothDevice device, int status) {
            Debug.e(tag, "-----------onSppStatus--------  device=" + device.getName() + "\tstatus" + status);
        }

        @Override
        public void onDeviceData(BluetoothDevice device, byte[] data) {
            // Logs the payload as hex; data must be non-null because its length is read.
            Debug.e(tag, "-----------onDeviceData--------  device=" + device.getName() + "\tdata" +  CHexConver.byte2HexStr(data,data.length));
        }

        @Override
        public void onDeviceVadEnd(BluetoothDevice device) {
            Debug.e(tag, "-----------onDeviceVadEnd--------  device=" + device.getName() );
        }

        // Voice data is ignored here and is not logged.
        @Override
        public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {

        }

        @Override
        public void onError(BaseError error) {
            Debug.e(tag, "-----------onError--------  error=" + error );
        }
    };
    /**
     * Holds the registered listeners; volume and attribute changes produced in this class are
     * passed out through it.
     */
    private CallbackManager callbackManager = new CallbackManager();

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Builds a fresh DeviceInfo from the target info response, so values set by earlier events are
     * replaced. Once this has run, isConnected can return true while a device is linked.
     */
    public void setDeviceInfo(TargetInfoResponse targetInfo) {
        this.deviceInfo = new DeviceInfo();
        deviceInfo.setVolume(targetInfo.getVolume());
        deviceInfo.setMaxVolume(targetInfo.getMaxVol());
        deviceInfo.setBattery(targetInfo.getQuantity());
        deviceInfo.setVersion(targetInfo.getVersionName());
        deviceInfo.setProtocolVersion(targetInfo.getProtocolVersion());
        deviceInfo.setType(targetInfo.getPlatform());
        deviceInfo.setLicense(targetInfo.getLicense());

        deviceInfo.setStSdk(targetInfo.isStSdk());

        // Protocol version codes below 21 get the mask ANDed with 0xffffb. This clears the bit
        // valued 4 that isRtcEnable tests, and also every bit above bit 19. For example, a mask of
        // 0x1F becomes 0x1B, so RTC reads as off and onConnection skips syncTime.
        if(deviceInfo.getProtocolVersionCode()<21){
            int mask = targetInfo.getFunctionMask();
            deviceInfo.setFuctionMask(mask&0xffffb);
        }
        else {
            deviceInfo.setFuctionMask(targetInfo.getFunctionMask());
        }
        // The current function from the response seeds the value that onDeviceFunChange later
        // overwrites.
        getDeviceInfo().setDeviceFun(targetInfo.getCurFunction());

        // A mandatory upgrade flag of 1 leaves the play controller untouched. Otherwise function 1
        // or 3 becomes the controller's mode, any other value keeps the previous mode, and refresh
        // runs in every case. For example, function 2 keeps the old mode but still refreshes.
        if(targetInfo.getMandatoryUpgradeFlag()!=1)
        {
            if(targetInfo.getCurFunction()==1) {
                PlayControlImpl.getInstance().updateMode((byte) 1);
            }else  if(targetInfo.getCurFunction()==3) {
                PlayControlImpl.getInstance().updateMode((byte) 3);
            }
            Logcat.e("sen","current--->"+(int) PlayControlImpl.getInstance().getMode());
            PlayControlImpl.getInstance().refresh();
        }

    }

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from building two instances, each of
     * which would configure the manager and register a listener.
     */
    public static BluetoothClient getInstance() {
        if (null == mInstance) {
            synchronized (BluetoothClient.class) {
                if (mInstance == null) {
                    mInstance = new BluetoothClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Building the instance configures the manager, switches Bluetooth on and starts fastConnect,
     * then registers the built-in listener.
     */
    private BluetoothClient() {
        configureBluetoothManager();
        registerEventListener(mBluetoothEventCallback);
    }
    /**
     * Asks the SDK manager directly; unlike isConnected, this does not need deviceInfo.
     */
    public BluetoothDevice getConnectedDevice(){
        return JL_BluetoothManager.getInstance(ContextUtil.getContext()).getConnectedDevice();
    }

    /**
     * Runs only from the constructor. After configure, it switches Bluetooth on and calls
     * fastConnect with these options in place.
     */
    private void configureBluetoothManager() {
        BluetoothOption option = new BluetoothOption();
        option.setPriority(0);
        option.setReconnect(true); //设置SDK自动回连，无需开发者操作回连
        option.setBleIntervalMs(500); //BLE 连接间隔
        option.setTimeoutMs(3000);//命令超时时间
        option.setMtu(512);//BLE MTU 值设定
        byte scanFilter[] = {
                (byte) 0x4A,
                (byte) 0x4C,
                (byte) 0x41,
                (byte) 0x49,
                (byte) 0x53,
                (byte) 0x44,
                (byte) 0x4B,
        };
        // Logs the filter bytes as hex.
        Logcat.e("sen", CHexConver.byte2HexStr(scanFilter, scanFilter.length));
        JL_Log.setLog(true);
        // The byte array becomes a String using the platform default charset, which is the form
        // setScanFilterData takes here.
        option.setScanFilterData(new String(scanFilter));
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).configure(option);
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).openOrCloseBluetooth(true);
        fastConnect();
    }

    /**
     * Clears both the SDK's device history and DeviceAddrManager's cached address.
     */
    public void clearHistoryDeviceRecord() {
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).clearHistoryDeviceRecord();
        DeviceAddrManager.getInstance().removeCacheBluetoothDeviceAddr();
    }

    public void fastConnect(){
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).fastConnect();
    }


    /**
     * 扫描周围符合设置的扫描过滤规则的设备（Configure传入的扫描过滤规则）。
     */
    public void startScan() {
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).scan(SCAN_TIME);
    }

    /**
     * 停止扫描，全局搜索都会根据这个接口停止扫描。
     */
    public void stopScan() {
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).stopScan();
    }

    /**
     * 连接到指定设备。
     */
    public void connectToDevice(BluetoothDevice device) {
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).connect(device);
    }

    /**
     * 断开连接。
     */

    public void disconnectDevice() {
        // Nothing happens when isConnected is false, including when a device is linked but
        // deviceInfo is still null. Otherwise DeviceAddrManager's history list and cached address
        // are cleared along with the link.
        if (isConnected()) {  //如果连接成功，断开连接。
            JL_BluetoothManager.getInstance(ContextUtil.getContext()).disconnect();
            DeviceAddrManager.getInstance().clearHistoryDeviceList();
            DeviceAddrManager.getInstance().removeCacheBluetoothDeviceAddr();
        }
    }

    /**
     * 注册蓝牙监听器。
     */
    public void registerEventListener(BluetoothEventCallbackImpl listener) {
        callbackManager.registerEventListener(listener);
    }

    /**
     * 注销蓝牙监听器。
     */
    public void unregisterEventListener(BluetoothEventCallbackImpl listener) {
        callbackManager.unregisterEventListener(listener);
    }

    /**
     * 回复设备命令
     */
    public void tryToResponse(CommandBase commandBase) {
        // Checks only the SDK's connected device, not deviceInfo; with no device the response is
        // dropped without notice.
        if (getConnectedDevice() != null) {
            JL_BluetoothManager.getInstance(ContextUtil.getContext()).sendCommandResponse(commandBase);
        }
    }

    /**
     * 发送设备命令
     */
    public void sendCommandAsync(CommandBase commandBase, int timeOut, CommandCallback cb) {
        // Wraps the caller's callback. A response with status 3 is resent after 500 ms, up to
        // three times, with the same timeout. Trace: a status 3 reply at times 0 schedules a
        // resend and times becomes 1; replies at times 1 and 2 resend again; a status 3 reply at
        // times 3 goes to cb. So one command is sent at most four times. Errors pass straight
        // through without a retry, and cb may be null.
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).sendCommandAsync(commandBase, timeOut, new CommandCallback() {

            private int times = 0;

            @Override
            public void onCommandResponse(CommandBase command) {
                if (3 == command.getStatus() && times < 3) {
                    // 重发时沿用本回调，以便累计重试次数
                    CommandCallback retryCallback = this;
                    // The resend is posted on the main handler, and times is incremented when it
                    // runs, not when it is scheduled.
                    HandlerManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            times++;
                            JL_BluetoothManager.getInstance(ContextUtil.getContext()).sendCommandAsync(commandBase, timeOut, retryCallback);
                        }
                    }, 500);
                    return;
                }
                if (cb != null) {
                    cb.onCommandResponse(command);
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                if (cb != null) {
                    cb.onErrCode(error);
                }
            }
        });
    }

    /**
     * Shorthand that uses a 2000 ms timeout.
     */
    public void sendCommandAsync(CommandBase commandBase, CommandCallback cb) {
        sendCommandAsync(commandBase, 2000, cb);
    }


    /**
     * 读取闹钟列表
     */
    public void readAlarmList(CommandCallback commandCallback) {
        // Wrapped in GetSysCommandCallback so the alarm list also reaches listeners as attributes.
        sendCommandAsync(CommandBuilder.buildGetAlarmCmd(), new GetSysCommandCallback(commandCallback));
    }


    /**
     * 删除闹钟
     */
    public void delAlarm(AttrBean alarm, CommandCallback commandCallback) {
        // Delete, set and stop alarm results go only to the caller's callback, and these calls do
        // not check isConnected.
        sendCommandAsync(CommandBuilder.buildDelAlarmCmd(alarm), commandCallback);
    }

    /**
     * 添加或者修改闹钟
     */
    public void addAndChangeAlarm(AttrBean alarm, CommandCallback commandCallback) {
        sendCommandAsync(CommandBuilder.buildSetAlarmCmd(alarm), commandCallback);
    }

    /**
     * 停止闹钟
     */
    public void stopAlarm(CommandCallback commandCallback) {
        sendCommandAsync(CommandBuilder.buildStopAlarmCmd(), commandCallback);
    }


    /***
     * 按百分比调整音量
     * */
    public void adjustVolmeByPer(int progress){
        // Maps a 0–100 percentage onto a maximum, truncating. Connected with a device max of 30,
        // progress 50 gives 15. Disconnected with a music stream max of 15, progress 50 gives 7.
        if (!isConnected()) {
            AudioManager audioManager = (AudioManager) ContextUtil.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*((progress/100f)));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
        }else {
            int currentVolume = (int) (deviceInfo.getMaxVolume()*((progress/100f)));
            adjustVolme(currentVolume);
        }

    }




    /**
     * 调整音量到指定大小
     */
    public void adjustVolme(int currentVolume) {
        // When not connected, the value goes to the phone's music stream and shows the system
        // volume UI; when connected, it is sent to the device.
        if (!isConnected()) {
            AudioManager audioManager = (AudioManager) ContextUtil.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
        } else {
            sendCommandAsync(CommandBuilder.buildSetVolumeCmd(currentVolume), new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase cmd) {
                    // Only status 0 publishes the change. Listeners then receive the requested
                    // level paired with the stored max. Other statuses and errors change nothing.
                    if (0 == cmd.getStatus()) {
                        callbackManager.handelVolumeChange(new VolumeInfo(getDeviceInfo().getMaxVolume(), currentVolume));
                    }
                }

                @Override
                public void onErrCode(BaseError error) {

                }
            });
        }

    }

    /**
     * 获取FM信息
     */
    public void getFmInfo(CommandCallback commandCallback) {
        // FM info request with argument 3, wrapped so its attributes reach listeners.
        sendCommandAsync(CommandBuilder.buildGetFmSysInfoCmd((byte) 3), new GetSysCommandCallback(commandCallback));
    }


    /**
     * 增大设备音量
     */
    public void adjustVolmeUp() {
        // When connected, raises by 6 capped at the device max, e.g. 28 with a max of 30 gives 30.
        // When not connected, the phone's volume moves up one system step.
        if (isConnected()) {
            int currentVolume = deviceInfo.getVolume();
            int maxVol = deviceInfo.getMaxVolume();
            int targetVolume = currentVolume + 6;
            targetVolume = targetVolume > maxVol ? maxVol : targetVolume;
            adjustVolme(targetVolume);
        } else {
            AudioManager audioManager = (AudioManager) ContextUtil.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }

    }

    /**
     * 减小设备音量
     */
    public void adjustVolmeDown() {
        // Lowers by 6 with a floor of 0, e.g. 4 gives 0. When not connected, the phone's volume
        // drops one step.
        if (isConnected()) {
            int currentVolume = deviceInfo.getVolume();
            int targetVolume = currentVolume - 6;
            targetVolume = targetVolume < 0 ? 0 : targetVolume;
            adjustVolme(targetVolume);
        } else {
            AudioManager audioManager = (AudioManager) ContextUtil.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }

    }

    /**
     * 获取公共系统信息
     */
    public void getSysInfoCmd() {
        if (isConnected()) {
            // getInstance() returns this same object once it exists, so the result reaches
            // listeners only, with no caller callback.
            getInstance().sendCommandAsync(CommandBuilder.buildGetPublicSysInfoCmd(), new GetSysCommandCallback(null));
        }
    }

    /**
     * 获取文件格式
     */
    public void getFileFormat(CommandCallback commandCallback) {
        // This and the query methods below send nothing when isConnected is false, and the
        // caller's callback is then never called.
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetBrowseFileTypeCmd(), new GetSysCommandCallback(commandCallback));
        }
    }

    /**
     * 获取设备音乐信息
     */
    public void getDeviceMucicInfo(CommandCallback commandCallback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetMusicSysInfoCmd(0x07), new GetSysCommandCallback(commandCallback));
        }

    }

    /**
     * 获取设备音乐状态
     */
    public void getDeviceMucicStatusInfo(CommandCallback commandCallback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetMusicStatusInfoCmd(), new GetSysCommandCallback(commandCallback));
        }
    }

    /**
     * 获取AUX设备状态
     */
    public void getAuxStatusInfo(CommandCallback commandCallback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetAuxPlayStatueCmd(), new GetSysCommandCallback(commandCallback));
        }

    }

    /**
     * 获取EQ值
     */
    public void getEqInfo(CommandCallback commandCallback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetEqValueCmd(), new GetSysCommandCallback(commandCallback));
        }
    }

    /**
     * 设置播放模式
     */
    public void deviceMusicSetPlaymode(JL_PlayMode jl_playMode, CommandCallback commandCallback) {

    }

    /**
     * 播放下一首
     */
    public void deviceMusicPlayNext(CommandCallback commandCallback) {
        // The playback commands below also return without calling the callback when not connected.
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildPlayNextCmd(), commandCallback);
        }
    }

    /**
     * 播放上一首
     */
    public void deviceMusicPlayPrev(CommandCallback commandCallback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildPlayPrevCmd(), commandCallback);
        }
    }

    /**
     * 播放音乐
     */
    public void deviceMusicPlay(CommandCallback commandCallback) {
        // Play and pause both send the same play-or-pause toggle, so the device's current state
        // decides which one happens.
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildPlayOrPauseCmd(), commandCallback);
        }

    }

    /**
     * 暂停播放音乐
     */
    public void deviceMusicPause(CommandCallback commandCallback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildPlayOrPauseCmd(), commandCallback);
        }
    }

    /**
     * 切换到下一个播放方式
     */
    public void deviceMusicNextPlaymode(CommandCallback commandCallback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildNextPlaymodeCmd(), commandCallback);
        }
    }


    /**
     * 请求设备拨打电话
     */
    public void callPhoneRequest(String phoneNumber) {
        // Sent without a connection check, with a callback that ignores both outcomes.
        sendCommandAsync(CommandBuilder.buildPhoneCallCmd(phoneNumber), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {

            }

            @Override
            public void onErrCode(BaseError baseError) {

            }
        });
    }

    /**
     * The restore commands and auxPlayOrPause send without checking isConnected. They pass the
     * caller's callback, which may be null, through the retry wrapper.
     */
    public void restore(CommandCallback callback){
        sendCommandAsync(CommandBuilder.buildRestoreCmd(), callback);
    }

    public void restorMode(CommandCallback callback){
        sendCommandAsync(CommandBuilder.buildRestoreModeCmd(), callback);
    }

    public void restorePlayPrev(CommandCallback callback){
        sendCommandAsync(CommandBuilder.buildRestorePlayPrevCmd(), callback);
    }

    public void restorePlayNext(CommandCallback callback){
        sendCommandAsync(CommandBuilder.buildRestorePlayNextCmd(), callback);
    }

    public void restorePlay(CommandCallback callback){
        sendCommandAsync(CommandBuilder.buildRestorePlayCmd(), callback);
    }

    public void restorPause(CommandCallback callback){
        sendCommandAsync(CommandBuilder.buildRestorePauseCmd(), callback);
    }

    public void auxPlayOrPause(CommandCallback commandCallback) {
        sendCommandAsync(CommandBuilder.buildAuxPlayOrPauseCmd(), commandCallback);
    }

    public void startFileBrowse(){

        PathData pathData = new PathData();
        pathData.setReadNum((byte) 10); //每次获取列表的数量
        // Uses the first online device, and sends nothing while none is listed. Reads 10 entries
        // per request, starting at index 1.
        if (FileBrowseManager.getInstance().getOnlineDev().isEmpty()) return;
        // The first online device is cast to SDCardBean to read its handle.
        pathData.setDevHandler(((SDCardBean) FileBrowseManager.getInstance().getOnlineDev().get(0)).getDevHandler());
        pathData.setStartIndex((short) 1);

        // The send result is ignored.
        sendCommandAsync(CommandBuilder.buildSendPathDataCmd(pathData), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase baseCmd) {

            }

            @Override
            public void onErrCode(BaseError baseError) {

            }
        });
    }


    public void startTtsPlay(){
        // Sends only when deviceInfo exists and its protocol version code is above 20, the same
        // range in which setDeviceInfo keeps the full function mask. No callback is passed, which
        // the retry wrapper allows.
        if(deviceInfo!=null) {
            if(deviceInfo.getProtocolVersionCode()>20) {
                sendCommandAsync(CommandBuilder.buildPushStartTtsCmd(), null);
            }
        }
    }


    /**
     * 同步时间
     */
    @SuppressLint("WrongConstant")
    public void syncTime() {
        // Any response, whatever its status, triggers an alarm list read with no caller callback,
        // so the alarms reach listeners only. An error is just logged and no alarm read follows.
        sendCommandAsync(CommandBuilder.buildSyncTimeCmd(), 2000, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
                readAlarmList(null);
            }

            @Override
            public void onErrCode(BaseError baseError) {
                Debug.e(tag, "-getSysInfoCmd- error : " + baseError.toString());
            }
        });
    }


    public boolean isConnected() {
        // Needs both an SDK-connected device and a DeviceInfo snapshot, so it is false between the
        // link coming up and setDeviceInfo running.
        return JL_BluetoothManager.getInstance(ContextUtil.getContext()).getConnectedDevice() != null && (deviceInfo != null);
    }

    public boolean isMusicEnable(){

        // Each feature check tests one bit of the function mask: 1 Bluetooth, 2 music, 4 RTC, 8
        // AUX and 0x10 FM. For example, a mask of 0x0B reports Bluetooth, music and AUX.
        // isConnected is checked first, so the mask is never read without a DeviceInfo.
        return isConnected() && ((getInstance().getDeviceInfo().getFuctionMask() & 2) == 2);
    }

    public boolean isAuxEnable(){

        return isConnected() && ((getInstance().getDeviceInfo().getFuctionMask() & 8) == 8);
    }

    public boolean isBtEnable(){

        return isConnected() && ((getInstance().getDeviceInfo().getFuctionMask() & 1) == 1);
    }

    public boolean isRtcEnable(){

        return isConnected() && ((getInstance().getDeviceInfo().getFuctionMask() & 4) == 4);
    }


    public boolean isFmEnable(){
        return isConnected() && ((getInstance().getDeviceInfo().getFuctionMask() & 0x10)==16);
    }

    public boolean isEqEnable(){

        // EQ has no mask bit here; it needs only a connection.
        return isConnected();
    }


    /**
     * Lets the caller see the response first. Then, on status 0, the function and attribute list
     * go to callbackManager.handlerAttrChange. Only GetSysInfoCmd commands may be wrapped, because
     * status 0 responses are cast to that type.
     */
    private class GetSysCommandCallback implements CommandCallback {

        private CommandCallback commandCallback;

        public GetSysCommandCallback(CommandCallback commandCallback) {
            this.commandCallback = commandCallback;
        }

        @Override
        public void onCommandResponse(CommandBase cmd) {
            if (commandCallback != null) {
                commandCallback.onCommandResponse(cmd);
            }
            if (0 == cmd.getStatus()) {
                GetSysInfoCmd getSysInfoCmd = (GetSysInfoCmd) cmd;
                if (getSysInfoCmd.getStatus() == 0) {
                    SysInfoResponse response = getSysInfoCmd.getResponse();
                    List<AttrBean> list = response.getAttrs();
                    callbackManager.handlerAttrChange(response.getFunction(), list);
                }else {
                    Logcat.e("sen",cmd.toString());
                }

            }
        }

        @Override
        public void onErrCode(BaseError error) {
            // Errors reach only the wrapped callback; listeners get nothing.
            if (commandCallback != null) {
                commandCallback.onErrCode(error);
            }
        }
    }
}
