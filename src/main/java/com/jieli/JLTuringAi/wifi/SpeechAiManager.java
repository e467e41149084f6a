/*
 * Drives a voice-assistant session. Recognized audio or typed text becomes an NLU result; that
 * result is turned into a domain result and passed to the handler factory, and the handler's
 * output is posted to every registered listener on the main handler's thread. A uid that starts
 * with "AI" in any case and is 16 characters long triggers init. Init derives an encrypted key for
 * TTS and the recognizer, gives the raw uid to the API and MQTT managers, and connects MQTT. Most
 * public operations do nothing until init has succeeded. Recognizer and TTS callbacks fan out ASR
 * and speech status to the same listener set.
 */
package com.jieli.JLTuringAi.wifi;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jieli.JLTuringAi.Code;
import com.jieli.JLTuringAi.Parameters;
import com.jieli.JLTuringAi.api.ApiCode;
import com.jieli.JLTuringAi.api.ApiManager;
import com.jieli.JLTuringAi.api.json.ApiResult;
import com.jieli.JLTuringAi.bean.TuringAsrResult;
import com.jieli.JLTuringAi.iot.MQTTManager;
import com.jieli.JLTuringAi.utils.AesUtil;
import com.jieli.JLTuringAi.utils.NluUtil;
import com.jieli.JLTuringAi.wifi.asr.AIWifiCode;
import com.jieli.JLTuringAi.wifi.asr.IRecogListener;
import com.jieli.JLTuringAi.wifi.asr.TuringRecognizer;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.JLTuringAi.wifi.tts.TTSManager;
import com.jieli.JLTuringAi.wifi.tts.TtsCallback;
import com.jieli.jlAI.bean.AISpeechError;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.NavigationBean;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.IEnableConfigFunc;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.interfaces.ISpeechAiFunc;
import com.jieli.jlAI.interfaces.SpeechAiListener;
import com.jieli.jlAI.util.CodeUtil;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.IStatus;
import com.jieli.jlAI.util.JL_AiHandlerManager;
import com.jieli.jlAI.util.NetWorkSmoothCheckUtil;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SpeechAiManager implements IStatus, ISpeechAiFunc, IEnableConfigFunc {

    private String TAG = this.getClass().getSimpleName();

    /**
     * openApi参数设置
     */
    private Parameters parameters;
    /**
     * Static, so it is shared by every manager instance; setRobotName changes it for all of them.
     */
    private static String robotName = "图灵机器人";
    /**
     * 全双工对话，默认是不进入全双工对话，因为每次唤醒进入对话状态之后只会有一次连续的全双工对话，对话结束退出之后要想再次进入，要再次唤醒
     */
    private boolean chat = false;
    //是否支持导航
    private boolean enableNavi;
    //是否已初始化
    private volatile boolean isInit;

    //可以设置多个监听者
    private Set<SpeechAiListener> mSpeechAiListenerSet = new CopyOnWriteArraySet<>();
    /**
     * Stays empty unless the constructor accepted the uid.
     */
    private String uid = "";
    /**
     * SPEECH_API：语音识别，语义理解服务,支持openApi和广播模式
     */
    private ApiManager mApiManager;
    /**
     * 语音识别
     */
    private TuringRecognizer mTuringRecognizer;
    /**
     * 语音合成
     */
    private TTSManager mTtsManager;


    //mqtt服务
    private MQTTManager mMqttManager;
    /**
     * 指令处理工厂
     */
    protected SpeechAiFactory mSpeechAiFactory;

    /**
     * The recognizer, TTS and MQTT objects are built before uid is checked, so getters return
     * non-null objects even when init never ran. An empty uid skips both init and the toast. For
     * example, "ai12345678901234" (16 characters, "AI" once upper-cased) passes, while "AI123"
     * shows the toast.
     */
    public SpeechAiManager(Context context, String uid, SpeechAiFactory speechAiFactory) {
        CommonUtil.setMainContext(context);
        this.mSpeechAiFactory = speechAiFactory;

        mApiManager = ApiManager.getInstance();
        mTtsManager = new TTSManager();
        // The callback fields are assigned by their initializers before this constructor body
        // runs, so mTtsCallback and mIRecogListener are non-null here even though they are
        // declared further down.
        mTtsManager.setTtsCallback(mTtsCallback);

        mTuringRecognizer = new TuringRecognizer();
        mTuringRecognizer.setiRecogListener(mIRecogListener);
        parameters = new Parameters();
        mMqttManager = new MQTTManager(this);
        isInit = false;
        if (!TextUtils.isEmpty(uid)) {
            if (uid.toUpperCase().startsWith("AI") && uid.length() == 16) {
                this.uid = uid;
                init();
            } else {
                // The manager stays uninitialised, so later calls guarded by isInit do nothing.
                Toast.makeText(CommonUtil.getContext(), "非法设备", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public static void setRobotName(String robotName) {
        SpeechAiManager.robotName = robotName;
    }

    public static String getRobotName() {
        return robotName;
    }

    public MQTTManager getMqttManager() {
        return mMqttManager;
    }

    /**
     * Calls made before init are ignored and the value is lost. The recognizer receives this
     * instance, while the TTS manager receives parameters.copy().
     */
    public void setParameters(Parameters parameters) {
        if (isInit()) {
            this.parameters = parameters;
            mTuringRecognizer.setParameters(parameters);
            mTtsManager.setParameters(parameters.copy());
        }
    }

    public Parameters getParameters() {
        return parameters;
    }

    /**
     * Set from each NLU result's chat flag in nluResultToDomain.
     */
    public void setState(boolean chat) {
        this.chat = chat;
    }

    public SpeechAiManager(Context context, String uid) {
        this(context, uid, new SpeechAiFactory(context));
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * 初始化，主要初始化各个配置和各个对象值
     */
    private void init() {
        Debug.i(TAG, "------------init-----------------" + uid);
        String env_key;
        try {
            // Derives the key by AES-encrypting the uid, using the first 16 characters of the
            // first argument. On any exception init returns early and isInit stays false, which
            // leaves the manager inert.
            env_key = AesUtil.encrypt("YOUR_API_KEY_PLACEHOLDER".substring(0, 16), "YOUR_AES_KEY_016", uid);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // TTS and the recognizer get the encrypted value, while the API and MQTT managers get the
        // raw uid.
        mTtsManager.setUid(env_key);
        mTuringRecognizer.setUid(env_key);
        mApiManager.setUid(uid);
        mMqttManager.setUid(uid);
        // Must be set before setParameters, which ignores calls while isInit is false; in the
        // other order the default parameters would never be applied.
        isInit = true;
        setParameters(parameters);
        // Connects last, after MQTT already has its uid.
        mMqttManager.connect();
    }

    /**
     * 将领域结果交给指令处理工厂
     */
    protected void dispatchDomainResult(DomainResult domainResult) {


        // The handler reports through this listener, possibly later, and each reported result goes
        // to dispenseSpeechAiResult.
        mSpeechAiFactory.onHandler(domainResult, new INluHandler.HandlerResultListener() {
            @Override
            public void onResult(SpeechAiResult speechAiResult) {
                dispenseSpeechAiResult(speechAiResult);
            }
        });


    }

    /**
     * 分发指令结果
     *
     * @param speechAiResult
     */
    protected void dispenseSpeechAiResult(SpeechAiResult speechAiResult) {
        Debug.i(TAG, " ----------------dispenseSpeechAiResult-------------");
        // Closes the timing opened by startAsr or requestSemantic before smoothness is checked.
        NetWorkSmoothCheckUtil.getInstance().endRequest();
        //网络不顺畅，则提示切换网络
        if (NetWorkSmoothCheckUtil.getInstance().isNotSmooth()) {
            speechAiResult = new SpeechAiResult();
            speechAiResult.setInstruction(new Instruction(88));
            speechAiResult.setMessage("网络连接不顺畅，切换网络获取更佳体验！");
            speechAiResult.setType(1);
            speechAiResult.setResult(1);
        }
        // Copied to a final local so the anonymous Runnable can capture it after speechAiResult
        // may have been reassigned.
        final SpeechAiResult result = speechAiResult;
        // Listeners are called on the main handler's thread, not the caller's.
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (SpeechAiListener speechAiListener : mSpeechAiListenerSet) {
                    speechAiListener.onSpeechAiResult(result);
                }
            }
        });
    }

    /**
     * 添加一个SpeechAiListener
     *
     * @param speechAiListener 回调监听
     */
    @Override
    public boolean registerSpeechAiListener(final SpeechAiListener speechAiListener) {
        // Registering the same listener twice returns false and it is still notified once. The set
        // is copied on change, as it is iterated on the main thread and on callback threads.
        return mSpeechAiListenerSet.add(speechAiListener);
    }

    /**
     * 移除一个SpeechAiListener
     */
    @Override

    public boolean unregisterSpeechAiListener(final SpeechAiListener speechAiListener) {
        // Returns false if the listener was not registered.
        return mSpeechAiListenerSet.remove(speechAiListener);
    }


    /**
     * 将nlu解析后的结果转为供处理器用的domainResult
     *
     * @param nluResult
     * @return
     */
    protected DomainResult nluResultToDomain(NluResult nluResult) {
        // A null NLU result skips this block and ends below with a network-error code, a fixed
        // prompt and a null return.
        if (nluResult != null) {
            // Assumes the parse result is a TuringAsrResult; any other type throws
            // ClassCastException.
            TuringAsrResult result = (TuringAsrResult) nluResult.getParseResult();
            // Error detection uses the code table for the result's concrete type. A non-null
            // result of neither type is never treated as an error.
            if (result == null || (result instanceof AIWifiResult && AIWifiCode.isError(result.getCode())) || (result instanceof ApiResult && ApiCode.isError(result.getCode()))) {
                SpeechAiResult speechAiResult = new SpeechAiResult();
                speechAiResult.setResult(0);
                if (result == null) {
                    speechAiResult.setCode(CodeUtil.CODE_NETWORK_ERROR);
                } else {
                    // API errors are also converted through the broadcast-mode table.
                    speechAiResult.setCode(AIWifiCode.convertToStandardErrorCode(result.getCode()));
                }
                speechAiResult.setMessage("你想要说什么？");
                dispenseSpeechAiResult(speechAiResult);
                // Null tells handleNluResult that the result has already been dispensed.
                return null;
            }
            //导航判断
            if (isNaviEnable()) {
                // When enabled, navigation takes precedence over domain handling. Op 1 answers
                // with the target location; any other op gets a plain acknowledgement.
                NavigationBean navigationBean = CommonUtil.judgeNavigation(result.getAsr());
                if (navigationBean != null) {
                    SpeechAiResult speechAiResult = new SpeechAiResult();
                    speechAiResult.setType(1);
                    speechAiResult.setResult(1);
                    Instruction instruction = new Instruction();
                    // Navigation results carry instruction code 80.
                    instruction.setCode(80);
                    speechAiResult.setInstruction(instruction);
                    speechAiResult.setObject(navigationBean);
                    speechAiResult.setMessage(navigationBean.getOp() == 1 ? "好的，导航到" + navigationBean.getTargetLocation() : "好的");
                    dispenseSpeechAiResult(speechAiResult);
                    return null;
                }
            }

            DomainResult domainResult = new DomainResult();
            //设置对话状态
            setState(result.isChat());
            Code code;
            //广播模块
            if (result instanceof AIWifiResult) {
                // Broadcast and API results map to Code objects through different tables. The
                // code's desc and integer then become the domain and intent that SpeechAiFactory
                // matches on.
                code = AIWifiCode.intCodeToObjCode(result.getCode());

            } else {
                code = ApiCode.getSdkCode(result.getCode());
            }
            domainResult.setDomain(code.getDesc());
            domainResult.setIntent(code.getCode() + "");
            domainResult.setObject(result);
            // The score is always 1 for converted results.
            domainResult.setScore(1);
            return domainResult;
        }

        SpeechAiResult speechAiResult = new SpeechAiResult();
        speechAiResult.setResult(0);
        speechAiResult.setCode(CodeUtil.CODE_NETWORK_ERROR);
        speechAiResult.setMessage("小杰还不理解你的话喔");
        dispenseSpeechAiResult(speechAiResult);
        return null;
    }


    /**
     * 开始识别
     */
    @Override
    public void startAsr(final String turingUrl) {
        // Starts network timing before recognition, so dispenseSpeechAiResult can judge how long
        // the round trip took.
        if (isInit()) {
            NetWorkSmoothCheckUtil.getInstance().startRequest();
            mTuringRecognizer.start(turingUrl);
        }
    }

    /**
     * 停止识别，未实现
     */
    @Override
    public void stopAsr() {
    }

    /**
     * @param text 文本内容
     */
    public void requestSemantic(final String text) {
        if (!isInit()) {
            return;
        }
        // Sets the slow-network threshold to 1000 on the shared checker; the setting stays in
        // place for later requests, including startAsr.
        NetWorkSmoothCheckUtil.getInstance().setBadSmoothTime(1000);
        NetWorkSmoothCheckUtil.getInstance().startRequest();
        // Echoes the typed text to listeners as if it had been recognized, then reports ASR start.
        onAsrResult(text);
        onAsrStateChange(ASR_STATUS_START);

        mApiManager.startReconizer(text, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Failure reports error code -1 with the exception message and sends no STOP
                // status, unlike the recognizer error path.
                AISpeechError error = new AISpeechError();
                error.setErrorCode(-1);
                error.setErrorMessage(e.getMessage());
                onAsrFinishError(error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The request text is passed with the response body so the parser can build the
                // NLU result.
                NluResult result = NluUtil.parseApiNluResult(response.body().string(), text);
                handleNluResult(result);
            }
        });
    }

    /**
     * Listeners always see the raw NLU result first. If the factory's flag is set, processing
     * stops there with no domain handling or dispense.
     */
    private void handleNluResult(NluResult result) {
        onAsrOnlineNluResult(result);
        if (mSpeechAiFactory.isHandlerNluResult()) return;
        //将结果处理成领域指令
        DomainResult domainResult = nluResultToDomain(result);
        if (domainResult == null)
            return;
        //发送给指令分发器
        dispatchDomainResult(domainResult);
    }


    /**
     * 取消识别
     */
    @Override
    public void cancelAsr() {
        if (isInit()) {
            mTuringRecognizer.cancel();
        }
    }

    /**
     * 音频采集数据写入
     *
     * @param buffer
     */
    @Override
    public void writeData(byte[] buffer) {
    }

    /**
     * 播报文本内容
     *
     * @param text          播报内容
     * @param utteranceText 播报标志
     */
    @Override
    public void speak(String text, String utteranceText) {
        if (isInit()) {
            mTtsManager.speak(text, utteranceText);
        }
    }

    @Override
    public void pauseTts() {
        if (isInit()) {
            mTtsManager.pause();
        }
    }

    @Override
    public void resumeTts() {

    }

    /**
     * 停止播报
     */
    @Override
    public void stopTts() {
        if (isInit) {
            Debug.i(TAG, "-------------------------stopTts------------------");
            mTtsManager.stop();
        }
    }

    /**
     * 合成
     *
     * @param text     播报的文本
     * @param fileName 合成文件名
     */
    @Override
    public void synthesize(String text, String fileName) {

    }


    /**
     * 唤醒引擎
     */
    @Override
    public void startWakeup() {

    }

    @Override
    public void stopWakeup() {
    }

    /**
     * 释放引擎
     */
    @Override
    public void release() {
        // Only the recognizer is released; TTS and MQTT are left as they are.
        if (mTuringRecognizer != null) {
            mTuringRecognizer.release();
        }
    }

    public boolean isChat() {
        return chat;
    }

    /**
     * 语音识别状态监听
     */
    private IRecogListener mIRecogListener = new IRecogListener() {

        @Override
        public void onAsrOnlineNluBegin() {
            Debug.i(TAG, "-----------onAsrOnlineNluBegin----------------");
            // Sends START and then LISTENING back to back.
            onAsrStateChange(ASR_STATUS_START);
            onAsrStateChange(ASR_STATUS_LISTENING);
        }

        @Override
        public void onAsrError(int err, String description) {
            AISpeechError aiSpeechError = new AISpeechError();
            aiSpeechError.setErrorCode(err);
            aiSpeechError.setErrorMessage(description);
            Debug.i(TAG, "-----------onAsrError----------------");
            // Listeners get the error before the STOP status.
            onAsrFinishError(aiSpeechError);
            onAsrStateChange(ASR_STATUS_STOP);
        }

        @Override
        public void onAsrOnlineNluResult(String s) {
            Debug.i(TAG, "-----------onAsrOnlineNluResult----------------" + s);
            // STOP and RECOGNIZED are reported before parsing; listeners then get the recognized
            // text through handlerAsrEvent, and only after that the NLU result.
            onAsrStateChange(ASR_STATUS_STOP);
            onAsrStateChange(ASR_STATUS_RECOGNIZED);
            NluResult nluResult = NluUtil.parseAiWifiNluResult(s);
            handlerAsrEvent(nluResult);
            handleNluResult(nluResult);
        }
    };
    /**
     * TTS状态监听
     */
    private TtsCallback mTtsCallback = new TtsCallback() {
        @Override
        public void onSpeakBegin(final String utteranceId) {
            Debug.i(TAG, "------------onSpeakBegin-----------" + utteranceId);
            for (SpeechAiListener speechAiListener : mSpeechAiListenerSet) {
                // A null utterance id is reported as "0", and each listener gets SYNTHESIZE_END
                // followed at once by SPEAK_BEGIN.
                speechAiListener.onSpeechStatus(TTS_STATUS_SYNTHESIZE_END, utteranceId==null?"0":utteranceId);
                speechAiListener.onSpeechStatus(TTS_STATUS_SPEAK_BEGIN, utteranceId==null?"0":utteranceId);
            }
        }

        @Override
        public void onSpeakPaused(String utteranceId) {
            Debug.i(TAG, "------------onSpeakPaused-----------" + utteranceId);
        }

        @Override
        public void onSpeakResumed(String utteranceId) {

            Debug.i(TAG, "------------onSpeakCompleted-----------" + utteranceId);
        }

        @Override
        public void onSpeakCompleted(final String utteranceId) {

            Debug.i(TAG, "------------onSpeakCompleted-----------" + utteranceId);
            for (SpeechAiListener speechAiListener : mSpeechAiListenerSet) {
                // Unlike the begin and error paths, a null id is passed through unchanged here.
                speechAiListener.onSpeechStatus(TTS_STATUS_SPEAK_END,utteranceId);
            }

        }

        @Override
        public void onSpeakError(final String utteranceId, int errorCode, String errorMessage) {
            Debug.i(TAG, "------------onSpeakError-----------" + utteranceId);
            for (SpeechAiListener speechAiListener : mSpeechAiListenerSet) {
                // The callback's own errorCode and errorMessage are not forwarded; every listener
                // gets the generic speech error code and its translated message.
                AISpeechError error = new AISpeechError();
                error.setStatus(TTS_STATUS_SPEAK_END);
                error.setErrorCode(CodeUtil.CODE_SPEECH_ERROR);
                error.setErrorMessage(CodeUtil.translateCode(CodeUtil.CODE_SPEECH_ERROR));
                speechAiListener.onSpeechError(utteranceId==null?"0":utteranceId, error);
            }
        }
    };

    /**
     * ASR状态改变
     *
     * @param status
     */
    protected void onAsrStateChange(int status) {
        // These notifiers call listeners on the current thread, unlike dispenseSpeechAiResult,
        // which posts to the main handler.
        for (SpeechAiListener speechAiListener : mSpeechAiListenerSet) {
            //通知asr状态变化
            speechAiListener.changeAsrStatus(status);
        }
    }

    /**
     * 语音识别转文字回调
     *
     * @param text
     */
    protected void onAsrResult(String text) {
        for (SpeechAiListener speechAiListener : mSpeechAiListenerSet) {
            speechAiListener.onAsrResult(text);
        }
    }

    /**
     * 语音识别完成,进入语义解析阶段后回调
     *
     * @param nluResult
     */
    protected void onAsrOnlineNluResult(NluResult nluResult) {
        for (SpeechAiListener speechAiListener : mSpeechAiListenerSet) {
            speechAiListener.handlerNluResult(nluResult);
        }
    }

    /**
     * 语音识别异常回调
     *
     * @param error
     */
    protected void onAsrFinishError(AISpeechError error) {
        for (SpeechAiListener speechAiListener : mSpeechAiListenerSet) {
            speechAiListener.onAsrFinishError(error);
        }
    }

    /**
     * 回调广播模式下的识别文本
     */
    private void handlerAsrEvent(NluResult nluResult) {
        // Only broadcast-mode results echo recognized text here; for typed text, requestSemantic
        // has already echoed it.
        if (nluResult == null || nluResult.getParseResult() == null) {
            return;
        }
        if (!(nluResult.getParseResult() instanceof AIWifiResult))
            return;
        TuringAsrResult result = (TuringAsrResult) nluResult.getParseResult();
        if (result == null)
            return;
        onAsrResult(result.getAsr());
    }


    @Override
    public boolean isNaviEnable() {
        // Read in nluResultToDomain, and false until setNaviEnable is called.
        return enableNavi;
    }

    @Override
    public void setNaviEnable(boolean enable) {
        this.enableNavi = enable;
    }

}
