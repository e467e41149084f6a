/*
 * Runs speech recognition through a speech-SDK EventManager and reports the outcome through an
 * AsrCallback. init registers this object as the listener and keeps any config set earlier, or
 * installs the defaults. startAsr builds the start parameters from the config plus an input
 * source, then sends "asr.start": at once, or one second later on the main handler for "stream"
 * input, which is fed by writeAudioData through the shared BaiduVoiceStream. onEvent turns the
 * SDK's events into callback calls. isStop, tempResult and asrId carry state for one session
 * between startAsr, stopAsr and those events.
 */
package com.jieli.jlAI.impl.baidu.asr;

import android.text.TextUtils;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.asr.AsrAction;
import com.jieli.jlAI.interfaces.asr.AsrCallback;
import com.jieli.jlAI.util.CodeUtil;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduAsrActionImpl implements AsrAction, EventListener {

    private String tag = BaiduAsrActionImpl.class.getSimpleName();

    private static final String KEY_VOLUME = "volume";
    private static final String KEY_VOLUME_PERCENT = "volume-percent";
    /**
     * Text of the last final result, cleared on "asr.ready"; a finish event with empty params uses
     * it to choose between onEndOfAsr and the no-speech error.
     */
    private String tempResult = "";

    private class VoiceInputTimeCheck implements Runnable {

        @Override
        public void run() {
            stopAsr();
        }
    }

    /**
     * Posted only by StartAsrTask, and removed on a final result, an error, release or a new
     * delayed start, so it stops recognition only when no final result arrives within TIME_OUT.
     */
    private Runnable checkTimeOut = new Runnable() {

        @Override
        public void run() {
            Debug.e(tag, "输入超时，主动停止语音识别");
            stopAsr();
        }
    };

    /**
     * Delay in milliseconds for checkTimeOut: 15000 ms is 15 seconds.
     */
    private static final int TIME_OUT = 15000;
    private EventManager asr;
    private Config config;
    private AsrCallback callback;
    /**
     * Set by stopAsr and cleared by startAsr; if a stop comes before "asr.ready", the ready
     * handler sends the stop again instead of reporting the start.
     */
    private boolean isStop;

    @Override
    public void init() {
        // If create returns null, the null checks in the later methods skip every send.
        asr = EventManagerFactory.create(CommonUtil.getContext(), "asr");

        if (asr != null) {
            asr.registerListener(this);
        }

        // A config given through setParams before init is kept; the defaults are used only when
        // none was set.
        if (config == null) {
            setParams(BaiduAsrConfig.createDefaultConfig());
        } else {
            setParams(config);
        }

    }

    /**
     * The pending delayed start, kept so that a new start or a cancel can remove it before it
     * runs.
     */
    private StartAsrTask startAsrTask;

    private class StartAsrTask implements Runnable {

        private String text;

        public StartAsrTask(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            asr.send("asr.start", text, null, 0, 0);
            // Removing before posting leaves at most one timeout pending. The config must hold a
            // "vad" entry, and the timeout is armed only when it equals "dnn".
            JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(checkTimeOut);
            if (config.getParams().get("vad").equals("dnn")) {
                JL_AiHandlerManager.getInstance().getMainHandler().postDelayed(checkTimeOut, TIME_OUT);
            }
        }
    }

    /**
     * Start time in milliseconds, copied into every AsrResult of this session so results can be
     * matched to the start that produced them.
     */
    private long asrId;

    @Override
    public void startAsr(String type) {
        isStop = false;

        Debug.e(tag, "开始识别");
        asrId = new Date().getTime();
        // Empties the shared stream so that bytes left from the previous session are not read as
        // new input.
        VoiceStreamFactory.getVoiceStream().reset();
        JSONObject json = new JSONObject(wrapParam(type));
        String params = json.toString();

        Debug.i(tag, "start asr:params(反馈请带上此行日志):" + params);
        if (asr != null) {
            JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(BaiduAsrActionImpl.class.getCanonicalName());
            // Any type other than "stream", including null or empty, starts at once. For "stream",
            // a call at time t sends "asr.start" at t+1000 ms, and audio written in that second is
            // already buffered.
            if (TextUtils.isEmpty(type) || !"stream".equals(type)) {
                asr.send("asr.start", params, null, 0, 0);
            } else {
                // Drops an earlier pending start, so two quick calls produce only one start.
                if (startAsrTask != null) {
                    JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(startAsrTask);
                }
                startAsrTask = new StartAsrTask(params);
                JL_AiHandlerManager.getInstance().getMainHandler().postDelayed(startAsrTask, 1000);
            }
        }
    }

    @Override
    public void cancelAsr() {
        Debug.i(tag, "取消识别");
        // Stops a delayed start from firing after the session has been cancelled.
        if (startAsrTask != null) {
            JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(startAsrTask);
        }
        if (asr != null) {
            asr.send("asr.cancel", "{}", null, 0, 0);
            asr.send("asr.cancel", "{}", null, 0, 0);
        }
    }

    /**
     * 停止录音。
     */
    @Override
    public void stopAsr() {
        Debug.e(tag, "停止录音");
        isStop = true;
        if (asr != null) {
            asr.send("asr.stop", "{}", null, 0, 0);
        }
    }

    @Override
    public void release() {
        // Needs init to have run, because asr is unregistered without a null check.
        cancelAsr();
        JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(checkTimeOut);
        asr.unregisterListener(this);
    }

    @Override
    public void setAsrCallback(AsrCallback callback) {
        this.callback = callback;
    }

    @Override
    public void writeAudioData(byte[] data) {
        VoiceStreamFactory.getVoiceStream().write(data);
    }

    @Override
    public void setParams(Config config) {
        this.config = config;
    }

    @Override
    public Config getParams() {
        return config;
    }

    /**
     * Removing "infile" first keeps the source of an earlier call from carrying over. "stream", in
     * any letter case, becomes the VoiceStreamFactory reference string, any other non-empty type
     * is stored as given, and a null or empty type leaves no "infile".
     */
    private Map<String, Object> wrapParam(String type) {
        Map<String, Object> params = config.getParams();

        params.remove("infile");
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("stream")) {
                params.put("infile", VoiceStreamFactory.createVoiveStreamMethod());
            } else {
                params.put("infile", type);
            }
        }

        Debug.e(tag, "start asr:params(反馈请带上此行日志):" + params.get("infile"));
        return params;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        Debug.i(tag, "onEvent: name=" + name + "\tparams=" + params);

        // Events are dropped until setAsrCallback has supplied a callback.
        if (callback == null)
            return;
        RecognizeResult result = null;
        switch (name) {
            case "asr.ready":
                tempResult = "";
                if (isStop) {
                    stopAsr();
                } else {
                    callback.onBeginOfAsr();
                }
                break;

            case "asr.partial":
                result = RecognizeResult.parseJson(params);
                String[] results_recognition = result.getResultsRecognition();

                // On a final result the timeout is cancelled and the first candidate is reported
                // twice: as plain text and as an AsrResult marked last. tempResult keeps that text
                // for the finish event.
                if (result.isFinalResult()) {
                    JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(checkTimeOut);
                    callback.onResult(results_recognition[0]);
                    AsrResult asrResult = new AsrResult();
                    asrResult.setId(asrId);
                    asrResult.setAsrText(results_recognition[0]);
                    asrResult.setLast(true);
                    StringBuilder sb = new StringBuilder();
                    // All candidates, joined with tabs, go only to the log.
                    for (String ret : results_recognition) {
                        sb.append(ret).append("\t");
                    }
                    Debug.i(tag, "asr : ret=" + sb.toString());
                    tempResult = asrResult.getAsrText();
                    callback.onResult(asrResult);
                } else if (result.isPartialResult()) {

                    // A partial result is reported as an AsrResult marked not last, carrying the
                    // first candidate.
                    AsrResult asrResult = new AsrResult();
                    tempResult = asrResult.getAsrText();
                    asrResult.setId(asrId);
                    asrResult.setAsrText(results_recognition[0]);
                    asrResult.setLast(false);
                    callback.onResult(asrResult);

                } else if (result.isNluResult()) {

                }
                Debug.i(tag, "onEvent: name=" + name + "\tparams=" + params);
                break;

            case "asr.finish":
            case "asr.long-speech.finish":
                // A finish with no params is judged by tempResult. For example, if nothing was
                // recognized, tempResult is still "" and CODE_NO_SPEECH_INPUT_ERROR is reported.
                if (TextUtils.isEmpty(params)) {
                    if (TextUtils.isEmpty(tempResult)) {
                        handlerError(CodeUtil.CODE_NO_SPEECH_INPUT_ERROR, CodeUtil.translateCode(CodeUtil.CODE_NO_SPEECH_INPUT_ERROR));
                    } else {
                        callback.onEndOfAsr();
                    }
                } else {

                    // Unparsable params count as no speech; an error in the params is passed on
                    // with its code and description; otherwise the session ends normally.
                    result = RecognizeResult.parseJson(params);
                    if (result == null) {
                        handlerError(CodeUtil.CODE_NO_SPEECH_INPUT_ERROR, CodeUtil.translateCode(CodeUtil.CODE_NO_SPEECH_INPUT_ERROR));
                    } else if (result.hasError()) {
                        handlerError(result.getError(), result.getDesc());
                    } else {
                        callback.onEndOfAsr();
                    }
                }
                break;

            case "asr.volume":
                Debug.i(tag, "-------------CALLBACK_EVENT_ASR_VOLUME----------");
                // The level comes from parseJson, which gives 0 for empty or unparsable params.
                callback.onVolumeChanged(parseJson(params), null);
                break;

            case "asr.audio":
                // Raw audio bytes are passed with a fixed level of 100.
                callback.onVolumeChanged(100, data);
                break;

            case "asr.exit":
                break;
            case "asr.loaded":
            case "asr.unloaded":
                break;
            case "asr.cancel":
                Debug.e(tag, "-----------------------------CALLBACK_EVENT_ASR_CANCEL---------------");
                callback.onCancelOfAsr();
                break;
            case "asr.begin":
            case "asr.end":
                break;
            default:
                Debug.i(tag, "default: name=" + name + "\tparams=" + params);

                // Unlisted events are still checked for an error field and reported when one is
                // present.
                result = RecognizeResult.parseJson(params);
                if (result != null) {
                    if (result.hasError()) {
                        Debug.e(tag, "asr error:" + params);
                        handlerError(result.getError(), result.getDesc());
                    }
                }
                break;
        }
    }

    private void handlerError(int error, String desc) {
        // The timeout is cleared so that it cannot stop a later session after this error.
        JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(checkTimeOut);
        callback.onError(error, desc);
    }

    /**
     * Returns the "volume" value, but only when "volume-percent" is also present, since getInt
     * throws for a missing key and the catch returns 0. For example,
     * {"volume":40,"volume-percent":55} gives 40, while {"volume":40} gives 0.
     */
    public static int parseJson(String jsonStr) {

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                json.getInt(KEY_VOLUME_PERCENT);
                return json.getInt(KEY_VOLUME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
