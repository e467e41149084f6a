/*
 * Connects a speech engine (the wrapped ISpeechAiFunc) to the app's media playback. Every
 * ISpeechAiFunc call is forwarded to that engine, and the class reacts to the engine's
 * SpeechAiListener callbacks. When recognition starts, media and TTS are paused and the previous
 * play state is saved in isPlay. Each AI result is stored in resultMap under the current speakSeq,
 * and its message is spoken through a delayed SpeakTask. When TTS for that id ends,
 * handlerAiResult runs the result's instruction, or resumePlay restores the saved state. Alarm
 * reminders and error tips use the two reserved ids, so when they finish, playback is only
 * resumed. Spoken and recognized texts are also appended to RecordUtil as chat records.
 */
package com.vellenia.aimate.ai;

import android.os.Bundle;
import android.text.TextUtils;

import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.Logcat;
import com.jieli.component.audio.ShortAudioPlayer;
import com.jieli.component.utils.HandlerManager;
import com.jieli.component.utils.SystemUtil;
import com.jieli.jlAI.bean.AISpeechError;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Album;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.ISpeechAiFunc;
import com.jieli.jlAI.interfaces.SpeechAiListener;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.IStatus;
import com.jieli.jl_phone.JL_Phone;
import com.vellenia.aimate.bean.SpeechRecord;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.receivers.AlarmBroadcastReceiver;
import com.vellenia.aimate.utils.ContextUtil;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;
import com.vellenia.aimate.utils.RecordUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 语音识别逻辑处理基类
 */
public abstract class BaseSpeechAiHandler implements SpeechAiListener, ISpeechAiFunc, IStatus {
    /**
     * Not static, so each subclass logs under its own simple class name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Reserved TTS sequence ids placed at the top of the int range, apart from speakSeq, which
     * counts up from 0. When onSpeechStatus gets either id, it only calls resumePlay.
     */
    public static final int ERROR_NOTIFY_ID = Integer.MAX_VALUE - 1;
    public static final int ALARM_SPEAK_ID = Integer.MAX_VALUE;

    /**
     * Roles become the SpeechRecord type in speakText: robot → 1, user → 0.
     */
    private static final int ROLE_ROBOT = 0;  // 机器人角色
    private static final int ROLE_USER = 1;  // 用户角色

    /**
     * Play state saved at the moment speech interrupted media. It is OR-ed in by pauseAudioPlay,
     * read and then cleared by resumePlay, and cleared by the pause instructions.
     */
    private boolean isPlay = false;
    /**
     * Id for speaking AI results. It is used as the resultMap key and then post-incremented, so
     * each spoken result gets a fresh TTS id.
     */
    public int speakSeq = 0;

    protected String robotName;//机器人名称
    private ISpeechAiFunc mISpeechAiFunc;
    /**
     * Keyed by String.valueOf(speakSeq), so the string id reported back at TTS end finds the
     * result spoken under it.
     */
    private HashMap<String, SpeechAiResult> resultMap;
    private AlarmBroadcastReceiver alarmBroadcastReceiver;
    private JL_Phone mJl_phone = null;

    /**
     * The alarm receiver and JL_Phone are set up right away, so release() is what unregisters the
     * receiver again.
     */
    public BaseSpeechAiHandler(ISpeechAiFunc iSpeechAiFunc, String robotName) {
        this.mISpeechAiFunc = iSpeechAiFunc;
        this.robotName = robotName;
        resultMap = new HashMap<>();
        registerAlarmReceiver();   // 注册闹钟广播
        initJL_Phone(); // 初始化JL_Phone
    }

    void registerAlarmReceiver() {
        // An alarm with an empty name is ignored. Otherwise media is paused and a reminder is
        // built. The name 未知日程 gets "的时间到了" appended. Other names get "该" before them and "了"
        // after, unless they already end in "了". Example: name "吃药" gives robotName + "提醒你,该吃药了".
        alarmBroadcastReceiver = new AlarmBroadcastReceiver(new AlarmBroadcastReceiver.OnAlarmEventChange() {
            @Override
            public void onAlarmChange(String name, Bundle bundle) {
                String speechText;
                if (!TextUtils.isEmpty(name)) {
                    pauseAudioPlay();
                    speechText = robotName + "提醒你,";
                    if (!TextUtils.isEmpty(name)) {
                        if (name.equals("未知日程")) {
                            speechText += name;
                            speechText += "的时间到了";
                        } else {
                            speechText += "该";
                            speechText += name.endsWith("了") ? name : name + "了";
                        }
                    } else {
                        speechText += "时间到了";
                    }
                    // Spoken under ALARM_SPEAK_ID, so the end of this speech restores whatever was
                    // playing before.
                    speakText(speechText, ALARM_SPEAK_ID, ROLE_ROBOT);
                }
            }
        });
        // Registered with the application context; unregisterAlarmReceiver uses the same context.
        alarmBroadcastReceiver.register(ContextUtil.getContext());
    }

    void unregisterAlarmReceiver() {
        if (alarmBroadcastReceiver != null) {
            alarmBroadcastReceiver.unregister(ContextUtil.getContext());
            alarmBroadcastReceiver = null;
        }
    }

    /**
     * Pausing here also records in isPlay whether media was playing, so that resumePlay can
     * restore it later.
     */
    public void handlerAsrStart() {
        pauseAudioPlay();
    }

    public void handlerAsrStop() {
        AiManager.getInstance().tryToStopSpeech(null);
    }

    @Override
    public void changeAsrStatus(int status) {
        JL_Log.w(TAG, "-changeAsrStatus- status : " + status);
        // START and LISTENING both pause playback, RECOGNIZED stops speech, and every other status
        // is ignored.
        switch (status) {
            case ASR_STATUS_START:
            case ASR_STATUS_LISTENING:
                handlerAsrStart();
                break;
            case ASR_STATUS_RECOGNIZED:
                handlerAsrStop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAsrResult(String asrText) {
        Logcat.e(TAG, "-------------------asrText-------------" + asrText);
        // The recognized user text is stored as a type 0 record; its id and time are both the
        // current time in milliseconds.
        SpeechRecord record = new SpeechRecord();
        record.setType(0);
        record.setId(Calendar.getInstance().getTimeInMillis());
        record.setUserName(robotName);
        record.setText(asrText);
        record.setTime(Calendar.getInstance().getTimeInMillis());
        RecordUtil.getInstance().addRecord(record);
    }

    @Override
    public void onAsrResult(AsrResult asrResult) {
        Logcat.e(TAG, "-------------------onAsrResult-------------" + asrResult.toString());
    }

    @Override
    public void onAsrFinishError(AISpeechError error) {
        Logcat.w(TAG, "-------------------onAsrFinishError-------------");
        // Speech is stopped even when error is null; only the spoken tip depends on the error.
        handlerAsrStop();
        if (error == null) return;
        int errCode = error.getErrorCode();

        String tips = "识别失败，" + error.toString();
        Logcat.w(TAG, tips);

        // For codes 2336 and 1007, the engine's own message is spoken as is. Any other code with a
        // non-empty message gets a generic apology that names the robot. An empty message gets a
        // fixed failure text.
        tips = errCode == 2336 ? error.getErrorMessage() :
                errCode == 1007 ? error.getErrorMessage() :
                !TextUtils.isEmpty(error.getErrorMessage()) ? "对不起，" + robotName + "听不清楚你说什么" :
                        "语音识别失败";
        // ERROR_NOTIFY_ID makes the end of this tip only resume playback; it does not look up a
        // result.
        speakText(tips, ERROR_NOTIFY_ID, ROLE_ROBOT);
    }

    /**
     * Records the text, then posts it to the main handler to be spoken 500 ms later. A SpeakTask
     * still pending is cancelled first, so two calls within 500 ms speak only the second. The seq
     * is converted to a string and becomes the id passed to speak.
     */
    void speakText(String text, int seq, int role) {
        SpeechRecord record = new SpeechRecord();
        record.setType(role == ROLE_ROBOT ? 1 : 0);
        record.setUserName(robotName);
        record.setText(text);
        record.setId(Calendar.getInstance().getTimeInMillis());
        record.setTime(Calendar.getInstance().getTimeInMillis());
        RecordUtil.getInstance().addRecord(record);
        if (speakTask != null) {
            HandlerManager.getInstance().getMainHandler().removeCallbacks(speakTask);
        }
        speakTask = new SpeakTask(text, String.valueOf(seq));
        HandlerManager.getInstance().getMainHandler().postDelayed(speakTask, 500);
    }

    @Override
    public void onSpeechAiResult(SpeechAiResult speechAiResult) {
        if (null == speechAiResult) {
            return;
        }
        // The result is stored before speakSeq is incremented. A result with an empty message is
        // stored but not spoken and speakSeq stays the same, so the next result overwrites that
        // entry.
        resultMap.put(String.valueOf(speakSeq), speechAiResult);
        String text = speechAiResult.getMessage();
        if (!TextUtils.isEmpty(text)) {
            speakText(text, speakSeq++, ROLE_ROBOT);
        }
    }

    @Override
    public void onSpeechStatus(int status, String speakSeq) {
        Debug.e(TAG, "onSpeechStatus v  " + status + "\t speakSeq=" + speakSeq);
        switch (status) {
            case TTS_STATUS_SPEAK_END://按播报序号恢复播放或处理对应结果
                // The string id is parsed back to an int. The two reserved ids only resume; any
                // other id looks up its stored result.
                switch (Integer.valueOf(speakSeq)) {
                    case ALARM_SPEAK_ID://播放闹钟结束
                        resumePlay();
                        break;
                    case ERROR_NOTIFY_ID://播放错误提示结束
                        resumePlay();
                        break;
                    default:
                        SpeechAiResult result = resultMap.get(speakSeq);
                        JL_Log.i(TAG, "-onSpeechStatus- result : " + result);
                        // No stored result for this id means there is no instruction to run, so
                        // the saved play state is restored instead.
                        if (result != null) {
                            handlerAiResult(result);
                        } else {
                            resumePlay();
                        }
                        break;
                }
                break;
            case TTS_STATUS_SPEAK_BEGIN:
                // When TTS begins, AiManager is told so it can report the start of playback.
                AiManager.getInstance().tryToPushStartTtsPlay();
                break;
            default:
                break;
        }
    }

    /**
     * Runs once a result's speech has ended. When the result flag is not 1, or there is no
     * instruction, it returns without calling resumePlay.
     */
    protected void handlerAiResult(SpeechAiResult aiResult) {
        if (aiResult.getResult() != 1) {

            String tips = "onSpeechAiResult 错误码：" + aiResult.getCode() + ", 原因：" + aiResult.getMessage();
            Debug.w(TAG, tips);
            return;
        }
        if (aiResult.getInstruction() == null) return;
        // Mode 0 drives PlayControlImpl directly; the other modes go through AiManager's restore
        // methods.
        byte modeId = PlayControlImpl.getInstance().getMode();//获取播放模式
        // Each case either acts and returns, or, for the music codes near the bottom, breaks out
        // to the music-list handling after the switch. Codes not listed only resume playback.
        switch (aiResult.getInstruction().getCode()) {
            case 0:
                if (modeId == 0) {
                    PlayControlImpl.getInstance().play();
                } else {
                    AiManager.getInstance().restorePlay();
                }
                return;
            // These codes return without touching playback.
            case 3:
            case 7:
            case 12:
                return;
            case 4:
            case 8:
                if (modeId == 0) {
                    PlayControlImpl.getInstance().pause();
                } else {
                    AiManager.getInstance().restorPause();
                }
                // Cleared so a later resumePlay keeps media paused instead of restarting it.
                isPlay = false;
                return;
            // Mode 1 steps back through AiManager, mode 3 does nothing, and every other mode uses
            // PlayControlImpl. The next-track case below follows the same split.
            case 5:
                if (modeId == 1) {
                    AiManager.getInstance().restorePlayPrev();
                } else if (modeId != 3) {
                    PlayControlImpl.getInstance().playPre();
                }
                return;
            case 6:
                if (modeId == 1) {
                    AiManager.getInstance().restorePlayNext();
                } else if (modeId != 3) {
                    PlayControlImpl.getInstance().playNext();
                }
                return;
            case 19:
                // The volume changes on the Bluetooth device; playback state is restored
                // afterwards.
                onSetVolumeUp();
                resumePlay();
                return;
            case 20:
                onSetVolumeDown();
                resumePlay();
                return;
            case 56:
                resumePlay();
                return;
            case 62:
            case 63:
            case 64:
                // The instruction object is cast to a String and handed to ShortAudioPlayer; a
                // null object plays nothing.
                if (aiResult.getInstruction().getObject() != null) {
                    String audio = (String) aiResult.getInstruction().getObject();
                    ShortAudioPlayer.getInstance().play(audio);
                }
                return;
            case 66:
                handlerPhoneCall(aiResult.getInstruction());
                return;
            case 73:
                // The app is launched by name. If that fails, the instruction's object string is
                // spoken under a new speakSeq; if it succeeds, playback is restored.
                String appName = (String) aiResult.getInstruction().getObject();
                if (!SystemUtil.startAppByName(CommonUtil.getContext(), appName, true, true)) {
                    speakText((String) aiResult.getInstruction().getObject(), speakSeq++, ROLE_ROBOT);
                } else {
                    resumePlay();
                }
                return;
            case 74:
                // The instruction object is cast to a String and spoken under a new speakSeq,
                // without storing a new resultMap entry.
                speakText((String) aiResult.getInstruction().getObject(), speakSeq++, ROLE_ROBOT);
                return;
            case 80:
                resumePlay();
                return;
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
                resumePlay();
                return;
            case 90://设定音量
                // The object is cast to Integer and passed straight to adjustVolmeByPer.
                Integer volume = (Integer) aiResult.getInstruction().getObject();
                onSetVolume(volume);
                return;
            case 91:
                // The Boolean object maps false → 50 and true → 0 for adjustVolmeByPer.
                onSetVolume(!((Boolean) aiResult.getInstruction().getObject()) ? 50 : 0);
                return;
            // 以下指令继续处理音乐结果
            case 26:
            case 28:
            case 29:
            case 31:
            case 32:
            case 33:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                break;
            default:
                resumePlay();
                return;
        }

        // Subclasses take over music results by returning true. Otherwise a JL_Album's track list
        // or a raw List is converted and played. Other object types, or a list that converts to
        // empty, only resume. A null object does nothing.
        if (!handlerMusicResult(aiResult)) {
            Logcat.e(TAG, "musics play 1-- >");
            if (aiResult.getObject() != null) {
                List list;
                if (aiResult.getObject() instanceof JL_Album) {
                    list = ((JL_Album) aiResult.getObject()).getMusicList();
                } else if (aiResult.getObject() instanceof List) {
                    list = (List) aiResult.getObject();
                } else {
                    resumePlay();
                    return;
                }
                List<Music> musicList = AIUtil.convertJl_musicToMusic(list, 1);
                if (musicList.isEmpty()) {
                    resumePlay();
                    return;
                }
                SpeechRecord record = new SpeechRecord();
                record.setId(Calendar.getInstance().getTimeInMillis());
                record.setMusicList(musicList);
                record.setType(2);
                record.setShowLogo(false);
                // The first track is marked selected and played from index 0; an empty list only
                // resumes playback above.
                musicList.get(0).setSelected(true);
                RecordUtil.getInstance().addRecord(record);
                // Replaces the shared player's queue with the converted list and starts at track
                // 0, which matches the track marked selected.
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().setData(musicList);
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().play(0);
            }
        }
    }

    /**
     * If construction throws, the stack trace is printed and mJl_phone stays null.
     */
    private void initJL_Phone() {
        try {
            mJl_phone = new JL_Phone(CommonUtil.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A digits-only name is dialed as given. Otherwise the first contact number for that name is
     * looked up; a lookup that equals the name (ignoring case) counts as not found. If no number
     * is found, a failure tip is spoken under ERROR_NOTIFY_ID; otherwise the call request goes out
     * over Bluetooth.
     */
    private void handlerPhoneCall(Instruction aiInstruction) {
        String number = "";
        String name = (String) aiInstruction.getObject();
        if (TextUtils.isDigitsOnly(name)) {
            number = name;
        } else {
            number = mJl_phone.getFirstNumberByName(name);
            if (number.equalsIgnoreCase(name)) {
                number = "";
            }
        }

        if (TextUtils.isEmpty(number)) {
            speakText("拨打电话给" + name + "失败", ERROR_NOTIFY_ID, ROLE_ROBOT);
            return;
        }
        BluetoothClient.getInstance().callPhoneRequest(number);
    }

    private void onSetVolumeUp() {
        Logcat.i(TAG, "-----------onSetVolumeUp------");
        BluetoothClient.getInstance().adjustVolmeUp();
    }

    private void onSetVolume(int volume) {
        BluetoothClient.getInstance().adjustVolmeByPer(volume);
    }

    private void onSetVolumeDown() {
        Logcat.i(TAG, "-----------onSetVolumeDown------");
        BluetoothClient.getInstance().adjustVolmeDown();
    }

    /**
     * Hook returning false, so the base class plays the music list itself unless a subclass
     * overrides it.
     */
    protected boolean handlerMusicResult(SpeechAiResult aiResult) {
        return false;
    }

    @Override
    public void handlerNluResult(NluResult nluResult) {

    }

    /**
     * Restores the state saved by pauseAudioPlay. Mode 0 plays or pauses through PlayControlImpl.
     * Other modes go through AiManager and also tell the control callback the new state. isPlay is
     * then cleared, so a second call in a row pauses.
     */
    public void resumePlay() {
        byte modeId = PlayControlImpl.getInstance().getMode();
        JL_Log.e(TAG, "-resumePlay- isPlay : " + isPlay);
        if (modeId == 0) {
            if (isPlay) {
                PlayControlImpl.getInstance().play();
            } else {
                PlayControlImpl.getInstance().pause();
            }
        } else {
            if (isPlay) {
                AiManager.getInstance().restorePlay();
            } else {
                AiManager.getInstance().restorPause();
            }
            PlayControlImpl.getInstance().getControlCallback().onPlayStateChange(isPlay);
        }
        isPlay = false;
    }

    /**
     * Cancels pending and current TTS first. The OR keeps isPlay true across repeated pauses
     * during one interaction, even though media is no longer playing by the second call. The
     * control callback and the media player are then both set to paused.
     */
    public void pauseAudioPlay() {
        stopTts();
        isPlay |= PlayControlImpl.getInstance().isPlay();
        JL_Log.e(TAG, "pauseAudioPlay: isPlay=" + isPlay);
        if (isPlay)
            PlayControlImpl.getInstance().getControlCallback().onPlayStateChange(false);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();

    }

    @Override
    public void onAsrVolume(int volume, int vad) {

    }

    /**
     * Only records a failure text as a robot record; playback is not resumed here.
     */
    @Override
    public void onSpeechError(String speakSeq, AISpeechError error) {
        SpeechRecord record = new SpeechRecord();
        record.setType(1);
        record.setId(Calendar.getInstance().getTimeInMillis());
        record.setUserName(robotName);
        record.setText("语音播放失败");
        record.setTime(Calendar.getInstance().getTimeInMillis());
        RecordUtil.getInstance().addRecord(record);
    }

    @Override
    public void onSpeechProgress(String speakSeq, int progress) {

    }

    @Override
    public void onSynthesizeStatus(int status, String speakSeq) {

    }

    /**
     * Listener registration is passed straight to the wrapped engine.
     */
    @Override
    public boolean registerSpeechAiListener(SpeechAiListener listener) {
        return mISpeechAiFunc.registerSpeechAiListener(listener);
    }

    @Override
    public boolean unregisterSpeechAiListener(SpeechAiListener listener) {
        return mISpeechAiFunc.unregisterSpeechAiListener(listener);
    }

    @Override
    public void startAsr(String voicePwd) {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.startAsr(voicePwd);
        }

    }

    @Override
    public void writeData(byte[] voice) {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.writeData(voice);
        }
    }

    @Override
    public void cancelAsr() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.cancelAsr();
        }
    }

    @Override
    public void stopAsr() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.stopAsr();
        }
    }

    /**
     * Logs whether the media player is still playing, then starts TTS on the engine.
     */
    @Override
    public void speak(String text, String speakSeq) {
        if (mISpeechAiFunc != null) {
            Logcat.e("sen", "--------start tts--------- media isPlay->"
                    + JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying());
            mISpeechAiFunc.speak(text, speakSeq);
        }
    }

    /**
     * Only the most recently scheduled task is kept, so speakText, stopTts and release can cancel
     * it from the main handler.
     */
    private SpeakTask speakTask;

    /**
     * Captures the text and id at scheduling time, so the delayed run speaks exactly what
     * speakText queued.
     */
    private class SpeakTask implements Runnable {

        private String text;
        private String speakSeq;

        public SpeakTask(String text, String speakSeq) {
            this.text = text;
            this.speakSeq = speakSeq;
        }

        @Override
        public void run() {
            speak(text, speakSeq);
        }
    }

    @Override
    public void pauseTts() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.pauseTts();
        }
    }


    /**
     * Cancels any queued SpeakTask before stopping the engine, so speech scheduled within the last
     * 500 ms cannot start after the stop.
     */
    @Override
    public void stopTts() {
        if (speakTask != null) {
            HandlerManager.getInstance().getMainHandler().removeCallbacks(speakTask);
        }
        if (mISpeechAiFunc != null)
            mISpeechAiFunc.stopTts();
    }

    @Override
    public void resumeTts() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.resumeTts();
        }
    }

    /**
     * Releases the engine, unregisters the alarm receiver, drops the phone helper and cancels any
     * pending speech.
     */
    @Override
    public void release() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.release();
        }
        if (alarmBroadcastReceiver != null)
            unregisterAlarmReceiver();
        if (mJl_phone != null)
            mJl_phone = null;
        if (speakTask != null) {
            HandlerManager.getInstance().getMainHandler().removeCallbacks(speakTask);
        }
    }

    @Override
    public void synthesize(String text, String voice) {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.synthesize(text, voice);
        }
    }

    @Override
    public void startWakeup() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.startWakeup();
        }
    }

    @Override
    public void stopWakeup() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.stopWakeup();
        }
    }

    @Override
    public void onWakeUpSuccess(String word) {
    }

    @Override
    public void onWakeUpError(AISpeechError aiSpeechError) {

    }

    @Override
    public void onWakeUpAudio(byte[] data, int offset, int length) {

    }

    @Override
    public void onWakeUpStop() {

    }

    /**
     * Only logs; synthesized data is not used here.
     */
    @Override
    public void onSynthesizeProgress(String speakSeq, byte[] ttsData, int dataProgress) {
        Logcat.e("onSynthesizeProgress", "---onSynthesizeProgress---");
    }

    @Override
    public void onAsrAudio(byte[] buffer, int offset, int readLen) {

    }
}
