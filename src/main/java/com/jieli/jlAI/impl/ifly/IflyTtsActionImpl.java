/*
 * Wraps the iFlytek speech synthesizer so that text can be spoken aloud or rendered to a file
 * behind the TtsAction interface. init() creates the SDK utility and the synthesizer. The
 * synthesizer reports back asynchronously in onInit, which applies the stored or default Config
 * and only then sets isInit. Every playback call passes through handleIfNotInit first, so calls
 * made before onInit succeeds are rejected with an error callback. Each speak or synthesize
 * request gets its own IflytekTTsCallback, which forwards SDK events to the shared mTtsCallback
 * tagged with the request id. release() destroys the synthesizer and clears isInit, so init() must
 * run again before further use.
 */
package com.jieli.jlAI.impl.ifly;

import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.tts.TtsAction;
import com.jieli.jlAI.interfaces.tts.TtsCallback;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;

import java.util.Map;

/**
 * 科大讯飞 语音合成
 *
 */
public class IflyTtsActionImpl implements TtsAction {

    /**
     * 日志标记
     */
    String tag = this.getClass().getSimpleName();
    /**
     * 回调
     */
    private TtsCallback mTtsCallback;
    /**
     * 配置
     */
    private Config config;

    /**
     * Set true only inside the onInit success branch, so any call made between init() and that
     * asynchronous callback is rejected.
     */
    private boolean isInit;
    /**
     * Stays -1 until an init failure stores the SDK code, so a call made while init is merely
     * pending reports -1 through handleIfNotInit.
     */
    private int ttsErrorCode = -1;

    public boolean isInit() {
        return isInit;
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Cleared first so that requests made during a re-init are refused until the new onInit
        // arrives.
        isInit = false;
        // The SDK utility is created once and reused; the app id comes from the manifest meta-data
        // entry IFLYKEY_APP_ID_KEY.
        if (SpeechUtility.getUtility() == null) {
            String appId = CommonUtil.getMetaData(CommonUtil.getContext(), "IFLYKEY_APP_ID_KEY");
            SpeechUtility.createUtility(CommonUtil.getContext(), "appid=" + appId);
        }
        Debug.e(tag, "before createSynthesizer  SpeechSynthesizer is null : " + (SpeechSynthesizer.getSynthesizer() == null));
        // The result is asynchronous; isInit changes only when onInit runs.
        SpeechSynthesizer.createSynthesizer(CommonUtil.getContext(), new InitListener() {
            @Override
            public void onInit(int code) {
                if (code != 0) {
                    isInit = false;
                    ttsErrorCode = code;
                    Debug.e(tag, "createSynthesizer failed: " + code);
                } else {
                    Debug.e(tag, "createSynthesizer succes: " + code);
                    // Parameters stored by an earlier setParams call take effect here; without
                    // them IFlyConfig defaults are applied, and setParams also stores those
                    // defaults, so getParams returns them afterwards.
                    setParams(config == null ? IFlyConfig.createDefaultConfig() : config);
                    isInit = true;
                }
            }
        });
    }

    /**
     * 播报
     *
     * @param text 播报文字
     * @param id   回调识别id
     */
    @Override
    public void speak(String text, String id) {
        // When the engine is not ready, handleIfNotInit has already reported onSpeakError for this
        // id and nothing is started.
        if (handleIfNotInit(id)) {
            // A non-zero return means the request was refused at once; otherwise progress and
            // completion arrive through the IflytekTTsCallback bound to this id.
            int code = SpeechSynthesizer.getSynthesizer().startSpeaking(text, new IflytekTTsCallback(id));
            if (code != 0 && mTtsCallback != null) {
                mTtsCallback.onSpeakError(id, code, "语音合成失败");
            }
        }
    }

    /**
     * 合成语音到文件
     *
     * @param text     合成口令
     * @param id       回调识别id
     * @param filePath 文件路径
     */
    @Override
    public void synthesize(String text, String id, String filePath) {
        if (handleIfNotInit(id)) {
            Debug.i(tag, "----------synthesize----------" + filePath);
            // isSpeak is false here, so completion is routed to onSynthesizeCompleted or
            // onSynthesizeError together with filePath.
            int code = SpeechSynthesizer.getSynthesizer().synthesizeToUri(text, filePath, new IflytekTTsCallback(id, false, filePath));
            if (code != 0 && mTtsCallback != null) {
                mTtsCallback.onSynthesizeError(id, code, "语音合成失败");
            }
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pauseTts() {
        // The no-argument check reports a not-ready error with an empty request id.
        if (handleIfNotInit()) {
            SpeechSynthesizer.getSynthesizer().pauseSpeaking();
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stopTts() {
        if (handleIfNotInit()) {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
        }
    }

    /**
     * 恢复播放
     */
    @Override
    public void resumeTts() {
        if (handleIfNotInit()) {
            SpeechSynthesizer.getSynthesizer().resumeSpeaking();
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Teardown happens only after a successful init; once isInit is false, every later call
        // fails handleIfNotInit until init() succeeds again.
        if (isInit() && null != SpeechSynthesizer.getSynthesizer()) {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
            SpeechSynthesizer.getSynthesizer().destroy();
            isInit = false;
        }
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    @Override
    public void setTtsCallback(TtsCallback callback) {
        this.mTtsCallback = callback;
    }

    private boolean handleIfNotInit() {
        return handleIfNotInit("");
    }

    /**
     * A not-ready error is always reported through onSpeakError, even for synthesize requests.
     */
    private boolean handleIfNotInit(String requestId) {
        if (!isInit) {
            if (mTtsCallback != null) {
                mTtsCallback.onSpeakError(requestId, ttsErrorCode, "引擎初始化失败");
            }
            return false;
        }
        return true;
    }

    /**
     * 加载配置信息：
     *
     * @param config 配置信息
     */
    @Override
    public void setParams(Config config) {
        // A null config is ignored and the previous one is kept.
        if (config == null) return;
        this.config = config;
        // The config is stored even when no synthesizer exists yet; onInit applies it later.
        if (SpeechSynthesizer.getSynthesizer() == null) return;
        Map<String, Object> paramsMap = this.config.getParams();
        //清空参数
        SpeechSynthesizer.getSynthesizer().setParameter("params", null);

        //合成发音人
        SpeechSynthesizer.getSynthesizer().setParameter("voice_name", (String) paramsMap.get("voice_name"));

        // Only all-digit strings are applied, and they are capped at 100, so "150" becomes "100".
        // A value such as "5.5" or "" is skipped and stays cleared.
        String speedStr = (String) paramsMap.get("speed");
        //语速    范围：0~100
        if (!TextUtils.isEmpty(speedStr) && TextUtils.isDigitsOnly(speedStr)) {
            int speed = Integer.valueOf(speedStr);
            if (speed < 0) {
                speedStr = "0";
            } else if (speed > 100) {
                speedStr = "100";
            }
            SpeechSynthesizer.getSynthesizer().setParameter("speed", speedStr);
        }

        // Same digit check and cap as speed, so "250" is sent as "100".
        String volumeStr = (String) paramsMap.get("volume");
        //音量     范围：0~100
        if (!TextUtils.isEmpty(volumeStr) && TextUtils.isDigitsOnly(volumeStr)) {
            int volume = Integer.valueOf(volumeStr);
            if (volume < 0) {
                volumeStr = "0";
            } else if (volume > 100) {
                volumeStr = "100";
            }
            SpeechSynthesizer.getSynthesizer().setParameter("volume", volumeStr);
        }

        // Same digit check and cap as speed and volume.
        String pitchStr = (String) paramsMap.get("pitch");
        //音调    范围：0~100
        if (!TextUtils.isEmpty(pitchStr) && TextUtils.isDigitsOnly(pitchStr)) {
            int pitch = Integer.valueOf(pitchStr);
            if (pitch < 0) {
                pitchStr = "0";
            } else if (pitch > 100) {
                pitchStr = "100";
            }
            SpeechSynthesizer.getSynthesizer().setParameter("pitch", pitchStr);
        }
        // 背景音乐
        SpeechSynthesizer.getSynthesizer().setParameter("background_sound", (String) paramsMap.get("background_sound"));

        //合成音频缓冲时间
        SpeechSynthesizer.getSynthesizer().setParameter("tts_buffer_time", (String) paramsMap.get("tts_buffer_time"));

        // 设置播放器音频流类型
        SpeechSynthesizer.getSynthesizer().setParameter("stream_type", (String) paramsMap.get("stream_type"));

        // Only 8000 and 16000 are passed through; "44100" is silently skipped.
        String sampleRateStr = (String) paramsMap.get("sample_rate");
        // 设置合成音频采样率   仅支持：16000、8000
        if (!TextUtils.isEmpty(sampleRateStr) && TextUtils.isDigitsOnly(sampleRateStr)) {
            int sampleRate = Integer.valueOf(sampleRateStr);
            if (sampleRate == 8000 || sampleRate == 16000) {
                SpeechSynthesizer.getSynthesizer().setParameter("sample_rate", sampleRateStr);
            }
        }
        // 设置合成音频保存路径
        if (!TextUtils.isEmpty("tts_audio_path")) {
            SpeechSynthesizer.getSynthesizer().setParameter("tts_audio_path", (String) paramsMap.get("tts_audio_path"));
        }

        // The engine type is set only when the map has a non-empty value.
        String ttsEngineType = (String) paramsMap.get("engine_type");
        // 引擎类型
        if (!TextUtils.isEmpty(ttsEngineType)) {
            SpeechSynthesizer.getSynthesizer().setParameter("engine_type", ttsEngineType);
        }
        // 引擎启动参数
        SpeechSynthesizer.getSynthesizer().setParameter("engine_start", (String) paramsMap.get("engine_start"));

        // The offline resource path is set only when it is non-empty.
        String ttsResPathAuto = (String) paramsMap.get("tts_res_path");
        // 设置离线合成资源文件
        if (!TextUtils.isEmpty(ttsResPathAuto)) {
            SpeechSynthesizer.getSynthesizer().setParameter("tts_res_path", ttsResPathAuto);
        }

        // 淡入淡出
        SpeechSynthesizer.getSynthesizer().setParameter("tts_fading", (String) paramsMap.get("tts_fading"));
    }

    /**
     * Returns null before any setParams or successful init; after a successful init it returns at
     * least the default config.
     */
    @Override
    public Config getParams() {
        return config;
    }

    /**
     * Binds one request id and its mode (speak or save to file) so that SDK events can be
     * translated into TtsCallback calls.
     */
    private class IflytekTTsCallback implements SynthesizerListener {
        private String id;
        private boolean isSpeak = true;
        private String savePath = "";

        /**
         * Speak mode, with no save path.
         */
        public IflytekTTsCallback(String id) {
            this(id, true, "");
        }

        public IflytekTTsCallback(String id, boolean isSpeak, String savePath) {
            this.id = id;
            this.isSpeak = isSpeak;
            this.savePath = savePath;
        }

        /**
         * 开始播放
         */
        @Override
        public void onSpeakBegin() {
            if (mTtsCallback != null) mTtsCallback.onSpeakBegin(id);
        }

        /**
         * 暂停播放
         */
        @Override
        public void onSpeakPaused() {
            if (mTtsCallback != null) mTtsCallback.onSpeakPaused(id);
        }

        @Override
        public void onSpeakResumed() {
            if (mTtsCallback != null) mTtsCallback.onSpeakResumed(id);
        }

        /**
         * Buffer progress is not forwarded.
         */
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // Only the percentage is forwarded; the text positions are dropped.
            if (mTtsCallback != null) mTtsCallback.onSpeakProgress(id, percent);
        }

        /**
         * Four outcomes are possible: a speak success calls onSpeakCompleted, and a file success
         * calls onSynthesizeCompleted with savePath. Errors go to onSpeakError or
         * onSynthesizeError with the SDK code and description.
         */
        @Override
        public void onCompleted(SpeechError speechError) {
            if (null == mTtsCallback) return;
            if (null == speechError && isSpeak) {
                mTtsCallback.onSpeakCompleted(id);
            } else if (null == speechError) {
                mTtsCallback.onSynthesizeCompleted(id, savePath);
            } else if (isSpeak) {
                mTtsCallback.onSpeakError(id, speechError.getErrorCode(), speechError.getErrorDescription());
            } else {
                mTtsCallback.onSynthesizeError(id, speechError.getErrorCode(), speechError.getErrorDescription());
            }
        }

        /**
         * Other SDK events are ignored.
         */
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    }
}
