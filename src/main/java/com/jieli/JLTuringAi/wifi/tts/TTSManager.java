/*
 * Speaks text with Android's TextToSpeech and passes its progress to a single TtsCallback. The
 * engine initialises asynchronously, and until onInit reports SUCCESS, speak only reports an
 * error. Engine progress callbacks can arrive off the main thread, so each TtsCallback call is
 * posted to the main handler, which reads mTtsCallback again when the post runs. pause stops
 * playback and reports a pause for the last id passed to speak.
 */
package com.jieli.JLTuringAi.wifi.tts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.jieli.JLTuringAi.Parameters;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.util.HashMap;
import java.util.Locale;

/**
 * AI WiFi 模式的语音合成，用系统 TextToSpeech 播报，回调在主线程
 */
public class TTSManager {
    private static final String TAG = "TTSManager";
    private TextToSpeech mTextToSpeech;
    /**
     * Declared volatile so that a value written in onInit is seen by speak on another thread.
     */
    private volatile boolean isReady;
    private TtsCallback mTtsCallback;
    private String currentId;

    public TTSManager() {
        mTextToSpeech = new TextToSpeech(CommonUtil.getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Chinese is set only after a successful init. A failed init leaves isReady false
                // for good, because only onInit writes it, so every later speak reports an error.
                isReady = status == TextToSpeech.SUCCESS;
                if (isReady) {
                    mTextToSpeech.setLanguage(Locale.CHINA);
                }
                Debug.i(TAG, "tts init status=" + status);
            }
        });
        mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String utteranceId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTtsCallback != null) mTtsCallback.onSpeakBegin(utteranceId);
                    }
                });
            }

            @Override
            public void onDone(final String utteranceId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTtsCallback != null) mTtsCallback.onSpeakCompleted(utteranceId);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                // Errors are passed on with code -1 and a fixed message, because this callback
                // carries no error detail.
                notifyError(utteranceId, -1, "语音合成失败");
            }
        });
    }

    public void setTtsCallback(TtsCallback callback) {
        this.mTtsCallback = callback;
    }

    /**
     * 图灵账号与合成参数；系统 TTS 不使用
     */
    public void setUid(String uid) {
    }

    public void setParameters(Parameters parameters) {
    }

    public void speak(String text, String utteranceId) {
        if (!isReady) {
            notifyError(utteranceId, -1, "语音合成未初始化");
            return;
        }
        currentId = utteranceId;
        HashMap<String, String> params = new HashMap<>();
        // The HashMap form of speak reports progress only when an utterance id is set, so a null
        // id is replaced by "0". The callbacks then carry "0" instead of null.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId == null ? "0" : utteranceId);
        // QUEUE_FLUSH drops anything still queued or playing, so each new speak cuts off the
        // previous one.
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
    }

    /**
     * 系统 TTS 不能暂停，停止当前播报并回调暂停
     */
    public void pause() {
        mTextToSpeech.stop();
        // The id is copied before posting, so the pause reports the utterance that was current
        // when pause was called.
        final String id = currentId;
        post(new Runnable() {
            @Override
            public void run() {
                if (mTtsCallback != null) mTtsCallback.onSpeakPaused(id);
            }
        });
    }

    public void stop() {
        mTextToSpeech.stop();
    }

    private void notifyError(final String utteranceId, final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mTtsCallback != null) mTtsCallback.onSpeakError(utteranceId, code, msg);
            }
        });
    }

    private void post(Runnable runnable) {
        JL_AiHandlerManager.getInstance().getMainHandler().post(runnable);
    }
}
