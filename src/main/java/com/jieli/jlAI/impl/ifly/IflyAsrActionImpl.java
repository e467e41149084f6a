/*
 * Adapts the iFlytek SpeechRecognizer singleton to the AsrAction and ParamConfigAction interfaces.
 * init creates the SDK utility and the recognizer, which reports back asynchronously. startAsr,
 * stopAsr and cancelAsr reach the engine only after that callback succeeds and parameters are
 * applied; before then they report the stored init error. startAsr resets the audio buffer and the
 * sentence map and picks the audio source, and streamed audio then reaches the engine through
 * writeAudioData in blocks of at least 2048 bytes. The shared asrListener joins result pieces by
 * their sn key and reports cumulative partial and final text, tagged with the session id, to the
 * AsrCallback.
 */
package com.jieli.jlAI.impl.ifly;

import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.ParamConfigAction;
import com.jieli.jlAI.interfaces.asr.AsrAction;
import com.jieli.jlAI.interfaces.asr.AsrCallback;
import com.jieli.jlAI.util.CodeUtil;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科大讯飞语音识别功能实现类
 */

public class IflyAsrActionImpl implements AsrAction, ParamConfigAction {
    private String tag = getClass().getSimpleName();
    private AsrCallback mAsrCallback;
    /**
     * Set true only after a successful onInit has applied parameters, and back to false at the
     * start of init and in release; startAsr, stopAsr and cancelAsr check it through
     * handleIfNotInit.
     */
    private boolean isInit;
    /**
     * Holds the last nonzero code from onInit; stays -1 while init has never failed, including
     * while the callback is still pending.
     */
    private int initErrorCode = -1;
    /**
     * Last non-null Config given to setParams; init reapplies it instead of the defaults.
     */
    private Config config;

    private static final int BUFFER_SIZE = 2048;
    /**
     * Collects small audio chunks until at least BUFFER_SIZE bytes are pending; index counts the
     * bytes held.
     */
    private byte[] buffer = new byte[BUFFER_SIZE];


    private long asrId;

    public boolean isInit() {
        return isInit;
    }

    @Override
    public void setAsrCallback(AsrCallback asrCallback) {
        this.mAsrCallback = asrCallback;
    }

    @Override
    public void writeAudioData(byte[] audioData) {
        // Example: with 1500 bytes pending and a 600-byte chunk, 2100 > 2048, so a 2100-byte array
        // of the buffered bytes followed by the chunk is sent at once; a single chunk over 2048
        // bytes also takes this path.
        if (index + audioData.length > BUFFER_SIZE) {
            byte[] tempData = new byte[index + audioData.length];
            System.arraycopy(buffer, 0, tempData, 0, index);//复制原来的
            System.arraycopy(audioData, 0, tempData, index, audioData.length);
            writeAudioToAsr(tempData);
        } else if (index + audioData.length == BUFFER_SIZE) {
            // Exactly full, e.g. 1448 pending plus 600: the buffer itself is sent and index
            // resets, so the next chunk overwrites it from offset 0.
            System.arraycopy(audioData, 0, buffer, index, audioData.length);
            writeAudioToAsr(buffer);
        } else {
            // Still short of 2048: the bytes are kept and index advances; nothing reaches the
            // engine yet.
            System.arraycopy(audioData, 0, buffer, index, audioData.length);
            index += audioData.length;
        }
    }


    /**
     * 往引擎发送数据，并且重置buffer
     *
     * @param audioData 原始数据
     */
    private void writeAudioToAsr(byte[] audioData) {
        // index is reset before the write so the next writeAudioData call fills the buffer from
        // its start.
        index = 0;
        Debug.i(tag, "----------------writeAudioToAsr------------" + audioData.length);
        SpeechRecognizer.getRecognizer().writeAudio(audioData, 0, audioData.length);
    }


    /**
     * Offset of the next free byte in buffer, below BUFFER_SIZE between calls; reset by startAsr
     * and after each send.
     */
    int index;

    @Override
    public void init() {
        isInit = false;
        // The SDK utility is created only when none exists; the app id comes from the manifest
        // meta-data entry IFLYKEY_APP_ID_KEY.
        if (SpeechUtility.getUtility() == null) {//科大讯飞库初始化
            String appId = CommonUtil.getMetaData(CommonUtil.getContext(), "IFLYKEY_APP_ID_KEY");
            SpeechUtility.createUtility(CommonUtil.getContext(), "appid=" + appId);
        }
        Debug.e(tag, "before createRecognizer  SpeechRecognizer is null : " + (SpeechRecognizer.getRecognizer() == null));
        // Recognizer creation reports through onInit later, so isInit stays false until then, and
        // calls made in between get an init error.
        SpeechRecognizer.createRecognizer(CommonUtil.getContext(), new InitListener() {
            @Override
            public void onInit(int code) {
                if (code != 0) {
                    isInit = false;
                    initErrorCode = code;
                    Debug.e(tag, "createRecognizer failed: " + code);
                } else {
                    Debug.e(tag, "createRecognizer success: " + code);
                    // A config already given through setParams wins over the defaults, so
                    // parameters set before init are not lost.
                    if (config == null) {
                        setParams(IFlyConfig.createDefaultConfig());//默认配置参数
                    } else {
                        setParams(config);
                    }
                    // Set last so the engine is marked usable only once its parameters are in
                    // place.
                    isInit = true;
                }
            }
        });
    }

    @Override
    public void startAsr(String asrSoundSourcePath) {
        if (!handleIfNotInit()) return;

        /****************开始设置识别参数********************/
        index = 0;
        mIatResults.clear();
        // asrId is the start time in ms and tags every partial and final AsrResult of this
        // session. Buffered audio and text pieces left from an earlier session were dropped just
        // above.
        asrId = new Date().getTime();
        // 'stream' in any case sets audio_source -1, so audio must come through writeAudioData;
        // any other non-empty string is taken as a file path with -2; null or empty sets 1.
        if (!TextUtils.isEmpty(asrSoundSourcePath)) {
            if (asrSoundSourcePath.equalsIgnoreCase("stream")) {//音频流识别
                SpeechRecognizer.getRecognizer().setParameter("audio_source", "-1");
            } else {//音频文件识别
                SpeechRecognizer.getRecognizer().setParameter("audio_source", "-2");//音频源选择
                SpeechRecognizer.getRecognizer().setParameter("asr_source_path", asrSoundSourcePath);//音频文件路径
            }
            SpeechRecognizer.getRecognizer().startListening(asrListener);
        } else {
            SpeechRecognizer.getRecognizer().setParameter("audio_source", "1");
            SpeechRecognizer.getRecognizer().startListening(asrListener);
        }
    }

    @Override
    public void cancelAsr() {
        if (!handleIfNotInit()) return;
        // The callback hears onCancelOfAsr right after cancel is issued, without waiting for the
        // engine.
        SpeechRecognizer.getRecognizer().cancel();
        if (mAsrCallback != null) {
            mAsrCallback.onCancelOfAsr();
        }
    }

    @Override
    public void stopAsr() {
        if (!handleIfNotInit()) return;
        // onEndOfAsr is reported here as soon as listening stops; a final onResult with isLast
        // also reports onEndOfAsr.
        SpeechRecognizer.getRecognizer().stopListening();
        if (mAsrCallback != null) {
            mAsrCallback.onEndOfAsr();
        }
    }

    @Override
    public void release() {
        // Runs only when initialized; afterwards isInit is false, so later start, stop or cancel
        // calls report initErrorCode until init runs again.
        if (isInit()) {
            SpeechRecognizer.getRecognizer().stopListening();
            SpeechRecognizer.getRecognizer().cancel();
            SpeechRecognizer.getRecognizer().destroy();
            isInit = false;
        }
    }

    /**
     * Receives engine events for every session started by startAsr and forwards them to
     * mAsrCallback when one is set.
     */
    private RecognizerListener asrListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            if (mAsrCallback != null) {
                mAsrCallback.onVolumeChanged(volume, bytes);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            if (mAsrCallback != null) {
                mAsrCallback.onBeginOfAsr();
            }
        }

        @Override
        public void onEndOfSpeech() {
            Debug.e(tag, "-------------------onEndOfSpeech-----------------");
        }


        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            String results = recognizerResult.getResultString();
            String text = IFlyJsonParser.parseIatResult(results);
            // sn is the piece's key in the result JSON; if parsing fails it stays null and the
            // piece is stored under the null key.
            String sn = null;
            try {
                JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A repeated sn replaces its text in place, and the LinkedHashMap keeps first-arrival
            // order, so pieces sn 1 '今天' and sn 2 '天气' join to '今天天气'.
            mIatResults.put(sn, text);
            Debug.e(tag, "isLast=" + isLast + "\t" + results);
            StringBuilder sentenceBuilder = new StringBuilder();
            for (String key : mIatResults.keySet()) {
                sentenceBuilder.append(mIatResults.get(key));
            }

            String sentence = sentenceBuilder.toString();
            Debug.e(tag, sentence);
            // The final callback order is onEndOfAsr, then the plain-text onResult, then an
            // AsrResult flagged last, each carrying the whole joined sentence.
            if (isLast) { //最终的结果回调
                if (mAsrCallback != null) {
                    mAsrCallback.onEndOfAsr();
                }
                if (mAsrCallback != null) {
                    mAsrCallback.onResult(sentence);
                    AsrResult result = new AsrResult();
                    result.setId(asrId);
                    result.setAsrText(sentence);
                    result.setLast(true);
                    mAsrCallback.onResult(result);
                }
            } else if (mAsrCallback != null) {//中间结果回调
                // Partial results carry the whole sentence so far, not just the newest piece, with
                // the same asrId as the final one.
                AsrResult result = new AsrResult();
                result.setId(asrId);
                result.setAsrText(sentence);
                result.setLast(false);
                mAsrCallback.onResult(result);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onError(SpeechError speechError) {
            Debug.e(tag, "-------------------onError-----------------" + speechError.getErrorDescription());
            if (mAsrCallback != null) {
                // These three engine codes are reported as CODE_NO_SPEECH_INPUT_ERROR with its
                // translated message; every other code passes through with the engine's
                // description.
                if (speechError.getErrorCode() == 10118 || speechError.getErrorCode() == 11604 || speechError.getErrorCode() == 11606) {
                    mAsrCallback.onError(CodeUtil.CODE_NO_SPEECH_INPUT_ERROR, CodeUtil.translateCode(CodeUtil.CODE_NO_SPEECH_INPUT_ERROR));
                } else {
                    mAsrCallback.onError(speechError.getErrorCode(), speechError.getErrorDescription());
                }
            }
        }
    };


    /**
     * 用来包装一个整句，减少碎片句
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();


    /**
     * 检查引擎是否已初始化，未初始化时回调错误
     *
     * @return 是否已初始化
     */
    private boolean handleIfNotInit() {
        // Reports initErrorCode, which is -1 if init has not failed but has not finished either.
        if (!isInit) {
            if (mAsrCallback != null) {
                mAsrCallback.onError(initErrorCode, "引擎初始化失败");
            }
            return false;
        }
        return true;
    }


    @Override
    public void setParams(Config config) {
        // A null config is ignored, keeping the previously stored one and the engine's current
        // parameters.
        if (config != null) {
            this.config = config;
        } else {
            return;
        }
        Map<String, Object> config_map = config.getParams();
        // Clearing all engine parameters first means keys skipped by the checks below stay cleared
        // rather than keeping earlier values.
        SpeechRecognizer.getRecognizer().setParameter("params", null);  //清空参数
        // These three keys are set to null on the Config object itself, which is also the one
        // stored in this.config.
        config.setParam("cloud_grammar", null);     //清空云端语法
        config.setParam("local_grammar", null);       //清空本地语法
        config.setParam("subject", null);    //清空业务类型

        // Values are cast to String, so a non-String value under any key read here throws
        // ClassCastException.
        String timeout = (String) config_map.get("timeout");//录音超时时间，单位：ms
        if (!TextUtils.isEmpty(timeout) && TextUtils.isDigitsOnly(timeout)) { //不为空且为数字
            SpeechRecognizer.getRecognizer().setParameter("timeout", timeout);
        }
        String speech_timeout = (String) config_map.get("speech_timeout");//无语音反馈超时时间，单位：ms
        if (!TextUtils.isEmpty(speech_timeout) && TextUtils.isDigitsOnly(speech_timeout)) { //不为空且为数字
            SpeechRecognizer.getRecognizer().setParameter("speech_timeout", speech_timeout);
        }
        String language = (String) config_map.get("language");
        if (!TextUtils.isEmpty(language)) {
            SpeechRecognizer.getRecognizer().setParameter("language", language); //设置语言
        }
        String domain = (String) config_map.get("domain");
        if (!TextUtils.isEmpty(domain)) {
            SpeechRecognizer.getRecognizer().setParameter("domain", domain);
        }
        String audio_source = (String) config_map.get("audio_source");
        if (!TextUtils.isEmpty(audio_source) && TextUtils.isDigitsOnly(audio_source)) { //不为空且为数字
            SpeechRecognizer.getRecognizer().setParameter("audio_source", audio_source);
        }

        String blue_tooth = (String) config_map.get("bluetooth");
        if (!TextUtils.isEmpty(blue_tooth) && (blue_tooth.equals("0") || blue_tooth.equals("1"))) {
            SpeechRecognizer.getRecognizer().setParameter("bluetooth", blue_tooth);
        }
        String vad_bos = (String) config_map.get("vad_bos");
        if (!TextUtils.isEmpty(vad_bos) && TextUtils.isDigitsOnly(vad_bos)) {
            // Only digit-only strings reach Integer.valueOf, but one too long for int throws
            // NumberFormatException; only 1000 to 99999 is forwarded, e.g. '4000' passes and '500'
            // is dropped.
            int vad_bos_time = Integer.valueOf(vad_bos);
            if (vad_bos_time >= 1000 && vad_bos_time < 100000) {
                SpeechRecognizer.getRecognizer().setParameter("vad_bos", vad_bos);
            }
        }
        String vad_eos = (String) config_map.get("vad_eos");
        if (!TextUtils.isEmpty(vad_eos) && TextUtils.isDigitsOnly(vad_eos)) {
            int vad_eos_time = Integer.valueOf(vad_eos);
            // vad_eos accepts 0 to 99999, so '0' passes where vad_bos would drop it.
            if (vad_eos_time >= 0 && vad_eos_time < 100000) {
                SpeechRecognizer.getRecognizer().setParameter("vad_eos", vad_eos);
            }
        }

        String vad_enable = (String) config_map.get("vad_enable");
        // Unlike the checked keys, this one is passed even when absent, as null; the same holds
        // for asr_ptt, engine_start, asr_sch, translang, addcap, trssrc and dvc_info.
        SpeechRecognizer.getRecognizer().setParameter("vad_enable", vad_enable);//vad功能开关


        String sample_rate = (String) config_map.get("sample_rate");//设置听写采样率，仅支持8000和16000
        if (!TextUtils.isEmpty(sample_rate) && TextUtils.isDigitsOnly(sample_rate)) { //不为空且为数字
            int sampleRate_num = Integer.valueOf(sample_rate);
            // Any other rate, e.g. 44100, is not forwarded.
            if (sampleRate_num == 8000 || sampleRate_num == 16000) {
                SpeechRecognizer.getRecognizer().setParameter("sample_rate", sample_rate);
            }
        }

        String asr_ptt = (String) config_map.get("asr_ptt");//标点符号
        SpeechRecognizer.getRecognizer().setParameter("asr_ptt", asr_ptt);

        String result_type = (String) config_map.get("result_type");
        if (!TextUtils.isEmpty(result_type)) {
            SpeechRecognizer.getRecognizer().setParameter("result_type", result_type);
        }
        String engine_type = (String) config_map.get("engine_type");//引擎类型
        if (!TextUtils.isEmpty(engine_type)) {
            SpeechRecognizer.getRecognizer().setParameter("engine_type", engine_type);
        }
        String tts_res_path = (String) config_map.get("tts_res_path");
        if (!TextUtils.isEmpty(tts_res_path)) {
            SpeechRecognizer.getRecognizer().setParameter("tts_res_path", tts_res_path);
        }
        String engine_start = (String) config_map.get("engine_start");
        SpeechRecognizer.getRecognizer().setParameter("engine_start", engine_start);

        String asr_sch = (String) config_map.get("asr_sch");
        SpeechRecognizer.getRecognizer().setParameter("asr_sch", asr_sch);

        String translang = (String) config_map.get("translang");
        SpeechRecognizer.getRecognizer().setParameter("translang", translang);

        String addCap = (String) config_map.get("addcap");
        SpeechRecognizer.getRecognizer().setParameter("addcap", addCap);

        String trssrc = (String) config_map.get("trssrc");
        SpeechRecognizer.getRecognizer().setParameter("trssrc", trssrc);
        String dvc_info = (String) config_map.get("dvc_info");
        SpeechRecognizer.getRecognizer().setParameter("dvc_info", dvc_info);
    }

    @Override
    public Config getParams() {
        // Null until setParams first gets a config; after a successful init without one, it is the
        // default built by IFlyConfig.
        return config;
    }

}
