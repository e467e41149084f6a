/*
 * Ties a speech recognition engine, a speech synthesis engine and a network NLU request into one
 * listener-facing service. The constructor wires the factory's ASR and TTS actions to the two
 * callback fields, initialises both, turns the license into an encrypted uid for ApiManager and
 * opens a PushManager connection. Recognised text goes from asrCallback through handleAsrSucceed
 * to requestNlp; unless the factory handles NLU itself, the reply is mapped by nluResultToDomain
 * and dispatched through the factory. Every outcome reaches registered listeners through the
 * shared CallBacker. isCancelNlp, set by cancelAsr and cleared by startAsr, drops late network
 * replies, and release tears everything down.
 */
package com.jieli.JLTuringAi;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.jieli.JLTuringAi.api.ApiCode;
import com.jieli.JLTuringAi.api.ApiManager;
import com.jieli.JLTuringAi.api.TuringConfig;
import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.bean.TuringAsrResult;
import com.jieli.JLTuringAi.iot.MQTTCallbcak;
import com.jieli.JLTuringAi.iot.PushManager;
import com.jieli.JLTuringAi.utils.AesUtil;
import com.jieli.JLTuringAi.utils.NluUtil;
import com.jieli.JLTuringAi.wifi.asr.AIWifiCode;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.ai.deepbrain.internal.CallBacker;
import com.jieli.jlAI.bean.AISpeechError;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.interfaces.ISpeechAiFunc;
import com.jieli.jlAI.interfaces.ParamConfigAction;
import com.jieli.jlAI.interfaces.SpeechAiListener;
import com.jieli.jlAI.interfaces.asr.AsrCallback;
import com.jieli.jlAI.interfaces.tts.TtsCallback;
import com.jieli.jlAI.util.CodeUtil;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.IStatus;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 智能语音识别服务
 */
public class SpeechAiManager implements ISpeechAiFunc, ParamConfigAction {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    private final String tag = getClass().getSimpleName();
    private SpeechAiFactory speechAiFactory;
    private Config config;
    private PushManager pushManager;
    /**
     * Static, so one name is shared by every instance and setRobotName affects all of them; it
     * prefixes the fallback messages sent to listeners.
     */
    private static String robotName = "";
    /**
     * Checked first in both network callbacks of requestNlp, so replies arriving after cancelAsr
     * are dropped; startAsr clears it.
     */
    private boolean isCancelNlp;
    private String license;//license

    public PushManager getPushManager() {
        return pushManager;
    }

    /**
     * 机器人名字
     * @param robotName 名字
     */
    public static void setRobotName(String robotName) {
        SpeechAiManager.robotName = robotName;
    }

    /**
     * Convenience constructor that builds a SpeechAiFactory from the same context and license.
     */
    public SpeechAiManager(Context context, String license) {
        this(context, new SpeechAiFactory(context, license), license);
    }

    /**
     * Fans events out to registered listeners; every engine callback and NLU path below reports
     * through it.
     */
    private CallBacker callbackHandler;

    public SpeechAiManager(Context context, SpeechAiFactory speechAiFactory, String license) {
        CommonUtil.setMainContext(context);
        this.speechAiFactory = speechAiFactory;
        this.license = license;

        // Must exist before the engine callbacks are attached, because asrCallback and ttsCallback
        // dereference it.
        callbackHandler = new CallBacker();
        // Gives config an initial value, which synthesize reads for its output path.
        setParams(TuringConfig.cretaConfig());
        // Callbacks are attached before init, so events raised while the engines start up are
        // delivered.
        speechAiFactory.getAsrAction().setAsrCallback(asrCallback);
        speechAiFactory.getTtsAction().setTtsCallback(ttsCallback);
        speechAiFactory.getTtsAction().init();
        speechAiFactory.getAsrAction().init();
        // The license must start with "ai" in any case, so "AI123" passes while null or "bx1"
        // fails; on failure a toast is shown and an IllegalArgumentException is thrown on the main
        // handler one second later, while construction carries on meanwhile.
        if (license == null || !license.toLowerCase().startsWith("ai")) {
            Toast.makeText(CommonUtil.getContext(), "非法设备", Toast.LENGTH_LONG).show();
            JL_AiHandlerManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalArgumentException("非法设备");
                }
            }, 1000);
        }
        try {
            // license 经 AES 加密后作为接口 uid
            String keyWork = "YOUR_AES_KEY_PLACEHOLDER";
            String charset = "YOUR_AES_IV_0000";
            // Only the first 16 characters of the key string are used; the encrypted license
            // becomes the uid for every ApiManager request, and any exception here, including one
            // from a null license, aborts construction as a RuntimeException.
            String uid = AesUtil.encrypt(keyWork.substring(0, 16), charset, license);
            ApiManager.getInstance().setUid(uid);

        } catch (Exception e) {
            throw new RuntimeException("license 编码不正确");
        }
        // The push connection opens last, after the uid has been set.
        pushManager = new PushManager(license);
        pushManager.connect();
    }

    /**
     * 获取图灵主页的资源地址
     */
    public String getResHomePageUrl() {
        // Falls back to an empty string when no push manager exists.
        return pushManager != null ? pushManager.getHomePage() : "";
    }

    /**
     * 注册MQTT回调
     *
     * @param callbcak 回调
     */
    public void registerMQTTCallbcak(MQTTCallbcak callbcak) {
        // Relies on pushManager, which the constructor always sets.
        pushManager.registerMQTTCallbcak(callbcak);
    }

    /**
     * 取消MQTT回调
     *
     * @param callbcak 回调
     */
    public void unregisterMQTTCallbcak(MQTTCallbcak callbcak) {
        pushManager.unregisterMQTTCallbcak(callbcak);
    }

    /**
     * Sends recognised text to ApiManager; a failure is reported as a network-error result, and a
     * response is parsed, handed raw to listeners, then mapped and routed unless the factory
     * handles NLU itself.
     */
    public void requestNlp(final String asrText) {
        // 使用默认的图灵api请求服务器
        ApiManager.getInstance().startReconizer(asrText, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (isCancelNlp) return;
                Log.e(tag, "------tulring asr ------error" + e.getMessage());
                SpeechAiResult speechAiResult = new SpeechAiResult();
                speechAiResult.setResult(0);
                speechAiResult.setCode(CodeUtil.CODE_NETWORK_ERROR);
                speechAiResult.setMessage(robotName + "还不理解你的话喔");
                callbackHandler.onSpeechAiResult(speechAiResult);
            }


            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (isCancelNlp) return;
                // The body is read once as a string, and the original text is passed along with it
                // to the parser.
                NluResult nluResult = NluUtil.parseApiNluResult(response.body().string(), asrText);

                // Listeners always see the raw NLU result before any default handling runs.
                callbackHandler.handlerNluResult(nluResult);//处理图灵NLU结果
                if (!speechAiFactory.isHandlerNluResult()) {
                    //解析NLU结果
                    DomainResult domainResult = nluResultToDomain(nluResult);
                    // Null means nluResultToDomain has already reported the outcome to listeners.
                    if (domainResult == null) return;
                    speechAiFactory.onHandler(domainResult, new INluHandler.HandlerResultListener() {
                        @Override
                        public void onResult(SpeechAiResult speechAiResult) {
                            callbackHandler.onSpeechAiResult(speechAiResult);
                        }
                    });
                }

            }
        });
    }


    /**
     * Each of three rejection paths reports a result and returns null: a null input gives a
     * network error; a missing parse result or an error code gives result 0; an unmapped code
     * gives result 1, type 1 and instruction 56. Otherwise the domain is the code's description,
     * the intent is the numeric code as text (code 200 gives "200"), and the score is fixed at
     * 1.0.
     */
    protected DomainResult nluResultToDomain(NluResult nluResult) {
        if (nluResult == null) {
            SpeechAiResult speechAiResult = new SpeechAiResult();
            speechAiResult.setResult(0);
            speechAiResult.setCode(CodeUtil.CODE_NETWORK_ERROR);
            speechAiResult.setMessage(robotName + "还不理解你的话喔");
            callbackHandler.onSpeechAiResult(speechAiResult);
            return null;
        }

        //解析成AI Wifi结果
        TuringAsrResult result = (TuringAsrResult) nluResult.getParseResult();
        //结果为空或返回错误码，直接返回错误码给APP
        if ((result == null || (result instanceof AIWifiResult && AIWifiCode.isError(result.getCode()))) || (result instanceof ApiResult && ApiCode.isError(result.getCode()))) {
            SpeechAiResult speechAiResult = new SpeechAiResult();
            speechAiResult.setResult(0);
            if(result == null){
                speechAiResult.setCode(CodeUtil.CODE_NETWORK_ERROR);
            }else {
                // The same AIWifiCode converter maps error codes from both result kinds.
                speechAiResult.setCode(AIWifiCode.convertToStandardErrorCode(result.getCode()));
            }
            speechAiResult.setMessage("你想要说什么？");
            callbackHandler.onSpeechAiResult(speechAiResult);
            return null;
        }

        DomainResult domainResult = new DomainResult();
        Code code;
        // The result kind picks the mapping table: AIWifiCode for AIWifiResult, ApiCode for
        // everything else.
        if (result instanceof AIWifiResult) {
            code = AIWifiCode.intCodeToObjCode(result.getCode());
        } else {
            code = ApiCode.getSdkCode(result.getCode());
        }

        // Null means the code has no entry in the chosen table.
        if (code == null) {
            SpeechAiResult speechAiResult = new SpeechAiResult();
            speechAiResult.setResult(1);
            speechAiResult.setInstruction(new Instruction(56));
            speechAiResult.setMessage(robotName + "还不会这个噢");
            speechAiResult.setType(1);
            callbackHandler.onSpeechAiResult(speechAiResult);
            return null;
        }
        domainResult.setDomain(code.getDesc());
        domainResult.setIntent(code.getCode() + "");
        domainResult.setObject(result);
        domainResult.setScore(1.0);
        return domainResult;
    }

    /**
     * 处理ASR数据
     *
     * @param asrText ASR结果字符串
     */
    private void handleAsrSucceed(String asrText) {
        // Wraps the plain text so both its original and parsed forms are the text, giving
        // listeners the same type that requestNlp delivers.
        NluResult<String> result = new NluResult<>();
        result.setOriginalJson(asrText);
        result.setParseResult(asrText);
        // Status moves to recognised before the text is delivered.
        callbackHandler.changeAsrStatus(IStatus.ASR_STATUS_RECOGNIZED);
        callbackHandler.onAsrResult(asrText);//ASR字符串回调
        callbackHandler.handlerNluResult(result);//ASR字符串
        // NLP is requested only when the factory does not handle NLU results itself.
        if (!speechAiFactory.isHandlerNluResult()) {
            requestNlp(asrText);
        }
    }


    private AsrCallback asrCallback = new AsrCallback() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // The same volume is passed for both arguments, and the audio buffer is not forwarded.
            callbackHandler.onAsrVolume(volume, volume);
        }

        @Override
        public void onBeginOfAsr() {
            // Two status changes are sent in order, START then LISTENING.
            callbackHandler.changeAsrStatus(IStatus.ASR_STATUS_START);
            callbackHandler.changeAsrStatus(IStatus.ASR_STATUS_LISTENING);
        }

        @Override
        public void onEndOfAsr() {
            callbackHandler.changeAsrStatus(IStatus.ASR_STATUS_STOP);
        }

        @Override
        public void onResult(String asrText) {
            handleAsrSucceed(asrText);
        }

        @Override
        public void onResult(AsrResult asrResult) {
            // Structured results are only forwarded; unlike the string overload, they trigger no
            // NLP request.
            callbackHandler.onAsrResult(asrResult);
        }

        @Override
        public void onError(int erroCode, String errorMsg) {
            AISpeechError aiSpeechError = new AISpeechError(-1, erroCode, errorMsg);
            callbackHandler.onAsrFinishError(aiSpeechError);
            // The error object is delivered before the status changes to error.
            callbackHandler.changeAsrStatus(IStatus.ASR_STATUS_ERROR);//识别错误
        }

        // Produces no status event; dropping pending NLP replies is done by the isCancelNlp flag
        // in cancelAsr.
        @Override
        public void onCancelOfAsr() {

        }

        @Override
        public void onStopOfAsr() {
            callbackHandler.changeAsrStatus(IStatus.ASR_STATUS_STOP);
        }

    };

    /**
     * Pause and resume produce no events, and both speaking and synthesis errors are reported
     * through onSpeechError.
     */
    private TtsCallback ttsCallback = new TtsCallback() {
        @Override
        public void onSpeakBegin(String utteranceId) {
            callbackHandler.onSpeechStatus(IStatus.TTS_STATUS_SPEAK_BEGIN, utteranceId);
        }

        @Override
        public void onSpeakPaused(String utteranceId) {

        }

        @Override
        public void onSpeakResumed(String utteranceId) {

        }

        @Override
        public void onSpeakProgress(String utteranceId, int percent) {
            callbackHandler.onSpeechProgress(utteranceId, percent);
        }

        @Override
        public void onSpeakCompleted(String utteranceId) {
            callbackHandler.onSpeechStatus(IStatus.TTS_STATUS_SPEAK_END, utteranceId);
        }

        @Override
        public void onSpeakError(String utteranceId, int erroCode, String errorMsg) {
            AISpeechError aiSpeechError = new AISpeechError(-1, erroCode, errorMsg);
            callbackHandler.onSpeechError(utteranceId, aiSpeechError);
        }

        @Override
        public void onSynthesizeCompleted(String utteranceId, String savePath) {
            // The saved path is not forwarded, only the end status and the utterance id.
            callbackHandler.onSynthesizeStatus(IStatus.TTS_STATUS_SYNTHESIZE_END, utteranceId);
        }

        @Override
        public void onSynthesizeError(String utteranceId, int erroCode, String errorMsg) {
            AISpeechError aiSpeechError = new AISpeechError(-1, erroCode, errorMsg);
            callbackHandler.onSpeechError(utteranceId, aiSpeechError);
        }
    };

    @Override
    public boolean registerSpeechAiListener(SpeechAiListener listener) {
        return callbackHandler.registerSpeechAiListener(listener);
    }

    @Override
    public boolean unregisterSpeechAiListener(SpeechAiListener listener) {
        return callbackHandler.unregisterSpeechAiListener(listener);
    }

    @Override
    public void startAsr(String type) {
        // Cleared before the engine starts, so NLP replies for the new session are processed.
        isCancelNlp = false;
        speechAiFactory.getAsrAction().startAsr(type);
    }

    @Override
    public void writeData(byte[] data) {
        speechAiFactory.getAsrAction().writeAudioData(data);
    }

    @Override
    public void cancelAsr() {
        speechAiFactory.getAsrAction().cancelAsr();
        // Set after the engine cancel; a request already in flight still completes, but its reply
        // is ignored.
        isCancelNlp = true;
    }

    @Override
    public void stopAsr() {
        speechAiFactory.getAsrAction().stopAsr();
    }

    @Override
    public void speak(String text, String utteranceId) {
        speechAiFactory.getTtsAction().speak(text, utteranceId);
    }

    @Override
    public void synthesize(String text, String utteranceId) {
        // The output path comes from config key TURING_TTS_PATH and must hold a String or the cast
        // throws.
        speechAiFactory.getTtsAction().synthesize(text, utteranceId, (String) config.getParam("TURING_TTS_PATH"));
    }

    @Override
    public void pauseTts() {
        speechAiFactory.getTtsAction().pauseTts();
    }

    @Override
    public void stopTts() {
        speechAiFactory.getTtsAction().stopTts();
    }

    @Override
    public void resumeTts() {
        speechAiFactory.getTtsAction().resumeTts();
    }

    /**
     * Wakeup is not supported here; both wakeup calls do nothing.
     */
    @Override
    public void startWakeup() {

    }

    @Override
    public void stopWakeup() {

    }

    @Override
    public void release() {
        // TTS is stopped before its callback is detached, while the ASR callback is detached
        // before stopAsr, so no stop status reaches listeners during teardown.
        if (speechAiFactory.getTtsAction() != null) {
            speechAiFactory.getTtsAction().stopTts();
            speechAiFactory.getTtsAction().setTtsCallback(null);
            speechAiFactory.getTtsAction().release();
        }

        if (speechAiFactory.getAsrAction() != null) {
            speechAiFactory.getAsrAction().setAsrCallback(null);
            speechAiFactory.getAsrAction().stopAsr();
            speechAiFactory.getAsrAction().release();
        }

        // The listener handler is released only after both engines have been released.
        callbackHandler.release();

        if (pushManager != null) {
            // Closes the push connection opened in the constructor.
            pushManager.disconnected();
        }
    }

    @Override
    public void setParams(Config config) {
        // Replacing the config changes the path used by later synthesize calls.
        this.config = config;
    }

    @Override
    public Config getParams() {
        return config;
    }
}
