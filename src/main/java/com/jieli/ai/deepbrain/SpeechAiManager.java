/*
 * Adapts a recognition engine and a speech synthesis engine, both supplied by a SpeechAiFactory,
 * to the ISpeechAiFunc interface, and runs the text-understanding round trip behind them.
 * Recognized text from mAsrCallback first goes to a local navigation check. Otherwise it is posted
 * to the main handler and sent to requestNlp, which builds a signed ServiceRequest, posts it
 * through HttpNetworkModule and turns the reply into a DomainResult for the factory's handlers.
 * Every status, result and error reaches listeners through the shared CallBacker, and final
 * results pass dispatchSpeechAiResult. An optional timeout armed by startAsr cancels recognition
 * and the pending request when it fires.
 */
package com.jieli.ai.deepbrain;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jieli.ai.deepbrain.internal.CallBacker;
import com.jieli.ai.deepbrain.internal.HttpNetworkModule;
import com.jieli.ai.deepbrain.internal.json.meta.ApiAccount;
import com.jieli.ai.deepbrain.internal.json.meta.SecurityToken;
import com.jieli.ai.deepbrain.internal.json.meta.request.NlpData;
import com.jieli.ai.deepbrain.internal.json.meta.request.RequestHead;
import com.jieli.ai.deepbrain.internal.json.meta.request.RequestLocation;
import com.jieli.ai.deepbrain.internal.json.meta.request.ServiceRequest;
import com.jieli.ai.deepbrain.internal.json.meta.response.CommandData;
import com.jieli.ai.deepbrain.internal.json.meta.response.ServiceResponse;
import com.jieli.ai.deepbrain.mpush.jieli.MPushCallback;
import com.jieli.ai.deepbrain.mpush.jieli.MPushManager;
import com.jieli.ai.deepbrain.mpush.jieli.MPushReceiver;
import com.jieli.ai.deepbrain.utils.Constant;
import com.jieli.ai.deepbrain.utils.SecretUtil;
import com.jieli.jlAI.bean.AISpeechError;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.NavigationBean;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.IEnableConfigFunc;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.interfaces.ISpeechAiFunc;
import com.jieli.jlAI.interfaces.ParamConfigAction;
import com.jieli.jlAI.interfaces.SpeechAiListener;
import com.jieli.jlAI.interfaces.asr.AsrCallback;
import com.jieli.jlAI.interfaces.tts.TtsCallback;
import com.jieli.jlAI.util.CodeUtil;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.IStatus;
import com.jieli.jlAI.util.JL_AiHandlerManager;
import com.jieli.jlAI.util.NetWorkSmoothCheckUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import okhttp3.Call;

public class SpeechAiManager implements ISpeechAiFunc, ParamConfigAction, IEnableConfigFunc {
    /**
     * Static, so one name is shared by every instance; getRobotName substitutes a fixed default
     * when it is null or empty, and convertNluResult builds its not-understood message from it.
     */
    private static String robotName = "";

    private SpeechAiFactory mSpeechAiFactory;
    private HttpNetworkModule networkModule;

    private String tag = getClass().getSimpleName();

    private String deviceId;
    private String userId;
    private String sn;
    private Gson gson;
    /**
     * Every status, result and error reported by this class goes out through this object;
     * registerSpeechAiListener and unregisterSpeechAiListener only delegate to it.
     */
    private CallBacker callBacker = new CallBacker();
    /**
     * Set by the constructor from DeepbrainConfig.cretaConfig() and replaced by setParams;
     * addExtParams casts it to DeepbrainConfig, so a non-null Config of another type makes that
     * cast throw ClassCastException.
     */
    private Config config;
    private boolean naviEnable;
    /**
     * Reset by startAsr and read only for elapsed-time log lines, such as the asr+nlp total in
     * requestNlp.
     */
    private long beginTime = new Date().getTime();
    /**
     * Holds the most recent request made by requestNlp; cancelAsr and stopTimeOutTask cancel it,
     * and its onFailure checks it to stay silent after a cancel. Requests from pullUpSkill are not
     * kept here.
     */
    private Call call;
    /**
     * Replaced on every setDeviceIdAndUserId call and released by release.
     */
    private MPushManager mMPushManager;
    public static void setRobotName(String name){
        robotName  = name;
    }
    public static String getRobotName(){
        return TextUtils.isEmpty(robotName)?"我":robotName;
    }
    /**
     * 输出的回调
     */
    private AsrCallback mAsrCallback = new AsrCallback() {
        @Override
        public void onBeginOfAsr() {
            Log.e(tag, "----------------------onBeginOfAsr--------------");
            // Listeners see two status changes in a row, START then LISTENING.
            callBacker.changeAsrStatus(IStatus.ASR_STATUS_START);
            callBacker.changeAsrStatus(IStatus.ASR_STATUS_LISTENING);
        }

        @Override
        public void onEndOfAsr() {
            Log.e(tag, "----------------------onEndOfAsr--------------");
            callBacker.changeAsrStatus(IStatus.ASR_STATUS_STOP); // 录音停止
        }

        @Override
        public void onVolumeChanged(int volumePercent, byte[] volumeData) {
            callBacker.onAsrVolume(volumePercent,volumePercent);

        }

        @Override
        public void onResult(String asr) {
            Log.e(tag, "----------------------asr result-------------- take time=" + (new Date().getTime() - beginTime));
            // The raw recognized text is stored as both the original JSON and the parse result, so
            // NLU handlers see it before any server reply exists.
            NluResult result = new NluResult();
            result.setOriginalJson(asr);
            result.setParseResult(asr);
            callBacker.changeAsrStatus(IStatus.ASR_STATUS_RECOGNIZED); //识别结束
            callBacker.onAsrResult(asr);
            callBacker.handlerNluResult(result);
            //如果用户没有重写 handlerNluResult 方法，也是就是说没有自己处理nluResult.则执行内部的逻辑
            if (!mSpeechAiFactory.isHandlerNluResult()) {
                if (isNaviEnable()) {
                    // A non-null bean short-circuits the server: the result is dispatched locally
                    // and the method returns. With op 1 the message names getTargetLocation(); any
                    // other op gets the short reply.
                    NavigationBean navigationBean = CommonUtil.judgeNavigation(asr);
                    if (navigationBean != null) {
                        SpeechAiResult navigationResult = new SpeechAiResult();
                        navigationResult.setType(5);
                        navigationResult.setResult(1);
                        Instruction instruction = new Instruction();
                        instruction.setCode(80);
                        navigationResult.setInstruction(instruction);
                        navigationResult.setObject(navigationBean);
                        if (navigationBean.getOp() == 1) {
                            navigationResult.setMessage("好的！导航到" + navigationBean.getTargetLocation());
                        } else {
                            navigationResult.setMessage("好的！");
                        }
                        dispatchSpeechAiResult(navigationResult);
                        return;
                    }
                }
            }
            // requestNlp runs on the main handler's thread rather than on this callback's thread;
            // the handler flag is read again when the runnable executes.
            JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    //如果用户没有重写 handlerNluResult 方法，也是就是说没有自己处理nluResult.则执行内部的逻辑
                    if (!mSpeechAiFactory.isHandlerNluResult()) {
                        requestNlp(asr);
                    }
                }
            });

        }

        @Override
        public void onError(int errorCode, String desMessage) {
            Log.e("sen", "asr error -->code=" + errorCode + "\tmsg=" + desMessage);
            // Clears the timeout so the timeout task cannot report a second error for the same
            // session.
            stopTimeOutTask();
            // The engine's code and text are kept; -1 fills the first field, as in every error
            // built in this class.
            AISpeechError aiError = new AISpeechError(-1, errorCode, desMessage);
            callBacker.onAsrFinishError(aiError);
            callBacker.changeAsrStatus(IStatus.ASR_STATUS_ERROR);
        }

        @Override
        public void onCancelOfAsr() {

        }

        @Override
        public void onStopOfAsr() {
            Log.e(tag, "----------------------onStopOfAsr--------------");
            callBacker.changeAsrStatus(IStatus.ASR_STATUS_STOP);
        }

        @Override
        public void onResult(AsrResult asrResult) {
            callBacker.onAsrResult(asrResult);
        }

    };

    /**
     * Forwards synthesis engine events to CallBacker; synthesis errors and playback errors both go
     * to onSpeechError.
     */
    private TtsCallback mTtsCallback = new TtsCallback() {
        @Override
        public void onSpeakBegin(String utteranceId) {
            callBacker.onSpeechStatus(IStatus.TTS_STATUS_SPEAK_BEGIN, utteranceId);
        }

        @Override
        public void onSpeakPaused(String utteranceId) {

        }

        @Override
        public void onSpeakResumed(String utteranceId) {
        }

        @Override
        public void onSpeakProgress(String utteranceId, int currentProgress) {
            callBacker.onSpeechProgress(utteranceId, currentProgress);
        }

        @Override
        public void onSpeakCompleted(String utteranceId) {
            Debug.i(tag, "-------------------onSpeakCompleted---------------");
            callBacker.onSpeechStatus(IStatus.TTS_STATUS_SPEAK_END, utteranceId);
        }

        @Override
        public void onSpeakError(String utteranceId, int errorCode, String desMessage) {
            AISpeechError error = new AISpeechError(-1, errorCode, desMessage);
            callBacker.onSpeechError(utteranceId, error);
        }

        @Override
        public void onSynthesizeCompleted(String utteranceId,String filePath) {
            Debug.i(tag, "-------------------onSynthesizeCompleted---------------");
            callBacker.onSynthesizeStatus(IStatus.TTS_STATUS_SYNTHESIZE_END, utteranceId);
        }

        @Override
        public void onSynthesizeError(String utteranceId, int errorCode, String desMessage) {
            AISpeechError error = new AISpeechError(-1, errorCode, desMessage);
            callBacker.onSpeechError(utteranceId, error);
        }
    };

    /**
     * 是否启用导航
     */
    @Override
    public boolean isNaviEnable() {
        return naviEnable;
    }

    @Override
    public void setNaviEnable(boolean naviEnable) {
        this.naviEnable = naviEnable;
    }

    public SpeechAiFactory getSpeechAiFactory() {
        return mSpeechAiFactory;
    }

    public SpeechAiManager(Context context, String deviceId, String userId) {
        // Uses a factory built from the same context.
        this(context, deviceId, userId, new SpeechAiFactory(context));
    }

    public SpeechAiManager(Context context, String deviceId, String userId, SpeechAiFactory factory) {
        CommonUtil.setMainContext(context);
        Log.e(tag, "----------------------robotid---------------YOUR_ROBOT_ID");
        gson = new Gson();
        networkModule = new HttpNetworkModule();
        mSpeechAiFactory = factory;
        // Callbacks are attached before either engine's init, then the default config and the ids
        // are applied; setDeviceIdAndUserId also starts push binding.
        mSpeechAiFactory.getAsrAction().setAsrCallback(mAsrCallback);
        mSpeechAiFactory.getTtsAction().setTtsCallback(mTtsCallback);
        mSpeechAiFactory.getAsrAction().init();
        mSpeechAiFactory.getTtsAction().init();
        setParams(DeepbrainConfig.cretaConfig());
        setDeviceIdAndUserId(deviceId, userId);
    }

    @Deprecated
    public void setDeviceIdAndUserId(String deviceId, String userId) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.sn = deviceId;
        if(mMPushManager!=null){
            mMPushManager.release();
        }
        mMPushManager = new MPushManager(userId,deviceId,sn);
        mMPushManager.bindDevice();
    }
    public void registerMPushCallback(MPushCallback callback){
        // MPushReceiver keeps callbacks statically, so they are shared across instances; release
        // clears all of them through cleanMPushCallback.
        MPushReceiver.registerMPushCallback(callback);
    }
    public void unregisterMPushCallback(MPushCallback callback){
        MPushReceiver.unregisterMPushCallback(callback);
    }
    /**
     * 获取技能首页地址
     */
    public String getSkillHomePage() {
        // Built from the current userId and sn, so it reflects the latest setDeviceIdAndUserId
        // call.
        return "http://www.deepbrain.ai/skillstore/index.html?appId=YOUR_APP_ID&robotId=YOUR_ROBOT_ID&userId=" + userId + "&sn=" + sn;
    }

    public String getResHomePage() {
        return "http://www.deepbrain.ai/skillstore/playList.html?appId=YOUR_APP_ID&robotId=YOUR_ROBOT_ID&userId=" + userId + "&sn=" + sn;
    }

    @Override
    public boolean registerSpeechAiListener(SpeechAiListener speechAiListener) {
        return callBacker.registerSpeechAiListener(speechAiListener);
    }

    @Override
    public boolean unregisterSpeechAiListener(SpeechAiListener speechAiListener) {
        return callBacker.unregisterSpeechAiListener(speechAiListener);
    }

    @Override
    public void startWakeup() {

    }

    @Override
    public void stopWakeup() {

    }

    @Override
    public void startAsr(String command) {
        // The timer is armed before the engine starts, so it covers recognition plus the following
        // server request.
        beginTime = new Date().getTime();
        Log.e(tag, "----------------------begin asr---------------");
        startTimeOutTask();
        mSpeechAiFactory.getAsrAction().startAsr(command);
    }

    @Override
    public void writeData(byte[] data) {
        mSpeechAiFactory.getAsrAction().writeAudioData(data);
    }

    @Override
    public void cancelAsr() {
        mSpeechAiFactory.getAsrAction().cancelAsr();
        Log.e(tag, "---------------------cancelAsr---------------");
        // Cancelling the pending request makes its onFailure see isCanceled() and skip
        // dispatching.
        if (call != null && !call.isCanceled())
            call.cancel();
        stopTimeOutTask();
    }

    @Override
    public void stopAsr() {
        stopTimeOutTask();
        mSpeechAiFactory.getAsrAction().stopAsr();
    }

    @Override
    public void speak(String text, String utteranceId) {
        mSpeechAiFactory.getTtsAction().speak(text, utteranceId);
    }

    @Override
    public void synthesize(String text, String utteranceId) {
        // The save path comes from config under KEY_SYNTHESIZE_SAVE_PATH, so config must be
        // non-null here.
        mSpeechAiFactory.getTtsAction().synthesize(text, utteranceId,(String)config.getParam(Constant.KEY_SYNTHESIZE_SAVE_PATH));
    }

    @Override
    public void pauseTts() {
        mSpeechAiFactory.getTtsAction().pauseTts();
    }

    @Override
    public void stopTts() {
        mSpeechAiFactory.getTtsAction().stopTts();
    }

    @Override
    public void resumeTts() {
        mSpeechAiFactory.getTtsAction().resumeTts();
    }

    @Override
    public void release() {
        // Stops the timer first, then releases synthesis, recognition and push resources; each
        // engine is null-checked.
        stopTimeOutTask();
        if (mSpeechAiFactory.getTtsAction() != null)
            mSpeechAiFactory.getTtsAction().release();
        if (mSpeechAiFactory.getAsrAction() != null)
            mSpeechAiFactory.getAsrAction().release();
        // Clears push callbacks for every instance, not just this one.
        MPushReceiver.cleanMPushCallback();
        if(mMPushManager!=null){
            mMPushManager.release();
        }
    }

    /**
     * Builds the request as header, NLP text, location, simple-view flag and extra params, then
     * posts it. Replies are parsed, handed to the NLU handlers and converted into a DomainResult
     * for the factory.
     */
    public void requestNlp(String input) {
        Log.e(tag, "----------------------begin nlp---------------");
        // Paired with endRequest in dispatchSpeechAiResult, which feeds the network-smoothness
        // check.
        NetWorkSmoothCheckUtil.getInstance().startRequest();
        final long nlpBeginTime = new Date().getTime();
        ServiceRequest request = new ServiceRequest();
        warpHeader(request);
        addNlpData(request, input);
        addLocationInfo(request);
        //是否使用简洁返回
        request.setSimpleView(true);

        addExtParams(request);

        Debug.i(tag, gson.toJson(request));
        // The returned Call is stored so that cancelAsr and the timeout can abort it.
        call = networkModule.postWithHook(Constant.DEEPBRAIN_NLP_URL, request, new HttpNetworkModule.Callback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A cancelled request produces no result at all, so a user cancel or a timeout
                // does not also yield a failure result.
                if (call == null || call.isCanceled())
                    return;
                stopTimeOutTask();
                dispatchSpeechAiResult(failResult(errorCode, errorMsg));
            }

            @Override
            public void onResponse(String responseData) {
                stopTimeOutTask();
                Debug.i(tag, responseData);
                Debug.i(tag, "nlp take time=" + (new Date().getTime() - nlpBeginTime) + "\tasr+nlp take time=" + (new Date().getTime() - beginTime));
                NluResult nluResult = new NluResult();
                nluResult.setOriginalJson(responseData);
                // The status code is compared to "ok" ignoring case.
                ServiceResponse response = gson.fromJson(responseData, ServiceResponse.class);
                if (!"ok".equalsIgnoreCase(response.getResponseHead().getStatusCode())) {
                    AISpeechError error = null;
                    // NO_PRIVILEGE maps to code 2336 and any other non-ok status maps to 60982,
                    // both with translated text. These are reported as recognition errors, not as
                    // a SpeechAiResult.
                    if (response.getResponseHead().getStatusCode().equalsIgnoreCase("NO_PRIVILEGE")) {
                        error = new AISpeechError(-1, 2336, CodeUtil.translateCode(2336));
                    } else {
                        error = new AISpeechError(-1, 60982, CodeUtil.translateCode(60982));
                    }
                    // 输出入参不合法，或应答编码不是OK的情况
                    callBacker.onAsrFinishError(error);
                    return;
                }
                nluResult.setParseResult(response);
                callBacker.handlerNluResult(nluResult);
                DomainResult domainResult = convertNluResult(nluResult);
                // A null result means convertNluResult has already dispatched a failure.
                if (domainResult != null)
                    mSpeechAiFactory.onHandler(domainResult, new INluHandler.HandlerResultListener() {
                        @Override
                        public void onResult(SpeechAiResult speechAiResult) {
                            dispatchSpeechAiResult(speechAiResult);
                        }
                    });
            }
        });

    }

    /**
     * Repeats the request-building steps of requestNlp without sending; pullUpSkill uses it.
     */
    private ServiceRequest warpParam(String input) {
        ServiceRequest request = new ServiceRequest();
        warpHeader(request);
        addNlpData(request, input);
        addLocationInfo(request);
        //是否使用简洁返回
        request.setSimpleView(true);
        addExtParams(request);
        return request;
    }

    /**
     * Sends text straight to the server, bypassing recognition, the timeout and CallBacker. The
     * outcome goes only to the given callback, which may be null. The request is not stored, so
     * cancelAsr cannot abort it.
     */
    public void pullUpSkill(Set<String> restrictedFunctionCodes, String text, final PullUpSkillCallback callback) {
        Debug.i(tag, "----------------------begin pullUpSkill---------------");
        NetWorkSmoothCheckUtil.getInstance().startRequest();
        ServiceRequest request = warpParam(text);
        // A null set leaves function codes unset on the request.
        if (restrictedFunctionCodes != null) request.setFunctionCodes(restrictedFunctionCodes);
        networkModule.post(Constant.DEEPBRAIN_NLP_URL, request,new HttpNetworkModule.Callback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                AISpeechError error = new AISpeechError ();
                error.setErrorCode(errorCode);
                error.setDescMessage(errorMsg);
                if(callback != null)
                    callback.onFailed(error);
            }

            @Override
            public void onResponse(String responseData) {
                Debug.i(tag, responseData);
                ServiceResponse response = gson.fromJson(responseData, ServiceResponse.class);
                CommandData commandData = response.getCommandData();
                // A non-ok status or missing command data is routed through this callback's own
                // onFailure with code -1, so the caller gets onFailed.
                if (!"ok".equalsIgnoreCase(response.getResponseHead().getStatusCode()) || commandData == null) {
                    onFailure(-1,"参数返回错误");
                } else {
                    DomainResult result = new DomainResult();
                    result.setDomain(commandData.getFunctionCode());
                    result.setIntent(commandData.getCommandCode());
                    // The score is fixed at 1.0 because the server returns a single command rather
                    // than ranked candidates.
                    result.setScore(1.0);
                    result.setObject(commandData);
                    mSpeechAiFactory.onHandler(result, new INluHandler.HandlerResultListener() {
                        @Override
                        public void onResult(SpeechAiResult speechAiResult) {
                            if (callback != null)
                                callback.onSuccess(speechAiResult);
                        }
                    });
                }
            }
        });
    }

    public interface PullUpSkillCallback {
        void onSuccess(SpeechAiResult result);
        void onFailed(AISpeechError error);
    }

    /**
     * The city comes from the config param "location"; the fixed fallback applies only when config
     * itself is null, so a config without that key sends a null city.
     */
    private void addLocationInfo(ServiceRequest request) {
        RequestLocation location = new RequestLocation();
        if (config != null)
            location.setCityName((String) config.getParam("location"));
        else {
            location.setCityName("珠海");
        }
        request.setLocation(location);
    }

    private void addAccountInfo(RequestHead requestHead) {
        ApiAccount apiAccount = new ApiAccount();
        apiAccount.setAppId("YOUR_APP_ID");
        apiAccount.setRobotId("YOUR_ROBOT_ID");
        // A null or empty id falls back to the Constant default, so requests always carry some
        // device and user id.
        apiAccount.setDeviceId(TextUtils.isEmpty(deviceId) ? Constant.DEVICE_DEVICE_ID : deviceId);
        apiAccount.setUserId(TextUtils.isEmpty(userId) ? Constant.DEVICE_USER_ID : userId);
        requestHead.setApiAccount(apiAccount);

    }

    private void addNlpData(ServiceRequest request, String input) {
        NlpData nlpData = new NlpData();
        nlpData.setInputText(input);
        request.setNlpData(nlpData);
    }

    private void addSecurityToken(RequestHead requestHead) {
        SecurityToken securityToken = new SecurityToken();
        // Every request gets a fresh nonce (length argument 32) and creation time; the digest
        // combines both with the robot id.
        securityToken.setNonce(SecretUtil.generateNonceStr(32));
        securityToken.setCreatedTime(SecretUtil.getCreatedTime());
        securityToken.setPrivateKey(SecretUtil.doPasswordDigest(securityToken.getNonce(), securityToken.getCreatedTime(), "YOUR_ROBOT_ID"));
        requestHead.setAccessToken(securityToken);
    }

    private void warpHeader(ServiceRequest request) {
        // Each request gets its own header with account info and a newly built security token.
        RequestHead requestHead = new RequestHead();
        addAccountInfo(requestHead);
        addSecurityToken(requestHead);
        request.setRequestHead(requestHead);
    }

    private void addExtParams(ServiceRequest request) {
        // The cast applies only to extra params; no extra params are set when config is null or
        // has none.
        DeepbrainConfig c = (DeepbrainConfig) config;
        if (c != null && c.getExtParams() != null)
            request.setExtParams(c.getExtParams());
    }

    private DomainResult convertNluResult(NluResult<ServiceResponse> nluResult) {
        // Missing command data dispatches a failure result carrying a not-understood message built
        // from getRobotName() and returns null, which requestNlp treats as already handled.
        CommandData commandData = nluResult.getParseResult().getCommandData();
        if (commandData == null) {
            Debug.e(tag, "commandData is null");
            dispatchSpeechAiResult(failResult(-1, getRobotName()+"不理解你的话"));
            return null;
        }
        DomainResult result = new DomainResult();
        // The function code becomes the domain and the command code becomes the intent, mirroring
        // pullUpSkill.
        result.setDomain(commandData.getFunctionCode());
        result.setIntent(commandData.getCommandCode());
        result.setScore(1.0);
        result.setObject(commandData);
        Debug.i(tag, commandData.getFunctionCode() + " --> " + commandData.getCommandCode());
        if (commandData.getLinkResources() != null)
            Debug.i(tag, Arrays.deepToString(commandData.getLinkResources().toArray()));
        return result;
    }

    /**
     * Every final result stops the timer and ends the smoothness measurement. If the network is
     * judged not smooth, the incoming result is discarded and replaced with a fixed warning
     * carrying instruction 88, type 5 and result 1.
     */
    private void dispatchSpeechAiResult(SpeechAiResult result) {
        stopTimeOutTask();
        NetWorkSmoothCheckUtil.getInstance().endRequest();
        if (NetWorkSmoothCheckUtil.getInstance().isNotSmooth()) {
            result = new SpeechAiResult();
            result.setInstruction(new Instruction(88));
            result.setMessage("网络连接不顺畅，切换网络获取更佳体验！");
            result.setType(5);
            result.setResult(1);
        }
        callBacker.onSpeechAiResult(result);
    }

    /**
     * Builds a failed result with result 0, type 5 and the given code and message; it also stops
     * the timer, so a later dispatch stops it again harmlessly.
     */
    private SpeechAiResult failResult(int errorCode, String errorMsg) {
        stopTimeOutTask();
        SpeechAiResult result = new SpeechAiResult();
        result.setResult(0);
        result.setCode(errorCode);
        result.setMessage(errorMsg);
        result.setType(5);
        return result;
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
     * Delay in milliseconds for postDelayed; the default of 0, or any value below 1, disables the
     * timeout entirely.
     */
    private int timeout = 0;

    /**
     * asr输出最大时间
     */
    public void setTimeout(int timeout) {
        this.timeout  = timeout;
    }

    private void startTimeOutTask() {
        // With the timeout disabled, both this method and stopTimeOutTask return at once, so
        // stopTimeOutTask then leaves the pending request alone.
        if (timeout < 1) return;
        // Removing before posting keeps at most one pending timeout, even when startAsr is called
        // again.
        JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(timeoutTask);
        JL_AiHandlerManager.getInstance().getMainHandler().postDelayed(timeoutTask, timeout);
    }

    private void stopTimeOutTask() {
        if (timeout < 1) return;
        // Cancelling here means any path that stops the timer while a request is in flight also
        // aborts that request.
        if (call != null && !call.isCanceled()) call.cancel();
        JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(timeoutTask);
    }

    /**
     * Fires when a session outlasts the timeout: it cancels recognition and the pending request,
     * then reports error 65535 through onAsrFinishError.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            cancelAsr();
            stopTimeOutTask();
            // The check is repeated in case setTimeout dropped the value below 1 after the task
            // was posted.
            if (timeout < 1) return;
            AISpeechError e = new AISpeechError(-1, 65535, "语音识别超时");
            callBacker.onAsrFinishError(e);
        }
    };
}
