/*
 * Fans Bluetooth SDK callbacks out to the registered BluetoothEventCallbackImpl listeners and
 * turns device attribute payloads into typed beans. The constructor registers sdkCallback with
 * JL_BluetoothManager, and each SDK event is forwarded with its arguments unchanged.
 * NotifySysInfoCmd commands are also routed through handlerAttrChange, which picks a decoder for
 * each function. Every decoder ends in dispatch, so decoding happens on the calling thread and
 * delivery happens on the main thread. Alarm lists are also written into BluetoothClient's current
 * DeviceInfo before listeners hear of them.
 */
package com.vellenia.aimate.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.NotifySysInfoCmd;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothEventCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.vellenia.aimate.alarm.AlarmBean;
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
import com.vellenia.aimate.utils.ContextUtil;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.jieli.bluetooth.constant.AttrAndFunCode.*;

/**
 * The one bridge from JL_BluetoothManager to the app's listeners. SDK events are passed on, and
 * device attributes (query answers and pushes) are decoded into the beans of the app-level events.
 * Listeners are called on the main thread, over a copy of the list, so they may unregister while
 * being called.
 */
public class CallbackManager {
    /**
     * Used for the file-format text and track names, whose payload bytes are decoded as UTF-8.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Copy-on-write, so dispatch can iterate on the main thread while register or unregister runs
     * on another thread.
     */
    private final List<BluetoothEventCallbackImpl> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper; dispatch posts here when it is called from any other thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * sdkCallback is set by an instance field initializer, so it is already built when this body
     * runs, even though it is declared further down.
     */
    public CallbackManager() {
        // Built inside BluetoothClient's constructor: BluetoothClient.getInstance() must not be used here.
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).registerBluetoothCallback(sdkCallback);
    }

    /**
     * Null and a listener already in the list are ignored, so registering the same listener twice
     * does not double its events.
     */
    public void registerEventListener(BluetoothEventCallbackImpl listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered, or null, changes nothing.
     */
    public void unregisterEventListener(BluetoothEventCallbackImpl listener) {
        listeners.remove(listener);
    }

    /**
     * Raises onVolumeChange for a bean built elsewhere, through the same main-thread dispatch as a
     * decoded volume attribute.
     */
    public void handelVolumeChange(VolumeInfo volumeInfo) {
        dispatch(l -> l.onVolumeChange(volumeInfo));
    }

    /**
     * Decodes the attributes of one function (layouts in AttrAndFunCode) and raises the events.
     */
    public void handlerAttrChange(byte function, List<AttrBean> attrs) {
        // A null list raises no events; an empty list loops zero times.
        if (attrs == null) return;
        for (AttrBean attr : attrs) {
            // Missing data becomes an empty array, so each length check below rejects it instead
            // of throwing. Types with no check see empty input: the file format becomes an empty
            // string and the FM channel list is empty.
            byte[] d = attr.getAttrData() == null ? new byte[0] : attr.getAttrData();
            // The function applies to every attribute in the list; attributes of a function not
            // handled here are dropped.
            switch (function) {
                case FUN_PUBLIC:
                    handlePublicAttr(attr.getType(), d);
                    break;
                case FUN_MUSIC:
                    handleMusicAttr(attr.getType(), d);
                    break;
                case FUN_RTC:
                    handleRtcAttr(attr);
                    break;
                case FUN_AUX:
                    // Byte 0 non-zero means playing; for example, 0x01 gives true.
                    if (attr.getType() == ATTR_AUX_STATUS && d.length >= 1) {
                        boolean play = d[0] != 0;
                        dispatch(l -> l.onAuxStatusChange(play));
                    }
                    break;
                case FUN_FM:
                    handleFmAttr(attr.getType(), d);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each case checks the minimum length its layout needs and returns without raising an event
     * when the data is shorter.
     */
    private void handlePublicAttr(byte type, byte[] d) {
        switch (type) {
            case ATTR_PUBLIC_BATTERY:
                if (d.length < 1) return;
                // Masked to unsigned, so 0xFF gives 255 rather than -1.
                BatteryInfo batteryInfo = new BatteryInfo(d[0] & 0xFF);
                dispatch(l -> l.onBatteryChange(batteryInfo));
                break;
            case ATTR_PUBLIC_VOLUME:
                if (d.length < 2) return;
                // Byte 1 is passed as the first constructor argument and byte 0 as the second; for
                // example, {0x08, 0x10} gives VolumeInfo(16, 8).
                VolumeInfo volumeInfo = new VolumeInfo(d[1] & 0xFF, d[0] & 0xFF);
                dispatch(l -> l.onVolumeChange(volumeInfo));
                break;
            case ATTR_PUBLIC_FUNCTION:
                if (d.length < 1) return;
                byte fun = d[0];
                dispatch(l -> l.onDeviceFunChange(fun));
                break;
            case ATTR_PUBLIC_EQ:
                if (d.length < 1) return;
                // Byte 0 is the mode and the rest are the gains; with only the mode byte, the
                // range is 1..1 and the gain array is empty.
                EqInfo eqInfo = new EqInfo(d[0], Arrays.copyOfRange(d, 1, Math.max(1, d.length)));
                dispatch(l -> l.onEqChange(eqInfo));
                break;
            case ATTR_PUBLIC_FILE_FORMAT:
                // The whole payload is the format text, and there is no length check.
                FileFormatInfo formatInfo = new FileFormatInfo(new String(d, UTF8));
                dispatch(l -> l.onFileFormatChange(formatInfo));
                break;
            default:
                // the storage list is handled by FileBrowseManager
                break;
        }
    }

    /**
     * Multi-byte fields are read in ByteBuffer's default big-endian order.
     */
    private void handleMusicAttr(byte type, byte[] d) {
        switch (type) {
            case ATTR_MUSIC_STATUS:
                // Ten bytes: a flag byte, two 4-byte ints and a final byte. Java evaluates the
                // constructor arguments left to right, so the buffer reads below follow that
                // layout in order.
                if (d.length < 10) return;
                ByteBuffer buf = ByteBuffer.wrap(d);
                MusicStatusInfo statusInfo = new MusicStatusInfo(buf.get() != 0, buf.getInt(), buf.getInt(), buf.get());
                dispatch(l -> l.onMusicStatusChange(statusInfo));
                break;
            case ATTR_MUSIC_NAME:
                if (d.length < 4) return;
                // The first 4 bytes are the cluster and the rest is the name; with exactly 4 bytes
                // the name is empty. For example, 00 00 01 02 gives cluster 258.
                MusicNameInfo nameInfo = new MusicNameInfo(ByteBuffer.wrap(d).getInt(), new String(d, 4, d.length - 4, UTF8));
                dispatch(l -> l.onMusicNameChange(nameInfo));
                break;
            case ATTR_MUSIC_PLAY_MODE:
                if (d.length < 1) return;
                PlayModeInfo playModeInfo = new PlayModeInfo(d[0]);
                dispatch(l -> l.onPlayModeChange(playModeInfo));
                break;
            default:
                break;
        }
    }

    /**
     * Takes the whole AttrBean because AlarmBean.fromAttrBean parses it; no length check is made
     * here.
     */
    private void handleRtcAttr(AttrBean attr) {
        switch (attr.getType()) {
            case ATTR_RTC_ALARM:
                AlarmListInfo listInfo = new AlarmListInfo(AlarmBean.fromAttrBean(attr));
                // The list is stored before dispatch so that listeners reading DeviceInfo see it.
                // When getDeviceInfo returns null, only the event is raised.
                DeviceInfo deviceInfo = BluetoothClient.getInstance().getDeviceInfo();
                if (deviceInfo != null) {
                    deviceInfo.setAlarmListInfo(listInfo);
                }
                dispatch(l -> l.onAlarmListChange(listInfo));
                break;
            case ATTR_RTC_ALARM_RING:
                // Ringing alarms go to the listeners but are not stored in DeviceInfo.
                AlarmListInfo ringing = new AlarmListInfo(AlarmBean.fromAttrBean(attr));
                dispatch(l -> l.onAlarmNotify(ringing));
                break;
            case ATTR_RTC_ALARM_STOP:
                dispatch(BluetoothEventCallbackImpl::onAlarmStop);
                break;
            default:
                break;
        }
    }

    private void handleFmAttr(byte type, byte[] d) {
        switch (type) {
            case ATTR_FM_STATUS:
                if (d.length < 5) return;
                FmStatusInfo fmStatusInfo = new FmStatusInfo();
                fmStatusInfo.setPlay(d[0] != 0);
                fmStatusInfo.setChannle(d[1]);
                // Bytes 2 and 3 are a big-endian frequency in tenths of MHz; for example, 0x03
                // 0x7A is 890, which gives 89.0.
                fmStatusInfo.setFreq((((d[2] & 0xFF) << 8) | (d[3] & 0xFF)) / 10f);
                fmStatusInfo.setMode(d[4]);
                dispatch(l -> l.onFmStatusChange(fmStatusInfo));
                break;
            case ATTR_FM_CHANNELS:
                List<Channel> channels = new ArrayList<>();
                // Three bytes per preset: the index, then a big-endian frequency. A trailing group
                // shorter than three bytes is ignored.
                for (int i = 0; i + 3 <= d.length; i += 3) {
                    int freq = ((d[i + 1] & 0xFF) << 8) | (d[i + 2] & 0xFF);
                    // 0xFFFF marks an empty slot and becomes -1; otherwise, for example, 0x04 0x1A
                    // is 1050, which gives 105.0.
                    channels.add(new Channel(d[i], freq == 0xFFFF ? -1 : freq / 10f));
                }
                dispatch(l -> l.onFmChannelsChange(channels));
                break;
            default:
                break;
        }
    }

    /**
     * Registered in the constructor; each callback forwards its arguments to the listeners
     * unchanged.
     */
    private final BluetoothEventCallback sdkCallback = new BluetoothEventCallback() {
        @Override
        public void onAdapterStatus(boolean bEnabled, boolean bHasBle) {
            dispatch(l -> l.onAdapterStatus(bEnabled, bHasBle));
        }

        @Override
        public void onDiscoveryStatus(boolean bBle, boolean bStart) {
            dispatch(l -> l.onDiscoveryStatus(bBle, bStart));
        }

        @Override
        public void onDiscovery(BluetoothDevice device) {
            dispatch(l -> l.onDiscovery(device));
        }

        @Override
        public void onBondStatus(BluetoothDevice device, int status) {
            dispatch(l -> l.onBondStatus(device, status));
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            if (status == BluetoothConstant.CONNECT_STATE_CONNECTED) {
                // The listeners read DeviceInfo as soon as they hear of the connection.
                BluetoothClient.getInstance().setDeviceInfo(DeviceStatusManager.getInstance().getDeviceInfo(device));
            }
            dispatch(l -> l.onConnection(device, status));
        }

        @Override
        public void onA2dpStatus(BluetoothDevice device, int status) {
            dispatch(l -> l.onA2dpStatus(device, status));
        }

        @Override
        public void onHfpStatus(BluetoothDevice device, int status) {
            dispatch(l -> l.onHfpStatus(device, status));
        }

        @Override
        public void onSppStatus(BluetoothDevice device, int status) {
            dispatch(l -> l.onSppStatus(device, status));
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
            // The raw command is dispatched before the decoded attribute events. Off the main
            // thread, both are posted to the same handler in that order, so listeners see
            // onDeviceCommand first either way.
            dispatch(l -> l.onDeviceCommand(device, cmd));
            if (cmd instanceof NotifySysInfoCmd) {
                NotifySysInfoCmd notify = (NotifySysInfoCmd) cmd;
                handlerAttrChange(notify.getParam().getFunction(), notify.getParam().getAttrs());
            }
        }

        @Override
        public void onDeviceData(BluetoothDevice device, byte[] data) {
            dispatch(l -> l.onDeviceData(device, data));
        }

        @Override
        public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
            dispatch(l -> l.onDeviceVoiceData(device, data));
        }

        @Override
        public void onDeviceVadEnd(BluetoothDevice device) {
            dispatch(l -> l.onDeviceVadEnd(device));
        }

        @Override
        public void onError(BaseError error) {
            dispatch(l -> l.onError(error));
        }

        @Override
        public void onMandatoryUpgrade() {
            dispatch(BluetoothEventCallbackImpl::onMandatoryUpgrade);
        }
    };

    /**
     * Wraps one listener call, so lambdas and method references such as
     * BluetoothEventCallbackImpl::onAlarmStop share one dispatch path.
     */
    private interface Call {
        void on(BluetoothEventCallbackImpl listener);
    }

    /**
     * On the main thread, the listeners are called at once over the list's snapshot. On any other
     * thread, the same call is posted and re-enters here on the main thread, so no listener runs
     * off it.
     */
    private void dispatch(Call call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (BluetoothEventCallbackImpl listener : listeners) {
                call.on(listener);
            }
        } else {
            // The re-entered call finds the main looper and takes the direct branch, so the call
            // is posted only once.
            mainHandler.post(() -> dispatch(call));
        }
    }
}
