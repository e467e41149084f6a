// Stand-in for the speaker hardware behind the SDK stand-in: one simulated AI speaker that holds
// its own state, answers every command CommandBuilder builds and pushes attribute changes and
// device commands the way the app expects. Public hooks let a test (or the app start) act on it
// like a user pressing buttons on the device. Call the hooks on the main thread.
package com.jieli.bluetooth.sim;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.command.CustomCmd;
import com.jieli.bluetooth.bean.command.FunctionCmd;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.NotifySysInfoCmd;
import com.jieli.bluetooth.bean.command.SendPathDataCmd;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.command.StartSpeechCmd;
import com.jieli.bluetooth.bean.command.StopSpeechCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.parameter.FunctionParam;
import com.jieli.bluetooth.bean.parameter.StartSpeechParam;
import com.jieli.bluetooth.bean.parameter.StopSpeechParam;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;
import com.jieli.bluetooth.bean.response.FileListResponse;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.PathData;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static com.jieli.bluetooth.constant.AttrAndFunCode.*;

public class SimulatedSpeaker {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset GBK = Charset.forName("GBK");
    private static final int MAX_ALARMS = 5;
    private static final int VOICE_CHUNK = 640;
    private static final int VOICE_INTERVAL_MS = 20;
    private static final byte[][] EQ_PRESETS = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},       // normal
            {-1, 2, 4, 5, 4, 2, -1, -2, 0, 0},    // pop
            {5, 3, -1, -3, -1, 3, 5, 6, 0, 0},    // rock
            {3, 2, 0, 2, -2, 0, 2, 3, 0, 0},      // jazz
            {4, 3, 2, 0, -1, 0, 2, 4, 0, 0},      // classic
            {2, 1, 0, -1, 0, 2, 3, 3, 0, 0},      // country
    };

    private static SpeakerLink host;
    private static SimulatedSpeaker instance = new SimulatedSpeaker();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private boolean connected;

    /* identity and link */
    private String name = "AI Speaker";
    private String bleAddress = "C0:DE:5A:00:00:01";
    private String edrAddress = "C0:DE:5A:00:00:02";
    private String advertising = "JLAISDK";
    private boolean inRange = true;
    private boolean rebooting;
    private boolean acceptConnection = true;
    private byte[] lastRawData;

    /* target info */
    private String versionName = "V1.0.0";
    private String protocolVersion = "V_1.0.2";
    private int platform = 1;
    private String license = "sim-0000-0001";
    private boolean stSdk = false;
    private int functionMask = 0x1F;
    private boolean mandatoryUpgrade;

    /* public state */
    private byte function = FUN_BT;
    private int volume = 15;
    private int maxVolume = 30;
    private int battery = 80;
    private byte eqMode = 0;
    private byte[] customEq = new byte[10];
    private int treble = 5, trebleMax = 10, bass = 5, bassMax = 10;
    private String fileFormat = "MP3,WMA,WAV,FLAC,APE";

    /* device music */
    private final List<Storage> storages = new ArrayList<>();
    private Storage curStorage;
    private Node curTrack;
    private int positionMs;
    private boolean musicPlaying;
    private byte playMode = PLAY_MODE_ALL_LOOP;
    private int nextCluster = 1;

    /* line-in */
    private boolean auxPlaying;

    /* FM, frequencies in 0.1 MHz */
    private int fmFreq = 875;
    private byte fmBand = 0;
    private boolean fmPlaying;
    private final List<Integer> fmChannels = new ArrayList<>();
    private final List<Integer> fmStations = new ArrayList<>(Arrays.asList(881, 915, 958, 1017, 1043));

    /* clock and alarms */
    private long clockOffsetMs;
    private boolean timeSynced;
    private final List<Alarm> alarms = new ArrayList<>();
    private final List<Alarm> ringing = new ArrayList<>();

    /* voice session */
    private boolean inSpeech;
    private byte savedFunction = FUN_BT;
    private boolean savedPlaying;
    private StartSpeechCmd pendingStart;
    private byte[] voiceData;
    private int voiceOffset;
    private String lastDialedNumber;
    private boolean ttsStarted;

    /* firmware upgrade */
    private long otaStart = -1;
    private int otaDurationMs = 5000;
    private boolean otaFails;
    private String otaVersionName = "V1.0.1";

    public static synchronized SimulatedSpeaker getInstance() {
        return instance;
    }

    /**
     * Replaces the speaker by a new one in its default state (drops the link of the old one).
     */
    public static synchronized SimulatedSpeaker reset() {
        SimulatedSpeaker old = instance;
        old.handler.removeCallbacksAndMessages(null);
        instance = new SimulatedSpeaker();
        if (old.connected) {
            old.connected = false;
            if (host != null) host.linkLost();
        }
        return instance;
    }

    /**
     * Set by JL_BluetoothManager.
     */
    public static synchronized void setHost(SpeakerLink link) {
        host = link;
    }

    /* ====================================================================================== */
    /* link side, used by JL_BluetoothManager                                                 */
    /* ====================================================================================== */

    public BluetoothDevice getDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getRemoteDevice(bleAddress);
    }

    public boolean matches(String address) {
        return address != null && (address.equalsIgnoreCase(bleAddress) || address.equalsIgnoreCase(edrAddress));
    }

    /**
     * The classic address for the BLE one and back; null for other addresses.
     */
    public String mapAddress(String address) {
        if (bleAddress.equalsIgnoreCase(address)) return edrAddress;
        if (edrAddress.equalsIgnoreCase(address)) return bleAddress;
        return null;
    }

    public String getAdvertising() {
        return advertising;
    }

    public boolean isAvailable() {
        return inRange && !rebooting;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The phone asks to connect; false when the speaker cannot be reached or refuses.
     */
    public boolean acceptConnect() {
        if (!isAvailable() || !acceptConnection) return false;
        connected = true;
        inSpeech = false;
        // Once the phone has taken the link, the speaker reports its mode as on a mode change.
        handler.post(new Runnable() {
            @Override
            public void run() {
                push(FUN_PUBLIC, attr(ATTR_PUBLIC_FUNCTION, new byte[]{function}));
            }
        });
        return true;
    }

    /**
     * The phone closed the link.
     */
    public void detach() {
        connected = false;
        endLinkState();
    }

    public TargetInfoResponse getTargetInfo() {
        TargetInfoResponse info = new TargetInfoResponse();
        info.setVersionName(versionName);
        info.setProtocolVersion(protocolVersion);
        info.setPlatform(platform);
        info.setLicense(license);
        info.setStSdk(stSdk);
        info.setFunctionMask(functionMask);
        info.setCurFunction(function);
        info.setVolume(volume);
        info.setMaxVol(maxVolume);
        info.setQuantity(battery);
        info.setMandatoryUpgradeFlag(mandatoryUpgrade ? 1 : 0);
        return info;
    }

    public void onRawData(byte[] data) {
        lastRawData = data;
    }

    /**
     * Answers a command of the phone: sets its status and response, changes the state.
     */
    public void handleCommand(CommandBase cmd) {
        int status;
        if (cmd instanceof GetSysInfoCmd) {
            GetSysInfoCmd get = (GetSysInfoCmd) cmd;
            byte fun = get.getParam().getFunction();
            status = isKnownFunction(fun) ? 0 : 1;
            get.setResponse(new SysInfoResponse(fun, status == 0 ? getAttrs(fun, get.getParam().getMask()) : new ArrayList<AttrBean>()));
        } else if (cmd instanceof SetSysInfoCmd) {
            SetSysInfoCmd set = (SetSysInfoCmd) cmd;
            status = 0;
            for (AttrBean attr : set.getParam().getAttrs()) {
                if (!setAttr(set.getParam().getFunction(), attr)) status = 1;
            }
            set.setResponse(new CommonResponse(new byte[0]));
        } else if (cmd instanceof FunctionCmd) {
            FunctionCmd fc = (FunctionCmd) cmd;
            CommonResponse response = new CommonResponse(new byte[0]);
            status = handleFunction(fc.getParam(), response);
            fc.setResponse(response);
        } else if (cmd instanceof CustomCmd) {
            CustomCmd custom = (CustomCmd) cmd;
            handleCustom(custom.getParam().getData());
            custom.setResponse(new CommonResponse(new byte[0]));
            status = 0;
        } else if (cmd instanceof SendPathDataCmd) {
            SendPathDataCmd read = (SendPathDataCmd) cmd;
            FileListResponse response = readFolder(read.getParam().getPathData());
            read.setResponse(response);
            status = response == null ? 1 : 0;
        } else if (cmd instanceof StartSpeechCmd) {
            beginSpeech();
            ((StartSpeechCmd) cmd).setResponse(new CommonResponse(new byte[0]));
            status = 0;
        } else if (cmd instanceof StopSpeechCmd) {
            stopStreaming();
            inSpeech = false;
            ((StopSpeechCmd) cmd).setResponse(new CommonResponse(new byte[0]));
            status = 0;
        } else {
            status = 1;
        }
        cmd.setStatus(status);
    }

    /**
     * The phone answered a command the speaker sent.
     */
    public void onCommandResponse(CommandBase cmd) {
        if (cmd != null && cmd == pendingStart) {
            pendingStart = null;
            if (cmd.getStatus() == 0 && voiceData != null) {
                voiceOffset = 0;
                handler.post(voiceTask);
            }
        }
    }

    /* ====================================================================================== */
    /* hooks                                                                                  */
    /* ====================================================================================== */

    /**
     * Adds a file to the SD card (storageType 0) or USB disk (1), e.g. path "Music/song.mp3";
     * the storage is inserted when missing. lyrics (LRC text) may be null.
     */
    public void addFile(int storageType, String path, int durationMs, String lyrics) {
        boolean isNew = findStorageByType(storageType) == null;
        Storage storage = getOrCreateStorage(storageType);
        Node folder = storage.root;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].isEmpty()) continue;
            Node child = folder.child(parts[i]);
            if (child == null) {
                child = new Node(storage, folder, parts[i], false, nextCluster++);
                folder.children.add(child);
            }
            folder = child;
        }
        String fileName = parts[parts.length - 1];
        Node file = folder.child(fileName);
        if (file == null) {
            file = new Node(storage, folder, fileName, true, nextCluster++);
            folder.children.add(file);
        }
        file.durationMs = durationMs;
        file.lyrics = lyrics;
        if (isNew) pushStorages();
    }

    /**
     * Takes the SD card (0) or USB disk (1) out.
     */
    public void removeStorage(int storageType) {
        Storage storage = findStorageByType(storageType);
        if (storage == null) return;
        storages.remove(storage);
        if (curStorage == storage) {
            curStorage = null;
            curTrack = null;
            positionMs = 0;
            musicPlaying = false;
            handler.removeCallbacks(musicTick);
            if (function == FUN_MUSIC) switchFunction(FUN_BT, true);
        }
        pushStorages();
    }

    /**
     * Changes the mode as the mode button of the device would (0 BT, 1 music, 3 line-in, 4 FM).
     */
    public boolean setMode(byte fun) {
        return switchFunction(fun, true);
    }

    /**
     * Turns the volume knob.
     */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(maxVolume, volume));
        push(FUN_PUBLIC, attr(ATTR_PUBLIC_VOLUME, attrData(FUN_PUBLIC, ATTR_PUBLIC_VOLUME)));
    }

    public void setBattery(int battery) {
        this.battery = Math.max(0, Math.min(100, battery));
        push(FUN_PUBLIC, attr(ATTR_PUBLIC_BATTERY, attrData(FUN_PUBLIC, ATTR_PUBLIC_BATTERY)));
    }

    /**
     * The alarm with this index rings now; false when there is no such alarm.
     */
    public boolean ringAlarm(int index) {
        Alarm alarm = findAlarm((byte) index);
        if (alarm == null) return false;
        ringing.clear();
        ringing.add(alarm);
        if (alarm.repeat == 0) alarm.open = false;
        push(FUN_RTC, attr(ATTR_RTC_ALARM_RING, encodeAlarms(ringing)));
        return true;
    }

    /**
     * Stops a ringing alarm on the device itself.
     */
    public void stopAlarm() {
        if (ringing.isEmpty()) return;
        ringing.clear();
        push(FUN_RTC, attr(ATTR_RTC_ALARM_STOP, new byte[0]));
    }

    /**
     * The user presses the talk button: sends StartSpeechCmd (id 4); once the phone accepts it
     * (status 0) the voice bytes are streamed, then a VAD end follows. False when not connected.
     */
    public boolean startVoiceSession(byte[] voice) {
        if (!connected) return false;
        stopStreaming();
        beginSpeech();
        voiceData = voice;
        StartSpeechParam param = new StartSpeechParam();
        param.setFreq((byte) 15);
        param.setType((byte) 1);
        param.setWay((byte) 1);
        pendingStart = new StartSpeechCmd(param);
        host.pushCommand(pendingStart);
        return true;
    }

    /**
     * Ends the voice session with StopSpeechCmd (id 5): reason 0 stop and recognise, 1 cancel.
     */
    public boolean stopVoiceSession(boolean cancel) {
        if (!connected) return false;
        stopStreaming();
        inSpeech = false;
        StopSpeechParam param = new StopSpeechParam();
        param.setReason((byte) (cancel ? 1 : 0));
        host.pushCommand(new StopSpeechCmd(param));
        return true;
    }

    /**
     * Pushes vendor bytes as a CustomCmd (id 0xFF).
     */
    public void pushCustomData(byte[] data) {
        if (connected) host.pushCommand(new CustomCmd(new CustomParam(data)));
    }

    /**
     * Out of range drops the link; back in range lets the phone reconnect.
     */
    public void setInRange(boolean inRange) {
        boolean was = this.inRange;
        this.inRange = inRange;
        if (!inRange && connected) loseLink();
        if (inRange && !was && host != null) host.availableAgain();
    }

    /**
     * Drops the link as a radio fault would (the phone may reconnect).
     */
    public void dropLink() {
        if (connected) loseLink();
    }

    public void setAcceptConnection(boolean accept) {
        this.acceptConnection = accept;
    }

    /**
     * Reported at the next connection.
     */
    public void setMandatoryUpgrade(boolean mandatory) {
        this.mandatoryUpgrade = mandatory;
    }

    /**
     * The next firmware upgrades fail half way.
     */
    public void setUpgradeFails(boolean fails) {
        this.otaFails = fails;
    }

    public void setUpgradeDurationMs(int ms) {
        this.otaDurationMs = ms;
    }

    /**
     * Switches the FM band as the speaker's own menu would (0: 87.5-108 MHz, 1: 76-108 MHz),
     * tuning to the band's lowest frequency.
     */
    public void setFmBand(int band) {
        fmBand = (byte) band;
        fmFreq = band == 0 ? 875 : 760;
        if (function == FUN_FM) pushFmStatus();
    }

    public void setFmStations(float... freqs) {
        fmStations.clear();
        for (float f : freqs) fmStations.add(Math.round(f * 10));
        Collections.sort(fmStations);
    }

    public void setStSdk(boolean stSdk) {
        this.stSdk = stSdk;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setFunctionMask(int functionMask) {
        this.functionMask = functionMask;
    }

    public String getName() {
        return name;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public byte getFunction() {
        return function;
    }

    public int getVolume() {
        return volume;
    }

    public int getBattery() {
        return battery;
    }

    public byte getEqMode() {
        return eqMode;
    }

    public byte[] getEqValues() {
        return eqValues().clone();
    }

    public int getTreble() {
        return treble;
    }

    public int getBass() {
        return bass;
    }

    public boolean isPlaying() {
        return function == FUN_MUSIC ? musicPlaying : function == FUN_AUX ? auxPlaying : function == FUN_FM && fmPlaying;
    }

    public String getCurrentTrackName() {
        return curTrack == null ? null : curTrack.name;
    }

    public int getPositionMs() {
        return positionMs;
    }

    public byte getPlayMode() {
        return playMode;
    }

    public float getFmFrequency() {
        return fmFreq / 10f;
    }

    public List<Float> getFmChannels() {
        List<Float> list = new ArrayList<>();
        for (Integer f : fmChannels) list.add(f / 10f);
        return list;
    }

    /**
     * Alarms as text lines "index hh:mm repeat open name".
     */
    public List<String> getAlarms() {
        List<String> list = new ArrayList<>();
        for (Alarm a : alarms) {
            list.add(a.index + " " + String.format("%02d:%02d", a.hour, a.min) + " " + (a.repeat & 0xFF) + " " + a.open + " " + a.name);
        }
        return list;
    }

    public boolean isAlarmRinging() {
        return !ringing.isEmpty();
    }

    public boolean isInSpeech() {
        return inSpeech;
    }

    public String getLastDialedNumber() {
        return lastDialedNumber;
    }

    public boolean isTtsStarted() {
        return ttsStarted;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Device clock (after a time sync it follows the phone's clock at that moment).
     */
    public long getClockMillis() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    /**
     * True once the phone has set the device clock.
     */
    public boolean isTimeSynced() {
        return timeSynced;
    }

    public byte[] getLastRawData() {
        return lastRawData;
    }

    /* ====================================================================================== */
    /* attributes                                                                             */
    /* ====================================================================================== */

    private boolean isKnownFunction(byte fun) {
        return fun == FUN_PUBLIC || (fun >= 0 && fun <= FUN_FM && (functionMask & (1 << fun)) != 0);
    }

    private List<AttrBean> getAttrs(byte fun, int mask) {
        List<AttrBean> list = new ArrayList<>();
        for (int t = 0; t < 32; t++) {
            if ((mask & (1 << t)) == 0) continue;
            byte[] data = attrData(fun, (byte) t);
            if (data != null) list.add(new AttrBean((byte) t, data));
        }
        return list;
    }

    private byte[] attrData(byte fun, byte type) {
        switch (fun) {
            case FUN_PUBLIC:
                switch (type) {
                    case ATTR_PUBLIC_BATTERY:
                        return new byte[]{(byte) battery};
                    case ATTR_PUBLIC_VOLUME:
                        return new byte[]{(byte) volume, (byte) maxVolume};
                    case ATTR_PUBLIC_FUNCTION:
                        return new byte[]{function};
                    case ATTR_PUBLIC_EQ:
                        ByteBuffer eq = ByteBuffer.allocate(11);
                        eq.put(eqMode).put(eqValues());
                        return eq.array();
                    case ATTR_PUBLIC_FILE_FORMAT:
                        return fileFormat.getBytes(UTF8);
                    case ATTR_PUBLIC_STORAGE:
                        return encodeStorages();
                }
                return null;
            case FUN_MUSIC:
                switch (type) {
                    case ATTR_MUSIC_STATUS:
                        ByteBuffer st = ByteBuffer.allocate(10);
                        st.put((byte) (musicPlaying ? 1 : 0)).putInt(positionMs)
                                .putInt(curTrack == null ? 0 : curTrack.durationMs)
                                .put((byte) (curStorage == null ? 0 : curStorage.index));
                        return st.array();
                    case ATTR_MUSIC_NAME:
                        if (curTrack == null) return null;
                        byte[] n = curTrack.name.getBytes(UTF8);
                        return ByteBuffer.allocate(4 + n.length).putInt(curTrack.cluster).put(n).array();
                    case ATTR_MUSIC_PLAY_MODE:
                        return new byte[]{playMode};
                }
                return null;
            case FUN_RTC:
                return type == ATTR_RTC_ALARM ? encodeAlarms(alarms) : null;
            case FUN_AUX:
                return type == ATTR_AUX_STATUS ? new byte[]{(byte) (auxPlaying ? 1 : 0)} : null;
            case FUN_FM:
                switch (type) {
                    case ATTR_FM_STATUS:
                        return new byte[]{(byte) (fmPlaying ? 1 : 0), (byte) fmChannels.indexOf(fmFreq),
                                (byte) (fmFreq >> 8), (byte) fmFreq, fmBand};
                    case ATTR_FM_CHANNELS:
                        ByteBuffer ch = ByteBuffer.allocate(3 * fmChannels.size());
                        for (int i = 0; i < fmChannels.size(); i++) {
                            ch.put((byte) i).putShort((short) (int) fmChannels.get(i));
                        }
                        return ch.array();
                }
                return null;
        }
        return null;
    }

    private boolean setAttr(byte fun, AttrBean attr) {
        byte[] d = attr.getAttrData() == null ? new byte[0] : attr.getAttrData();
        if (fun == FUN_PUBLIC && attr.getType() == ATTR_PUBLIC_VOLUME && d.length >= 1) {
            volume = Math.max(0, Math.min(maxVolume, d[0] & 0xFF));
            return true;
        }
        if (fun == FUN_PUBLIC && attr.getType() == ATTR_PUBLIC_EQ && d.length >= 1) {
            if (d[0] < 0 || d[0] > 6) return false;
            eqMode = d[0];
            if (eqMode == 6) {
                // a band sent as 127 keeps its custom value
                byte[] values = Arrays.copyOfRange(d, 1, 11);
                for (int i = 0; i < values.length; i++) if (values[i] == 127) values[i] = customEq[i];
                customEq = values;
            }
            push(FUN_PUBLIC, attr(ATTR_PUBLIC_EQ, attrData(FUN_PUBLIC, ATTR_PUBLIC_EQ)));
            return true;
        }
        if (fun == FUN_RTC && attr.getType() == ATTR_RTC_ALARM) {
            for (Alarm alarm : decodeAlarms(d)) {
                Alarm old = findAlarm(alarm.index);
                if (old == null && alarms.size() >= MAX_ALARMS) return false;
                alarms.remove(old);
                alarms.add(alarm);
            }
            sortAlarms();
            return true;
        }
        if (fun == FUN_RTC && attr.getType() == ATTR_RTC_ALARM_DELETE && d.length >= 1) {
            return alarms.remove(findAlarm(d[0]));
        }
        if (fun == FUN_RTC && attr.getType() == ATTR_RTC_TIME && d.length >= 7) {
            Calendar c = Calendar.getInstance();
            c.set(((d[0] & 0xFF) << 8) | (d[1] & 0xFF), d[2] - 1, d[3], d[4], d[5], d[6]);
            clockOffsetMs = c.getTimeInMillis() - System.currentTimeMillis();
            timeSynced = true;
            return true;
        }
        return false;
    }

    private static AttrBean attr(byte type, byte[] data) {
        return new AttrBean(type, data);
    }

    private void push(byte fun, AttrBean... attrs) {
        if (!connected || host == null) return;
        host.pushCommand(new NotifySysInfoCmd(new SysInfoParam(fun, new ArrayList<>(Arrays.asList(attrs)))));
    }

    private void pushFunctionState() {
        switch (function) {
            case FUN_MUSIC:
                pushMusic(true);
                break;
            case FUN_AUX:
                push(FUN_AUX, attr(ATTR_AUX_STATUS, attrData(FUN_AUX, ATTR_AUX_STATUS)));
                break;
            case FUN_FM:
                push(FUN_FM, attr(ATTR_FM_STATUS, attrData(FUN_FM, ATTR_FM_STATUS)),
                        attr(ATTR_FM_CHANNELS, attrData(FUN_FM, ATTR_FM_CHANNELS)));
                break;
        }
    }

    private void pushMusic(boolean withName) {
        if (withName && curTrack != null) {
            push(FUN_MUSIC, attr(ATTR_MUSIC_NAME, attrData(FUN_MUSIC, ATTR_MUSIC_NAME)),
                    attr(ATTR_MUSIC_STATUS, attrData(FUN_MUSIC, ATTR_MUSIC_STATUS)));
        } else {
            push(FUN_MUSIC, attr(ATTR_MUSIC_STATUS, attrData(FUN_MUSIC, ATTR_MUSIC_STATUS)));
        }
    }

    private void pushFmStatus() {
        push(FUN_FM, attr(ATTR_FM_STATUS, attrData(FUN_FM, ATTR_FM_STATUS)));
    }

    private void pushStorages() {
        push(FUN_PUBLIC, attr(ATTR_PUBLIC_STORAGE, encodeStorages()));
    }

    /**
     * "BBB2B2F1" + vendor mode: 1 SD, 2 USB, 3 BT, 4 FM, 5 line-in.
     */
    private void pushModeFrame() {
        int mode;
        switch (function) {
            case FUN_MUSIC:
                mode = curStorage != null && curStorage.type == 1 ? 2 : 1;
                break;
            case FUN_AUX:
                mode = 5;
                break;
            case FUN_FM:
                mode = 4;
                break;
            default:
                mode = 3;
        }
        pushCustomData(frame(0xB2, 0xF1, mode));
    }

    private static byte[] frame(int sub, int marker, int... values) {
        byte[] data = new byte[20];
        data[0] = (byte) 0xBB;
        data[1] = (byte) 0xB2;
        data[2] = (byte) sub;
        data[3] = (byte) marker;
        for (int i = 0; i < values.length; i++) data[4 + i] = (byte) values[i];
        return data;
    }

    private byte[] encodeStorages() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Storage s : storages) writeStorage(out, s.index, s.type, s.handler, s.name);
        if ((functionMask & (1 << FUN_AUX)) != 0) writeStorage(out, 4, 3, 0x0104, "LineIn");
        return out.toByteArray();
    }

    private static void writeStorage(ByteArrayOutputStream out, int index, int type, int handler, String name) {
        byte[] n = name.getBytes(UTF8);
        out.write(index);
        out.write(type);
        out.write(ByteBuffer.allocate(4).putInt(handler).array(), 0, 4);
        out.write(n.length);
        out.write(n, 0, n.length);
    }

    private static byte[] encodeAlarms(List<Alarm> list) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Alarm a : list) {
            byte[] n = a.name == null ? new byte[0] : a.name.getBytes(GBK);
            out.write(a.index);
            out.write(a.hour);
            out.write(a.min);
            out.write(a.repeat);
            out.write(a.open ? 1 : 0);
            out.write(n.length);
            out.write(n, 0, n.length);
        }
        return out.toByteArray();
    }

    private static List<Alarm> decodeAlarms(byte[] d) {
        List<Alarm> list = new ArrayList<>();
        int i = 0;
        while (i + 6 <= d.length) {
            Alarm a = new Alarm();
            a.index = d[i];
            a.hour = d[i + 1];
            a.min = d[i + 2];
            a.repeat = d[i + 3];
            a.open = d[i + 4] != 0;
            int len = d[i + 5] & 0xFF;
            a.name = new String(d, i + 6, Math.min(len, d.length - i - 6), GBK);
            list.add(a);
            i += 6 + len;
        }
        return list;
    }

    private Alarm findAlarm(byte index) {
        for (Alarm a : alarms) if (a.index == index) return a;
        return null;
    }

    private void sortAlarms() {
        Collections.sort(alarms, (a, b) -> a.index - b.index);
    }

    /* ====================================================================================== */
    /* functions                                                                              */
    /* ====================================================================================== */

    private int handleFunction(FunctionParam p, CommonResponse response) {
        byte fun = p.getFunction();
        byte op = p.getOp();
        byte[] extra = p.getExtra();
        if (fun == FUN_PUBLIC) return handlePublicOp(op, extra, response);
        if (!isKnownFunction(fun)) return 1;
        if (op == OP_SWITCH) return switchFunction(fun, true) ? 0 : 1;
        switch (fun) {
            case FUN_MUSIC:
                return handleMusicOp(op, extra, response);
            case FUN_AUX:
                if (op != OP_PLAY_OR_PAUSE || function != FUN_AUX) return 1;
                setPlaying(!auxPlaying);
                return 0;
            case FUN_FM:
                return function == FUN_FM ? handleFmOp(op, extra) : 1;
            case FUN_RTC:
                if (op != OP_RTC_STOP_ALARM) return 1;
                ringing.clear();
                return 0;
        }
        return 1;
    }

    /**
     * Makes fun the current function and pushes the change; autoPlay starts its playback.
     */
    private boolean switchFunction(byte fun, boolean autoPlay) {
        if (fun < 0 || fun > FUN_FM || fun == FUN_RTC || (functionMask & (1 << fun)) == 0) return false;
        if (fun == FUN_MUSIC && storages.isEmpty()) return false;
        if (fun != function) {
            stopPlayback();
            function = fun;
            if (fun == FUN_MUSIC && curTrack == null) {
                for (Storage s : storages) {
                    List<Node> tracks = s.root.files(new ArrayList<Node>());
                    if (!tracks.isEmpty()) {
                        curStorage = s;
                        curTrack = tracks.get(0);
                        positionMs = 0;
                        break;
                    }
                }
                if (curStorage == null) curStorage = storages.get(0);
            }
            if (autoPlay) setPlayingQuiet(true);
        }
        push(FUN_PUBLIC, attr(ATTR_PUBLIC_FUNCTION, new byte[]{function}));
        pushFunctionState();
        pushModeFrame();
        return true;
    }

    private void stopPlayback() {
        musicPlaying = false;
        handler.removeCallbacks(musicTick);
        auxPlaying = false;
        fmPlaying = false;
        cancelScan();
    }

    private void setPlayingQuiet(boolean play) {
        switch (function) {
            case FUN_MUSIC:
                musicPlaying = play && curTrack != null;
                handler.removeCallbacks(musicTick);
                if (musicPlaying) handler.postDelayed(musicTick, 1000);
                break;
            case FUN_AUX:
                auxPlaying = play;
                break;
            case FUN_FM:
                fmPlaying = play;
                break;
        }
    }

    private void setPlaying(boolean play) {
        setPlayingQuiet(play);
        pushFunctionState();
    }

    private int handleMusicOp(byte op, byte[] extra, CommonResponse response) {
        if (op == OP_MUSIC_PLAY_FILE) {
            if (extra.length < 8) return 1;
            ByteBuffer b = ByteBuffer.wrap(extra);
            Storage storage = findStorageByHandler(b.getInt());
            Node file = storage == null ? null : storage.root.find(b.getInt());
            if (file == null || !file.file) return 1;
            boolean switched = function != FUN_MUSIC;
            if (switched) {
                stopPlayback();
                function = FUN_MUSIC;
                push(FUN_PUBLIC, attr(ATTR_PUBLIC_FUNCTION, new byte[]{function}));
            }
            boolean storageChanged = curStorage != storage;
            playTrack(file);
            if (switched || storageChanged) pushModeFrame();
            return 0;
        }
        if (op == OP_MUSIC_READ_LRC) {
            if (curTrack == null || curTrack.lyrics == null) return 1;
            response.setRawData(curTrack.lyrics.getBytes(UTF8));
            return 0;
        }
        if (op == OP_MUSIC_NEXT_PLAY_MODE) {
            playMode = (byte) ((playMode + 1) % 6);
            push(FUN_MUSIC, attr(ATTR_MUSIC_PLAY_MODE, new byte[]{playMode}));
            return 0;
        }
        if (function != FUN_MUSIC || curTrack == null) return 1;
        switch (op) {
            case OP_PLAY_OR_PAUSE:
                setPlaying(!musicPlaying);
                return 0;
            case OP_MUSIC_NEXT:
                playTrack(neighbour(1, true));
                return 0;
            case OP_MUSIC_PREV:
                playTrack(neighbour(-1, true));
                return 0;
            case OP_MUSIC_FAST_FORWARD:
            case OP_MUSIC_RETREAT:
                int sec = extra.length >= 2 ? ((extra[0] & 0xFF) << 8) | (extra[1] & 0xFF) : 0;
                positionMs += (op == OP_MUSIC_RETREAT ? -sec : sec) * 1000;
                positionMs = Math.max(0, Math.min(Math.max(0, curTrack.durationMs - 1000), positionMs));
                pushMusic(false);
                return 0;
        }
        return 1;
    }

    private void playTrack(Node track) {
        if (track == null) return;
        curTrack = track;
        curStorage = track.storage;
        positionMs = 0;
        setPlayingQuiet(true);
        pushMusic(true);
    }

    /**
     * The next (step 1) or previous (-1) track as the play mode wants it; null at the end of a
     * sequence.
     */
    private Node neighbour(int step, boolean manual) {
        if (!manual && playMode == PLAY_MODE_ONE_LOOP) return curTrack;
        List<Node> list;
        if (playMode == PLAY_MODE_FOLDER_LOOP) {
            list = new ArrayList<>();
            for (Node n : curTrack.parent.children) if (n.file) list.add(n);
        } else if (playMode == PLAY_MODE_DEVICE_LOOP) {
            list = new ArrayList<>();
            for (Storage s : storages) s.root.files(list);
        } else {
            list = curStorage.root.files(new ArrayList<Node>());
        }
        if (list.isEmpty()) return null;
        if (playMode == PLAY_MODE_ALL_RANDOM && list.size() > 1) {
            Node n;
            do {
                n = list.get(random.nextInt(list.size()));
            } while (n == curTrack);
            return n;
        }
        int i = list.indexOf(curTrack);
        if (!manual && playMode == PLAY_MODE_SEQUENCE && i == list.size() - 1) return null;
        return list.get(((i + step) % list.size() + list.size()) % list.size());
    }

    private final Runnable musicTick = new Runnable() {
        @Override
        public void run() {
            if (!musicPlaying || curTrack == null) return;
            positionMs += 1000;
            if (positionMs >= curTrack.durationMs) {
                Node next = neighbour(1, false);
                if (next == null) {
                    positionMs = 0;
                    musicPlaying = false;
                    pushMusic(false);
                } else {
                    playTrack(next);
                }
                return;
            }
            pushMusic(false);
            handler.postDelayed(this, 1000);
        }
    };

    private int handleFmOp(byte op, byte[] extra) {
        int min = fmBand == 0 ? 875 : 760;
        int max = 1080;
        switch (op) {
            case OP_PLAY_OR_PAUSE:
                setPlaying(!fmPlaying);
                return 0;
            case OP_FM_PREV_FREQ:
            case OP_FM_NEXT_FREQ:
                fmFreq += op == OP_FM_NEXT_FREQ ? 1 : -1;
                if (fmFreq > max) fmFreq = min;
                if (fmFreq < min) fmFreq = max;
                fmPlaying = true;
                pushFmStatus();
                return 0;
            case OP_FM_PREV_CHANNEL:
            case OP_FM_NEXT_CHANNEL:
                if (fmChannels.isEmpty()) return 1;
                int cur = fmChannels.indexOf(fmFreq);
                int size = fmChannels.size();
                int next = cur < 0 ? 0 : (cur + (op == OP_FM_NEXT_CHANNEL ? 1 : -1) + size) % size;
                fmFreq = fmChannels.get(next);
                fmPlaying = true;
                pushFmStatus();
                return 0;
            case OP_FM_SELECT_CHANNEL:
                if (extra.length < 1 || extra[0] < 0 || extra[0] >= fmChannels.size()) return 1;
                fmFreq = fmChannels.get(extra[0]);
                fmPlaying = true;
                pushFmStatus();
                return 0;
            case OP_FM_SELECT_FREQ:
                if (extra.length < 2) return 1;
                fmFreq = Math.max(min, Math.min(max, ((extra[0] & 0xFF) << 8) | (extra[1] & 0xFF)));
                fmPlaying = true;
                pushFmStatus();
                return 0;
            case OP_FM_SCAN:
                if (extra.length < 1) return 1;
                cancelScan();
                if (extra[0] == 3) {
                    pushFmStatus();
                    return 0;
                }
                scanMode = extra[0];
                handler.postDelayed(scanTask, scanMode == 0 ? 2000 : 500);
                return 0;
        }
        return 1;
    }

    private byte scanMode;

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            int min = fmBand == 0 ? 875 : 760;
            List<Integer> found = new ArrayList<>();
            for (Integer f : fmStations) if (f >= min && f <= 1080) found.add(f);
            if (scanMode == 0) {
                fmChannels.clear();
                fmChannels.addAll(found);
                if (!found.isEmpty()) fmFreq = found.get(0);
                fmPlaying = true;
                push(FUN_FM, attr(ATTR_FM_CHANNELS, attrData(FUN_FM, ATTR_FM_CHANNELS)),
                        attr(ATTR_FM_STATUS, attrData(FUN_FM, ATTR_FM_STATUS)));
                return;
            }
            if (!found.isEmpty()) {
                Integer target = null;
                if (scanMode == 1) {
                    for (Integer f : found) if (f > fmFreq) { target = f; break; }
                    if (target == null) target = found.get(0);
                } else {
                    for (int i = found.size() - 1; i >= 0; i--) if (found.get(i) < fmFreq) { target = found.get(i); break; }
                    if (target == null) target = found.get(found.size() - 1);
                }
                fmFreq = target;
            }
            fmPlaying = true;
            pushFmStatus();
        }
    };

    private void cancelScan() {
        handler.removeCallbacks(scanTask);
    }

    private int handlePublicOp(byte op, byte[] extra, CommonResponse response) {
        switch (op) {
            case OP_RESTORE:
                restore(savedPlaying, 0);
                return 0;
            case OP_RESTORE_MODE:
            case OP_RESTORE_PAUSE:
                restore(false, 0);
                return 0;
            case OP_RESTORE_PLAY:
                restore(true, 0);
                return 0;
            case OP_RESTORE_PREV:
                restore(true, -1);
                return 0;
            case OP_RESTORE_NEXT:
                restore(true, 1);
                return 0;
            case OP_PUSH_START_TTS:
                ttsStarted = true;
                return 0;
            case OP_PHONE_CALL:
                lastDialedNumber = new String(extra, UTF8);
                return 0;
            case OP_OTA_START:
                otaStart = SystemClock.uptimeMillis();
                return 0;
            case OP_OTA_STATUS:
                return otaStatus(response);
            case OP_OTA_CANCEL:
                otaStart = -1;
                return 0;
        }
        return 1;
    }

    private void restore(boolean play, int skip) {
        inSpeech = false;
        if (function != savedFunction && !switchFunction(savedFunction, false)) return;
        if (skip != 0 && function == FUN_MUSIC && curTrack != null) {
            playTrack(neighbour(skip, true));
        } else if (skip != 0 && function == FUN_FM && !fmChannels.isEmpty()) {
            handleFmOp(skip > 0 ? OP_FM_NEXT_CHANNEL : OP_FM_PREV_CHANNEL, new byte[0]);
        } else {
            setPlaying(play);
        }
    }

    private int otaStatus(CommonResponse response) {
        if (otaStart < 0) return 1;
        long elapsed = SystemClock.uptimeMillis() - otaStart;
        int progress = (int) Math.min(100, elapsed * 100 / Math.max(1, otaDurationMs));
        if (otaFails && progress >= 50) {
            otaStart = -1;
            response.setRawData(new byte[]{1});
            return 1;
        }
        response.setRawData(new byte[]{(byte) progress});
        if (progress >= 100) {
            otaStart = -1;
            versionName = otaVersionName;
            mandatoryUpgrade = false;
            // the new firmware starts: the link drops and the speaker is back a moment later
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rebooting = true;
                    if (connected) loseLink();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rebooting = false;
                            if (host != null && inRange) host.availableAgain();
                        }
                    }, 1000);
                }
            }, 1000);
        }
        return 0;
    }

    private void handleCustom(byte[] d) {
        if (d.length < 5 || (d[0] & 0xFF) != 0xAA || (d[1] & 0xFF) != 0xA2 || (d[2] & 0xFF) != 0xA1) return;
        int value = d[4] & 0xFF;
        switch (d[3] & 0xFF) {
            case 0xF1:
                pushCustomData(frame(0xB1, 0xF1, treble, trebleMax, bass, bassMax));
                break;
            case 0xF2:
                treble = Math.min(value, trebleMax);
                pushCustomData(frame(0xB1, 0xF2, treble));
                break;
            case 0xF3:
                bass = Math.min(value, bassMax);
                pushCustomData(frame(0xB1, 0xF3, bass));
                break;
        }
    }

    private byte[] eqValues() {
        return eqMode == 6 ? customEq : EQ_PRESETS[eqMode];
    }

    /* ====================================================================================== */
    /* speech and link                                                                        */
    /* ====================================================================================== */

    private void beginSpeech() {
        if (inSpeech) return;
        inSpeech = true;
        savedFunction = function;
        savedPlaying = isPlaying();
        if (savedPlaying) setPlaying(false);
    }

    private final Runnable voiceTask = new Runnable() {
        @Override
        public void run() {
            if (!connected || voiceData == null) return;
            if (voiceOffset >= voiceData.length) {
                voiceData = null;
                host.pushVadEnd();
                return;
            }
            int end = Math.min(voiceData.length, voiceOffset + VOICE_CHUNK);
            host.pushVoiceData(Arrays.copyOfRange(voiceData, voiceOffset, end));
            voiceOffset = end;
            handler.postDelayed(this, VOICE_INTERVAL_MS);
        }
    };

    private void stopStreaming() {
        handler.removeCallbacks(voiceTask);
        voiceData = null;
        pendingStart = null;
    }

    private void endLinkState() {
        stopStreaming();
        inSpeech = false;
        otaStart = -1;
    }

    private void loseLink() {
        connected = false;
        endLinkState();
        if (host != null) host.linkLost();
    }

    /* ====================================================================================== */
    /* storages                                                                               */
    /* ====================================================================================== */

    private Storage findStorageByType(int type) {
        for (Storage s : storages) if (s.type == type) return s;
        return null;
    }

    private Storage findStorageByHandler(int handler) {
        for (Storage s : storages) if (s.handler == handler) return s;
        return null;
    }

    private Storage getOrCreateStorage(int type) {
        Storage s = findStorageByType(type);
        if (s == null) {
            s = type == 1 ? new Storage(1, 1, 0x0102, "USB") : new Storage(0, 0, 0x0101, "SD");
            storages.add(s);
            Collections.sort(storages, (a, b) -> a.index - b.index);
        }
        return s;
    }

    private FileListResponse readFolder(PathData pathData) {
        Storage storage = findStorageByHandler(pathData.getDevHandler());
        if (storage == null) return null;
        Node folder = storage.root;
        List<Integer> path = pathData.getPath();
        for (int i = 1; i < path.size(); i++) {
            folder = folder.find(path.get(i));
            if (folder == null || folder.file) return null;
        }
        int start = Math.max(1, pathData.getStartIndex()) - 1;
        int end = Math.min(folder.children.size(), start + Math.max(1, pathData.getReadNum()));
        List<FileStruct> list = new ArrayList<>();
        for (int i = start; i < end; i++) {
            Node n = folder.children.get(i);
            FileStruct fs = new FileStruct();
            fs.setName(n.name);
            fs.setFile(n.file);
            fs.setCluster(n.cluster);
            fs.setDevIndex((byte) storage.index);
            list.add(fs);
        }
        return new FileListResponse(list, end >= folder.children.size());
    }

    private static class Storage {
        final int index;
        final int type;
        final int handler;
        final String name;
        final Node root;

        Storage(int index, int type, int handler, String name) {
            this.index = index;
            this.type = type;
            this.handler = handler;
            this.name = name;
            this.root = new Node(this, null, name, false, 0);
        }
    }

    private static class Node {
        final Storage storage;
        final Node parent;
        final String name;
        final boolean file;
        final int cluster;
        final List<Node> children = new ArrayList<>();
        int durationMs;
        String lyrics;

        Node(Storage storage, Node parent, String name, boolean file, int cluster) {
            this.storage = storage;
            this.parent = parent;
            this.name = name;
            this.file = file;
            this.cluster = cluster;
        }

        Node child(String name) {
            for (Node n : children) if (n.name.equals(name)) return n;
            return null;
        }

        Node find(int cluster) {
            if (this.cluster == cluster) return this;
            for (Node n : children) {
                Node found = n.find(cluster);
                if (found != null) return found;
            }
            return null;
        }

        /**
         * The files below this folder, depth first, added to list.
         */
        List<Node> files(List<Node> list) {
            for (Node n : children) {
                if (n.file) list.add(n);
                else n.files(list);
            }
            return list;
        }
    }

    private static class Alarm {
        byte index;
        byte hour;
        byte min;
        byte repeat;
        boolean open;
        String name;
    }
}
