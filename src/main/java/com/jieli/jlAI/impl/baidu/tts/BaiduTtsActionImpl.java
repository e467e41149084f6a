/*
 * Adapts the Baidu speech synthesizer to the TtsAction interface. init reads credentials from
 * manifest meta-data, sets up online mode and pushes the stored or default Config to the engine.
 * speak plays text aloud, while synthesize records a save path per utterance id that the listener
 * later uses to stream audio bytes into a file. The listener turns engine events into TtsCallback
 * calls, and it delays the speak-completed notice by 500 ms through the main handler. One stream
 * field is shared across all utterances.
 */
package com.jieli.jlAI.impl.baidu.tts;

import android.text.TextUtils;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.tts.TtsAction;
import com.jieli.jlAI.interfaces.tts.TtsCallback;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BaiduTtsActionImpl implements TtsAction {

    private static String tag = BaiduTtsActionImpl.class.getSimpleName();

    private SpeechSynthesizer mSpeechSynthesizer;

    /**
     * Holds the file of the utterance being synthesized. It is set in onSynthesizeStart, written
     * in onSynthesizeDataArrived, and closed and cleared in onSynthesizeFinish. While it is null,
     * incoming audio is dropped.
     */
    private FileOutputStream fos;

    private TtsCallback mCallback;

    /**
     * Save paths keyed by utterance id. The map is synchronized because synthesize adds entries
     * and listener callbacks remove them. An entry lives from synthesize until its start or error
     * callback.
     */
    private Map<String, String> savePaths = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Last config given to setParams. It may be set before init, in which case init pushes it to
     * the engine instead of the defaults.
     */
    private Config config;

    @Override
    public void init() {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();

        // Credentials come from the application's manifest meta-data under these keys and are
        // handed to the engine before auth and initTts below.
        String secreteKey = CommonUtil.getMetaData(CommonUtil.getContext(), "com.baidu.speech.SECRET_KEY");
        String appkey = CommonUtil.getMetaData(CommonUtil.getContext(), "com.baidu.speech.API_KEY");
        String appid = CommonUtil.getMetaData(CommonUtil.getContext(), "com.baidu.speech.APP_ID");
        Debug.i(tag,"appid="+appid);

        mSpeechSynthesizer.setAppId(appid);
        mSpeechSynthesizer.setApiKey(appkey, secreteKey);

        mSpeechSynthesizer.setContext(CommonUtil.getContext());
        mSpeechSynthesizer.auth(TtsMode.ONLINE);

        mSpeechSynthesizer.initTts(TtsMode.ONLINE);
        mSpeechSynthesizer.setSpeechSynthesizerListener(mSpeechSynthesizerListener);

        // setParams does not touch the engine while mSpeechSynthesizer is null, so a config given
        // before init only takes effect here.
        if (config == null) {
            setParams(BaiduTtsConfig.createDefaultConfig());
        } else {
            setParams(config);
        }
    }

    @Override
    public void speak(String text, String utteranceId) {
        // Texts shorter than two characters get speed "2". Because setParam persists, longer texts
        // restore the configured speed. For example, "好" (length 1) plays at speed 2, then "你好"
        // (length 2) goes back to the config's speed. A null text throws NullPointerException.
        if (text.length() < 2) {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "2");
        } else {
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED , (String) getParams().getParam(SpeechSynthesizer.PARAM_SPEED));
        }
        mSpeechSynthesizer.speak(text, utteranceId);
    }

    @Override
    public void synthesize(String text, String utteranceId, String savePath) {
        // The path belongs to this utterance and is read when its synthesis starts. The start
        // opens the file anew, which truncates it.
        savePaths.put(utteranceId, savePath);
        mSpeechSynthesizer.synthesize(text, utteranceId);
    }

    @Override
    public void pauseTts() {
        mSpeechSynthesizer.pause();
    }

    @Override
    public void stopTts() {
        mSpeechSynthesizer.stop();
    }

    @Override
    public void resumeTts() {
        mSpeechSynthesizer.resume();
    }

    @Override
    public void release() {
        // Cancels a pending delayed completion so that onSpeakCompleted is not delivered after the
        // engine is released.
        if(speakFinishTask != null){
            JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(speakFinishTask);
        }
        mSpeechSynthesizer.release();
    }

    @Override
    public void setTtsCallback(TtsCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setParams(Config config) {
        this.config = config;
        if(mSpeechSynthesizer != null){
            // Null values are skipped, and every other value is cast to String, so a non-String
            // value throws ClassCastException. Entries only reach the engine once init has created
            // it.
            for (Map.Entry<String,Object> entry : config.getParams().entrySet()){
                if(entry.getValue() != null){
                    mSpeechSynthesizer.setParam(entry.getKey(),(String) entry.getValue());
                }
            }
        }
    }

    @Override
    public Config getParams() {
        return config;
    }

    /**
     * Engine callbacks. Synthesis events drive the file stream, and speech events drive
     * TtsCallback.
     */
    private SpeechSynthesizerListener mSpeechSynthesizerListener = new SpeechSynthesizerListener() {
        @Override
        public void onSynthesizeStart(String utteranceId) {
            Debug.i(tag, "--------------------onSynthesizeStart---------" + utteranceId);
            // Removing the path consumes it, so the file is opened once per utterance. Utterances
            // started by speak have no entry and write nothing.
            String savePath = savePaths.remove(utteranceId);
            if (!TextUtils.isEmpty(savePath)) {
                try {
                    // If opening fails, the error is only printed and no new stream is assigned.
                    fos = new FileOutputStream(savePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
            Debug.i(tag, "--------------------onSynthesizeDataArrived---------" + utteranceId + "\t" + data.length + "\t" + progress);
            if (fos != null) {
                try {
                    fos.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
            Debug.i(tag, "--------------------onSynthesizeFinish---------" + utteranceId + "\t");
            // Completion is reported with an empty path string before the stream is closed.
            // Nulling fos in finally keeps later data out of this file even if close fails.
            mCallback.onSynthesizeCompleted(utteranceId, "");
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    fos = null;
                }
            }
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            Debug.i(tag, "--------------------onSpeechStart---------" + utteranceId + "\t");
            mCallback.onSpeakBegin(utteranceId);
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {

        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            Debug.i(tag, "--------------------onSpeechFinish---------" + utteranceId + "\t");
            // Debounces speech finishes: a newer finish within 500 ms replaces the pending task,
            // so only its id gets onSpeakCompleted. For example, finishes for "a" at 0 ms and "b"
            // at 300 ms yield one completion, for "b", at 800 ms.
            if(speakFinishTask != null){
                JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(speakFinishTask);
            }
            speakFinishTask = new SpeakFinishTask(utteranceId);
            JL_AiHandlerManager.getInstance().getMainHandler().postDelayed(speakFinishTask,500);
        }

        @Override
        public void onError(String utteranceId, SpeechError speechError) {
            Debug.i(tag, "--------------------onError---------" + speechError.toString() + "\t");
            // Drops any unused save path so a failed synthesis leaves no stale entry. The code is
            // passed on together with its text from getErrorDesc.
            savePaths.remove(utteranceId);
            mCallback.onSpeakError(utteranceId, speechError.code, getErrorDesc(speechError.code));
        }
    };

    /**
     * Maps SDK error codes to fixed Chinese descriptions. A code that is not listed returns the
     * empty string.
     */
    public static String getErrorDesc(int code) {
        String description = "";
        switch (code) {
            case -9999:
                description = "未知错误";
                break;
            case -500:
                description = "Context被释放或为空";
                break;
            case -400:
                description = "TTS未初始化";
                break;
            case -401:
                description = "TTS模式无效";
                break;
            case -402:
                description = "TTS合成队列已满";
                break;
            case -403:
                description = "TTS批量合成文本过多";
                break;
            case -404:
                description = "TTS停止失败";
                break;
            case -405:
                description = "TTS APP ID无效";
                break;
            case -406:
                description = "TTS被调用方法参数无效";
                break;

            case -600:
                description = "播放器为空";
                break;

            case -300:
                description = "合成文本为空";
                break;
            case -301:
                description = "合成文本长度过长";
                break;
            case -302:
                description = "合成文本无法获取GBK字节";
                break;

            case -1:
                description = "在线引擎授权失败";
                break;
            case -2:
                description = "在线合成请求失败";
                break;
            case -3:
                description = "在线合成停止失败";
                break;
            case -4:
                description = "在线授权中断异常";
                break;
            case -5:
                description = "在线授权执行时异常";
                break;
            case -6:
                description = "在线授权时间超时";
                break;
            case -7:
                description = "在线合成返回错误信息";
                break;
            case -8:
                description = "在线授权token为空";
                break;
            case -9:
                description = "在线引擎没有初始化";
                break;
            case -10:
                description = "在线引擎合成时异常";
                break;
        }
        return description;
    }


    /**
     * Delayed completion notice for one utterance id. It checks mCallback when it runs, since it
     * runs 500 ms after being posted.
     */
    private class SpeakFinishTask implements Runnable{

        private String id;

        public SpeakFinishTask(String id) {
            this.id = id;
        }

        @Override
        public void run() {
            if(mCallback != null)
                mCallback.onSpeakCompleted(id);
        }
    }

    /**
     * Most recently posted completion task, kept so that a newer finish or release can cancel it.
     */
    private SpeakFinishTask speakFinishTask;

}
