/*
 * Bridges a Bluetooth device's speech commands to one speech-AI handler, held by a lazily created
 * singleton. init() registers a Bluetooth event listener and schedules initTask; that task, and
 * each new connection, choose a platform from the app settings or the device info and build the
 * handler through initSpeechAiManager, while a disconnect releases it. Start and stop commands
 * from the device answer the device, drive the handler's recognition and open or close a PCM
 * capture file that the incoming voice data fills. The tryTo* methods send the same start and stop
 * commands from the phone, and release() undoes init() and clears the singleton.
 */
package com.vellenia.aimate.ai;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.jieli.ai.deepbrain.SpeechAiFactory;
import com.jieli.ai.deepbrain.SpeechAiManager;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.StartSpeechCmd;
import com.jieli.bluetooth.bean.command.StopSpeechCmd;
import com.jieli.bluetooth.bean.parameter.StartSpeechParam;
import com.jieli.bluetooth.bean.parameter.StopSpeechParam;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.component.Logcat;
import com.jieli.component.utils.FileUtil;
import com.jieli.component.utils.HandlerManager;
import com.jieli.jlAI.impl.baidu.asr.BaiduAsrActionImpl;
import com.jieli.jlAI.impl.baidu.asr.BaiduAsrConfig;
import com.jieli.jlAI.impl.baidu.tts.BaiduTtsActionImpl;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.asr.AsrAction;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.DeviceInfo;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.tipdialog.RadioAnimView;
import com.vellenia.aimate.utils.ContextUtil;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;
import com.vellenia.aimate.utils.ParamSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AiManager {
    private String tag = "AiRcspManager";
    /**
     * Set by callers; getPlayStatusTask asks the device for its status only while this is true,
     * and resets it to false.
     */
    private boolean isSpeakByPhone =  false;
    /**
     * Recognition action of the current platform, kept so setAsrParam can reapply its parameters;
     * platforms 0 and 1 replace it, and releasing the handler does not clear it.
     */
    private AsrAction asrAction;
    public void setSpeakByPhone(boolean speakByPhone) {
        isSpeakByPhone = speakByPhone;
    }

    public boolean isSpeakByPhone() {
        return isSpeakByPhone;
    }

    /**
     * Posted by init() after 100 ms. It builds the handler from the platform set in the app (with
     * an empty license) when app parameters are enabled, otherwise from the device type and
     * license (no handler while no device info is known), then posts AI_SDK_INIT_FINISH to the
     * main handler.
     */
    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            if (ParamSettings.getInstance().isEnableAppParam()) {
                initSpeechAiManager(ParamSettings.getInstance().getNlpPlatform(), "");
            } else if (BluetoothClient.getInstance().getDeviceInfo() != null) {
                initSpeechAiManager(BluetoothClient.getInstance().getDeviceInfo().getType(),BluetoothClient.getInstance().getDeviceInfo().getLicense());
            }
            HandlerManager.getInstance().getMainHandler().sendMessage(HandlerManager.getInstance().getMainHandler().obtainMessage(AI_SDK_INIT_FINISH));
        }
    };

    /**
     * Private so that instances come only from getInstance().
     */
    private AiManager() {
        Debug.e(tag, "-----------------init AiManager-----------");
    }

    /**
     * Volatile so the double-checked locking in getInstance() never hands out a half-built
     * instance.
     */
    private static volatile AiManager mInstance;

    /**
     * Current platform handler, or null before setup, after a disconnect or for an unknown
     * platform; every use below checks for null first.
     */
    private BaseSpeechAiHandler mBaseSpeechAiHandler;

    /**
     * Registered by init() and removed by release(), so device events reach this manager only
     * between those calls.
     */
    private BluetoothEventCallbackImpl mBluetoothEventCallback = new BluetoothEventCallbackImpl() {

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            super.onDeviceCommand(device, command);
            Debug.e(tag, command.getName());
            if (command == null) return;
            switch (command.getId()) {
                case StartSpeechCmd.ID:
                    handlerDeviceStartAsr(command);
                    break;

                case StopSpeechCmd.ID:
                    // Reason 0 finishes recognition normally and any other reason cancels it,
                    // which matches the reasons 0 and 1 sent by tryToStopSpeech and
                    // tryToCancelSpeech.
                    if(((StopSpeechCmd) command).getParam().getReason() == 0){
                        handlerDeviceStopAsr(command);
                    }else {
                        handlerDeviceCancelAsr(command);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            DeviceInfo deviceInfo = BluetoothClient.getInstance().getDeviceInfo();
            if (status == BluetoothConstant.CONNECT_STATE_CONNECTED) {
                Log.e(tag,"---------onConnection -------------status="+status+"\tname="+device.getName());
                // No handler is built until the device info is known; with app parameters enabled
                // the app's platform is used with an empty license, otherwise the device's type
                // and license.
                if (deviceInfo != null){
                    if (ParamSettings.getInstance().isEnableAppParam()) {
                        int platform = ParamSettings.getInstance().getNlpPlatform();
                        AiManager.getInstance().initSpeechAiManager(platform, "");
                    } else {
                        AiManager.getInstance().initSpeechAiManager(BluetoothClient.getInstance().getDeviceInfo().getType(), BluetoothClient.getInstance().getDeviceInfo().getLicense());
                    }
                }
            }else if (BluetoothConstant.CONNECT_STATE_DISCONNECT == status) {
                // Releasing on disconnect means later voice data and start commands find no
                // handler, and start commands are answered with status 1.
                releaseSpeechAiManager();
            }
        }

        @Override
        public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
            super.onDeviceVoiceData(device, data);
            // Each voice packet is written to the capture file before it is passed to the handler,
            // if there is one.
            savePcm(data,data.length);
            if (mBaseSpeechAiHandler != null)
                mBaseSpeechAiHandler.writeData(data);
        }
    };


    public void init() {
        BluetoothClient.getInstance().registerEventListener(mBluetoothEventCallback);
        // Removing a pending initTask first leaves only one scheduled run when init() is called
        // repeatedly.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(initTask);
        HandlerManager.getInstance().getMainHandler().postDelayed(initTask, 100);
        // Resets the transfer way to 1, the value setAsrParam treats as already applied.
        transferWay = 1;
    }
    /**
     * Always releases the current handler first, so at most one exists; platform 0 builds the
     * Turing handler, 1 the Deepbrain one, and any other value leaves none.
     */
    public void initSpeechAiManager(int platform,String license) {
        releaseSpeechAiManager();
        switch (platform) {
            case 0:
                initTuringSpeechAiManager(license);
                break;
            case 1:
                initDeepbrainSpeechAiManager(license);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化深度语义理解平台
     * @param license
     */
    private void initDeepbrainSpeechAiManager(String license ) {
         // Both platforms recognise speech through the Baidu action with its default config.
         asrAction = new BaiduAsrActionImpl();
        asrAction.setParams(BaiduAsrConfig.createDefaultConfig());
        SpeechAiFactory speechAiFactory = new SpeechAiFactory(ContextUtil.getContext(),asrAction,new BaiduTtsActionImpl());
        SpeechAiManager speechAiManager = new SpeechAiManager(ContextUtil.getContext(), license,license,speechAiFactory);
        mBaseSpeechAiHandler = new DeepbrainSpeechAiHandler(speechAiManager, "义语");
        // The handler is registered as its own listener, so it receives the results of the manager
        // it wraps.
        mBaseSpeechAiHandler.registerSpeechAiListener(mBaseSpeechAiHandler);
    }

    /**
     *初始化图灵语义理解平台
     * @param license
     */
    private void initTuringSpeechAiManager(String license) {
        asrAction = new BaiduAsrActionImpl();
        asrAction.setParams(BaiduAsrConfig.createDefaultConfig());
        com.jieli.JLTuringAi.SpeechAiFactory speechAiFactory = new com.jieli.JLTuringAi.SpeechAiFactory(ContextUtil.getContext(), asrAction, license);
        com.jieli.JLTuringAi.SpeechAiManager speechAiManager = new com.jieli.JLTuringAi.SpeechAiManager(ContextUtil.getContext(), speechAiFactory, license);
        mBaseSpeechAiHandler = new TuringSpeechAiHandler(speechAiManager, "小灵");
        mBaseSpeechAiHandler.registerSpeechAiListener(mBaseSpeechAiHandler);
    }

    private void releaseSpeechAiManager() {
        if (mBaseSpeechAiHandler != null) {
            // Released before the field is cleared so the platform manager can free its resources.
            mBaseSpeechAiHandler.release();
            mBaseSpeechAiHandler = null;
        }
    }

    public BaseSpeechAiHandler getSpeechAiHandler() {
        return mBaseSpeechAiHandler;
    }

    public static AiManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances.
        if (mInstance == null) {
            synchronized (AiManager.class) {
                if (mInstance == null) {
                    mInstance = new AiManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Cancels any running recognition and pauses all audio before answering the device with status
     * 0. It then applies the transfer way, starts stream recognition and opens a new capture file.
     * With no handler the device is answered with status 1 and nothing else is done.
     */
    private void handlerDeviceStartAsr(CommandBase command) {
        Logcat.e(tag,"------------handlerDeviceStartAsr---------"+command.toString());
        // With no handler the device is answered with status 1 and nothing else changes.
        if (mBaseSpeechAiHandler == null) {
            command.setStatus(1);
            BluetoothClient.getInstance().tryToResponse(command);
            return;
        }
        // Any running recognition is cancelled and all playback, from the handler and every music
        // player, is paused before a new session starts.
        mBaseSpeechAiHandler.cancelAsr();
        mBaseSpeechAiHandler.pauseAudioPlay();
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pauseAllMusicPlayer();
        RadioAnimView.getInstance().showView();
        // The device gets status 0 before recognition starts, so it has already been answered if a
        // later step fails.
        command.setStatus(0);
        BluetoothClient.getInstance().tryToResponse(command);
        StartSpeechCmd startSpeechCmd = (StartSpeechCmd) command;
        StartSpeechParam startSpeechParam = startSpeechCmd.getParam();
        setAsrParam(startSpeechParam);
        mBaseSpeechAiHandler.startAsr("stream");
        // Opened after recognition starts; voice packets that arrive from now on are written to
        // the new file.
        startSaveOut();
    }

    /**
     * Last transfer way taken from a start command; it starts at 1, init() sets it back to 1, and
     * tryToStopSpeech does nothing while it is below 1.
     */
    private byte transferWay = 1;
    /**
     * 传输方式变化时记下新的方式，并重新设置识别参数
     * @param startSpeechParam
     */
    private void setAsrParam(StartSpeechParam startSpeechParam){
        // An unchanged way needs nothing reapplied; e.g. way 1 right after init() returns here,
        // while way 0 is recorded below and then blocks tryToStopSpeech.
        if(transferWay == startSpeechParam.getWay()){
            return;
        }
        // Without an asrAction the way is not recorded, so the next command is compared with the
        // old value again.
        if(asrAction!=null){
            transferWay = startSpeechParam.getWay();
            startSpeechParam.getWay();
            Config config = asrAction.getParams();
            asrAction.setParams(config);
        }
    }

    /**
     * Answers status 0 whether or not a handler exists, lets the handler finish recognition, then
     * closes the capture file.
     */
    private void handlerDeviceStopAsr(CommandBase command) {
        Debug.i(tag, "------------handlerDeviceStopAsr---------");
        RadioAnimView.getInstance().dismissView();
        command.setStatus(0);
        BluetoothClient.getInstance().tryToResponse(command);
        if (mBaseSpeechAiHandler != null)
            mBaseSpeechAiHandler.stopAsr();
        stopSaveOut();
    }

    /**
     * Same order as a stop, but the handler drops the session instead of finishing it.
     */
    private void handlerDeviceCancelAsr(CommandBase command){
        Debug.i(tag, "------------handlerDeviceCancelAsr---------");
        RadioAnimView.getInstance().dismissView();
        command.setStatus(0);
        BluetoothClient.getInstance().tryToResponse(command);
        if (mBaseSpeechAiHandler != null)
            mBaseSpeechAiHandler.cancelAsr();
        stopSaveOut();
    }

    public void restore() {
        // Passes no callback, so the result of the command is not observed.
        BluetoothClient.getInstance().restore(null);
    }

    public void restorMode() {
        // Both callback methods are empty, so a response or an error has no effect here.
        BluetoothClient.getInstance().restorMode(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
            }

            @Override
            public void onErrCode(BaseError baseError) {
            }
        });
    }

    public void restorePlayPrev() {
        BluetoothClient.getInstance().restorePlayPrev(null);
    }

    public void restorePlayNext() {
        BluetoothClient.getInstance().restorePlayNext(null);
    }

    public void restorePlay() {
        BluetoothClient.getInstance().restorePlay(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
                // Only a status of 0 schedules the play-status query, one second later.
                if(commandBase.getStatus()==0) {
                    HandlerManager.getInstance().getMainHandler().postDelayed(getPlayStatusTask,1000);
                }
            }

            @Override
            public void onErrCode(BaseError baseError) {

            }
        });
    }
    public void restorPause() {
        BluetoothClient.getInstance().restorPause(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
                if(commandBase.getStatus()==0) {
                    HandlerManager.getInstance().getMainHandler().postDelayed(getPlayStatusTask,1000);
                }
            }

            @Override
            public void onErrCode(BaseError baseError) {

            }
        });
    }
    /**
     * Acts only while isSpeakByPhone is set and clears it; mode 1 queries the device's music
     * status, mode 3 its aux status, and any other mode nothing.
     */
    private Runnable getPlayStatusTask  = new Runnable() {
        @Override
        public void run() {
            if(isSpeakByPhone){
                isSpeakByPhone = false;
                if(PlayControlImpl.getInstance().getMode()==1){
                    BluetoothClient.getInstance().getDeviceMucicStatusInfo(null);
                }else if(PlayControlImpl.getInstance().getMode()==3){
                    BluetoothClient.getInstance().getAuxStatusInfo(null);
                }
            }
        }
    };

    /**
     * Cancels both pending tasks, stops listening for device events and releases the handler;
     * clearing mInstance makes the next getInstance() build a fresh manager, which needs init()
     * again.
     */
    public void release() {
        HandlerManager.getInstance().getMainHandler().removeCallbacks(initTask);
        HandlerManager.getInstance().getMainHandler().removeCallbacks(getPlayStatusTask);
        BluetoothClient.getInstance().unregisterEventListener(mBluetoothEventCallback);
        if (mBaseSpeechAiHandler != null) {
            mBaseSpeechAiHandler.release();
            mBaseSpeechAiHandler = null;
        }
        mInstance = null;
    }

    /**
     * Posted to the main handler each time initTask runs, whether or not a handler was built.
     */
    public static final int AI_SDK_INIT_FINISH = 0x10;

    private  OutputStream os;
    /**
     * Enables the PCM capture; while false, starting, closing and writing the capture file are all
     * skipped.
     */
    private  boolean saveOut = true;
    private void stopSaveOut(){
        // Closes only when capture is enabled and a stream was opened.
        if(saveOut && os!=null){
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private void startSaveOut(){
        if(saveOut) {
            // The file name is fixed, so each session replaces the previous capture.
            String pcmPath = FileUtil.splicingFilePath(CommonUtil.getContext().getPackageName(), "audio", null, null)+"/stream_data.pcm";
            File file = new File(pcmPath);
            if(file.exists()){
                file.delete();
            }
            try {
                file.createNewFile();
                os = new FileOutputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Writes len bytes from the start of the buffer; an IOException is only printed, so the packet
     * still reaches the handler afterwards.
     */
    private  void savePcm(byte[] buffer,int len){
        try {
            if(saveOut && os != null){
                os.write(buffer,0,len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /********************************* rcsp **************************************/
    public void tryToStartSpeech(){
        // Without a connected device no command is sent and nothing else happens.
        if (BluetoothClient.getInstance().getConnectedDevice() != null) {
            StartSpeechParam startSpeechParam = new StartSpeechParam();
            startSpeechParam.setFreq((byte) 15);
            startSpeechParam.setType((byte) 1);
            StartSpeechCmd command = new StartSpeechCmd(startSpeechParam);
            // The device has 2 seconds to respond; the response and any error are only logged.
            BluetoothClient.getInstance().sendCommandAsync(command, 2 * 1000, new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase commandBase) {
                    StartSpeechCmd rspCmd = (StartSpeechCmd) commandBase;
                    if (rspCmd != null) {
                        Debug.e(tag, "-tryToStartSpeech- response >>> status : " + rspCmd.getStatus());
                        rspCmd.getStatus();
                    }
                }

                @Override
                public void onErrCode(BaseError baseError) {
                    Debug.e(tag, "-tryToStartSpeech- error : " + baseError.toString());
                }
            });
        }
    }

    public void tryToStopSpeech() {
        // Same as the callback version with no callback.
        tryToStopSpeech(null);
    }
    public void tryToStopSpeech(CommandCallback callback) {
        // Returning here skips everything, including the local stop of recognition.
        if(transferWay < 1){
            return;
        }
        Debug.e(tag,"---------tryToStopSpeech--------- ");
        RadioAnimView.getInstance().dismissView();
        // The local recognition is stopped first, even when no device is connected.
        if (mBaseSpeechAiHandler != null)
            mBaseSpeechAiHandler.stopAsr();
        if (BluetoothClient.getInstance().getConnectedDevice() != null) {
            StopSpeechParam stopSpeechParam = new StopSpeechParam();
            // Reason 0 is the value onDeviceCommand treats as a normal stop.
            stopSpeechParam.setReason((byte) 0);
            StopSpeechCmd command = new StopSpeechCmd(stopSpeechParam);
            BluetoothClient.getInstance().sendCommandAsync(command, 2000, new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase commandBase) {
                    StopSpeechCmd rspCmd = (StopSpeechCmd) commandBase;
                    if (rspCmd != null) {
                        Debug.e(tag, "---------tryToStopSpeech----- status : " + rspCmd.getStatus());
                    }
                    // The optional callback receives the response or the error, whichever comes.
                    if(callback!=null){
                        callback.onCommandResponse(commandBase);
                    }
                }

                @Override
                public void onErrCode(BaseError baseError) {
                    Debug.e(tag, "-tryToStopSpeech- error : " + baseError.toString());
                    if(callback!=null){
                        callback.onErrCode(baseError);
                    }
                }
            });
        } else {
            Debug.e(tag, "-tryToStopSpeech- please connect device.");
        }
    }

    /**
     * Unlike tryToStopSpeech, nothing checks the transfer way first, so the handler always
     * cancels.
     */
    public void tryToCancelSpeech() {
        RadioAnimView.getInstance().dismissView();
        if (mBaseSpeechAiHandler != null)
            mBaseSpeechAiHandler.cancelAsr();
        if (BluetoothClient.getInstance().getConnectedDevice() != null) {
            StopSpeechParam stopSpeechParam = new StopSpeechParam();
            // Reason 1 is a cancel; onDeviceCommand treats any reason other than 0 the same way.
            stopSpeechParam.setReason((byte) 1);
            StopSpeechCmd command = new StopSpeechCmd(stopSpeechParam);
            BluetoothClient.getInstance().sendCommandAsync(command, 2000, new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase commandBase) {
                    StopSpeechCmd rspCmd = (StopSpeechCmd) commandBase;
                    if (rspCmd != null) {
                        // A status of 0 is logged as success and any other value as failure, with
                        // the status.
                        if (rspCmd.getStatus() == 0) {
                            Debug.e(tag, "---------tryToCancelSpeech- success : ");
                        }else Debug.e(tag, "---------tryToCancelSpeech- failed : "+ rspCmd.getStatus());
                    }
                }

                @Override
                public void onErrCode(BaseError baseError) {
                    Debug.e(tag, "-tryToCancelSpeech- error : " + baseError.toString());
                }
            });
        } else {
            Debug.e(tag, "-tryToCancelSpeech- please connect device.");
        }
    }

    public void tryToPushStartTtsPlay() {
        // Passes straight to the Bluetooth client; nothing else is done here.
        BluetoothClient.getInstance().startTtsPlay();
    }
}
