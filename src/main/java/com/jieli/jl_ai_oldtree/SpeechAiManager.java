/*
 * Runs a speech pipeline around the factory's ASR, TTS and wakeup actions. When a final ASR JSON
 * result arrives, it is either answered locally as a navigation or phone-call command or sent to
 * NLP analysis on a three-thread pool. The analysis result is wrapped as a DomainResult and given
 * to the factory's handler. TTS, wakeup and translate events become status, result and error
 * notifications, each posted through a main-looper Handler so listeners run on the main thread.
 * The constructor starts device authorization in the background and wires the callbacks; release
 * tears down the pool, factory, listeners, pending posts, actions and the shared static Analysis.
 */
package com.jieli.jl_ai_oldtree;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jlAI.bean.AISpeechError;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.NavigationBean;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.bean.TranslateResultBean;
import com.jieli.jlAI.interfaces.IDataListener;
import com.jieli.jlAI.interfaces.IEnableConfigFunc;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.interfaces.ISpeechAiFunc;
import com.jieli.jlAI.interfaces.SpeechAiListener;
import com.jieli.jlAI.interfaces.asr.AsrAction;
import com.jieli.jlAI.interfaces.asr.AsrCallback;
import com.jieli.jlAI.interfaces.tts.TtsAction;
import com.jieli.jlAI.interfaces.tts.TtsCallback;
import com.jieli.jlAI.interfaces.wakeup.WakeupAction;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.IStatus;
import com.jieli.jlAI.util.NetWorkSmoothCheckUtil;
import com.jieli.jl_ai_oldtree.baidu.bean.WakeUpResult;
import com.jieli.jl_ai_oldtree.baidu.util.ITtsSynthesizeListener;
import com.jieli.jl_ai_oldtree.baidu.wakeup.IWakeupListener;
import com.jieli.jl_ai_oldtree.bean.TtsResult;
import com.jieli.jl_ai_oldtree.task.AnalysisTask;
import com.jieli.jl_ai_oldtree.task.AuthDeviceTask;
import com.jieli.jl_ai_oldtree.task.TranslateTask;
import com.jieli.jl_ai_oldtree.util.DescUtil;
import com.jieli.jl_ai_oldtree.util.DomainEnum;
import com.jieli.jl_ai_oldtree.util.OldTreeCode;
import com.valdelix.talk.Analysis;
import com.valdelix.talk.AnalysisResult;
import com.valdelix.talk.TranslateResult;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 语音对话模块
 */
public class SpeechAiManager implements IStatus, ISpeechAiFunc, IEnableConfigFunc {
    private static final String TAG = "oldTreeSpeechAiManager";

    /**
     * Event codes pick the listener method in dispenseErrorEvent and dispenseAudioData. Wakeup
     * goes to the wakeup methods and TTS to onSpeechError. Any other code, including
     * EVENT_TRANSLATE_CODE, falls through to the ASR methods.
     */
    private static final int EVENT_ASR_CODE = 0;
    private static final int EVENT_WAKEUP_CODE = 1;
    private static final int EVENT_TTS_CODE = 2;
    private static final int EVENT_TRANSLATE_CODE = 3;


    /** 语音帮工厂 **/
    private SpeechAiFactory mSpeechAiFactory;
    /**
     * Created lazily by registerSpeechAiListener and set back to null by release, so every posted
     * runnable checks it for null before iterating.
     */
    private Set<SpeechAiListener> mSpeechAiListenerSet;
    /**
     * Main-looper handler through which every notification is posted. release clears its queue so
     * undelivered notifications are dropped.
     */
    private Handler mainHandler;
    /**
     * Runs the auth, analysis and translate tasks. release shuts it down and nulls it, which is
     * why the ASR result path checks it before submitting.
     */
    private ExecutorService mThreadPoolService;
    private String deviceID;


    /**
     * Receivers of synthesized TTS data. Created lazily by registerTtsSyncListener and read by
     * dispenseTTSSynthesize on the main thread.
     */
    private Set<ITtsSynthesizeListener> mTtsSynthesizeSet;

    /**
     * All three actions come from the factory in the constructor. Only ASR and TTS are initialized
     * and given callbacks there.
     */
    private AsrAction mAsrAction;
    private TtsAction mTtsAction;
    private WakeupAction mWakeupAction;

    private volatile boolean isInit;
    /**
     * Written by the auth task's callback on a pool thread and read in the ASR result callback, so
     * it is volatile to make the write visible across threads.
     */
    private volatile boolean isAuth;
    private volatile boolean isNeedEnAsr;

    /**
     * Cleared by every wakeup listener callback and by release.
     */
    private boolean isWakeUp;
    /**
     * Milliseconds set by startAsr, used to log ASR time and the combined ASR plus NLP time.
     */
    private long beginTime;

    /**
     * Static, so one NLP engine is shared by all instances. Each constructor replaces it, and
     * exitAnalysis in any instance's release nulls it for all of them.
     */
    public static Analysis mAnalysis;

    /** 语音识别监听器 **/
    private AsrCallback mAsrCallback = new AsrCallback() {

        // Maps engine begin and end events to LISTENING and STOP statuses for listeners.
        @Override
        public void onBeginOfAsr() {
            changeAsrStatus(ASR_STATUS_LISTENING);
        }

        @Override
        public void onEndOfAsr() {
            changeAsrStatus(ASR_STATUS_STOP);
        }

        @Override
        public void onVolumeChanged(int value, byte[] data) {
            // Passes the constant 10 as the volumePercent argument and the engine's value as
            // volume. The raw audio bytes are not forwarded.
            dispenseAsrVolume(10, value);
        }

        @Override
        public void onCancelOfAsr() {

        }

        @Override
        public void onResult(String json) {
            // RECOGNIZED is posted before the auth check, so listeners see it even when the result
            // is then rejected.
            changeAsrStatus(ASR_STATUS_RECOGNIZED);
            Debug.i(TAG, "---------------end asr--------------- asr take time=" + (new Date().getTime() - beginTime));

            // Authorization is set asynchronously by the task submitted in the constructor. Until
            // it succeeds, every final result is answered with CODE_AUTH_DEVICEID_ERROR instead
            // of being parsed.
            if (isAuth) {
                // With authorization, the raw JSON always reaches listeners first, before any
                // local shortcut or NLP.
                dispenseAsrResult(json);
                // Navigation shortcut: applies only when navigation is enabled and the factory is
                // not handling NLU itself. A match is answered locally and returns early, skipping
                // the phone check and the network NLP.
                if (isNaviEnable() && !isNeedCustomNlu()) {
                    // A null bean means the JSON carried no navigation intent, so control falls
                    // through to the phone check.
                    NavigationBean bean = CommonUtil.judgeNavigation(json);
                    if (null != bean) {
                        NluResult<AnalysisResult> result = new NluResult<>();
                        result.setOriginalJson(json);
                        AnalysisResult analysisResult = new AnalysisResult();
                        // Op 1 formats NAVIGATION_DESC with the target location; any other op uses
                        // the fixed OPERATION_DESC.
                        if (bean.getOp() == 1) {
                            analysisResult.talkValue = String.format(DescUtil.getInstance().getDesc(DescUtil.NAVIGATION_DESC), bean.getTargetLocation());
                        } else {
                            analysisResult.talkValue = DescUtil.getInstance().getDesc(DescUtil.OPERATION_DESC);
                        }
                        result.setParseResult(analysisResult);
                        dispenseNluResult(result);
                        // Builds the final result with type 3, result 1, instruction code 80, and
                        // the NavigationBean as object. The message is the spoken text built
                        // above.
                        SpeechAiResult res = new SpeechAiResult();
                        res.setType(3);
                        res.setResult(1);
                        Instruction instruction = new Instruction();
                        instruction.setCode(80);
                        res.setInstruction(instruction);
                        res.setObject(bean);
                        res.setMessage(analysisResult.getTalkValue());
                        dispenseResult(res);
                        return;
                    }
                }

                // Phone-call shortcut, checked only if navigation did not match and under the same
                // custom-NLU condition. A non-empty number yields instruction 66 carrying the
                // number.
                if (mSpeechAiFactory.isEnableCallPhone() && !isNeedCustomNlu()) {
                    String phone = CommonUtil.judgeCallPhone(json);
                    if (!CommonUtil.isEmpty(phone)) {
                        NluResult<AnalysisResult> result = new NluResult<>();
                        result.setOriginalJson(json);
                        AnalysisResult analysisResult = new AnalysisResult();
                        analysisResult.talkValue = String.format(DescUtil.getInstance().getDesc(DescUtil.CALL_PHONE_DESC), phone);
                        result.setParseResult(analysisResult);
                        dispenseNluResult(result);
                        SpeechAiResult res = new SpeechAiResult();
                        res.setType(3);
                        res.setResult(1);
                        Instruction instruction = new Instruction();
                        instruction.setCode(66);
                        instruction.setObject(phone);
                        res.setInstruction(instruction);
                        res.setObject(phone);
                        res.setMessage(analysisResult.getTalkValue());
                        dispenseResult(res);
                        return;
                    }
                }
                // Any other result goes to network NLP. It is silently skipped when the pool is
                // null or shut down, as after release.
                if (null != mThreadPoolService && !mThreadPoolService.isShutdown()) {
                    // Captured as final so the callback can log how long NLP alone took.
                    final long begin = new Date().getTime();
                    Debug.i(TAG, "-----------------------request nlp -------------------------------");
                    // Paired with endRequest in dispenseResult, so the network-smoothness
                    // measurement spans the whole request until a final result is sent.
                    NetWorkSmoothCheckUtil.getInstance().startRequest();
                    mThreadPoolService.submit(new AnalysisTask(mAnalysis, json, new IDataListener<NluResult<AnalysisResult>>() {
                        @Override
                        public void onSuccess(NluResult<AnalysisResult> analysisResultNluResult) {
                            // Listeners always get the NluResult. Conversion and the factory
                            // handler run only when the factory does not take over NLU, and the
                            // handler's output returns through dispenseResult.
                            dispenseNluResult(analysisResultNluResult);
                            Debug.i(TAG, "------------  end nlp------------------take time=" + (new Date().getTime() - begin));
                            Debug.i(TAG, "---------------asr and nlp------------tike time= " + (new Date().getTime() - beginTime));
                            if (!isNeedCustomNlu()) {
                                DomainResult res = convertNluResult(analysisResultNluResult);
                                // convertNluResult has already sent a failure result when it
                                // returns null.
                                if (null == res) return;
                                dispatchDomainResult(res);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Debug.i(TAG, "request nlp  error code=" + code + "\tmsg:" + msg);
                            // An NLP failure reaches listeners as an ASR finish error with STOP
                            // status.
                            AISpeechError error = new AISpeechError();
                            error.setStatus(ASR_STATUS_STOP);
                            error.setErrorCode(code);
                            error.setErrorMessage(msg);
                            dispenseErrorEvent(EVENT_ASR_CODE, error);
                        }
                    }));
                }

            } else {
                AISpeechError error = new AISpeechError();
                error.setStatus(ASR_STATUS_STOP);
                error.setErrorCode(OldTreeCode.CODE_AUTH_DEVICEID_ERROR);
                error.setErrorMessage(OldTreeCode.translateCode(OldTreeCode.CODE_AUTH_DEVICEID_ERROR));
                dispenseErrorEvent(EVENT_ASR_CODE, error);
            }
        }

        @Override
        public void onResult(AsrResult data) {
            // This overload posts the structured result straight to listeners, with no auth check,
            // shortcut or NLP.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mSpeechAiListenerSet) {
                        for (SpeechAiListener l : mSpeechAiListenerSet) {
                            l.onAsrResult(data);
                        }
                    }
                }
            });
        }

        @Override
        public void onStopOfAsr() {
            // Posted in this order, so listeners see ERROR and then STOP, because the Handler
            // delivers posts first in, first out.
            changeAsrStatus(ASR_STATUS_ERROR);
            changeAsrStatus(ASR_STATUS_STOP);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            AISpeechError e = new AISpeechError(-1, errorCode, errorMsg);
            // Same status pair as onStopOfAsr, followed by the error event, all posted in this
            // order.
            changeAsrStatus(ASR_STATUS_ERROR);
            changeAsrStatus(ASR_STATUS_STOP);
            dispenseErrorEvent(EVENT_ASR_CODE, e);
        }
    };

    /**
     * Posts the raw recognized text to every listener. The translate path reuses it to show the
     * source text.
     */
    private void dispenseAsrResult(final String json) {
        if (mainHandler != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mSpeechAiListenerSet) {
                        for (SpeechAiListener l : mSpeechAiListenerSet) {
                            l.onAsrResult(json);
                        }
                    }
                }
            });
        }
    }

    private void dispenseNluResult(final NluResult nlu) {
        if (null != mainHandler) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mSpeechAiListenerSet) {
                        for (SpeechAiListener l : mSpeechAiListenerSet) {
                            l.handlerNluResult(nlu);
                        }
                    }
                }
            });
        }
    }

    /**
     * The factory's handler decides what the DomainResult means. Whatever it reports back becomes
     * a final result through dispenseResult.
     */
    private void dispatchDomainResult(DomainResult result) {
        mSpeechAiFactory.onHandler(result, new INluHandler.HandlerResultListener() {
            @Override
            public void onResult(SpeechAiResult result) {
                dispenseResult(result);
            }
        });
    }

    /**
     * Every final result passes through here. It ends the smoothness measurement, and if the util
     * reports the network as not smooth, the incoming result is dropped. In its place listeners
     * get a fixed network warning with instruction 88, type 3 and result 1.
     */
    private void dispenseResult(final SpeechAiResult data) {
        NetWorkSmoothCheckUtil.getInstance().endRequest();
        SpeechAiResult res = data;
        if (NetWorkSmoothCheckUtil.getInstance().isNotSmooth()) {
            res = new SpeechAiResult();
            res.setInstruction(new Instruction(88));
            res.setMessage("网络连接不顺畅，切换网络获取更佳体验！");
            res.setType(3);
            res.setResult(1);
        }
        final SpeechAiResult result = res;
        if (null != mainHandler) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mSpeechAiListenerSet) {
                        for (SpeechAiListener l : mSpeechAiListenerSet) {
                            l.onSpeechAiResult(result);
                        }
                    }

                }
            });
        }
    }

    /**
     * Carries wakeup status codes as well as ASR ones, since the wakeup listener also calls it.
     */
    private void changeAsrStatus(final int status) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mSpeechAiListenerSet) {
                    for (SpeechAiListener l : mSpeechAiListenerSet) {
                        l.changeAsrStatus(status);
                    }
                }
            }
        });
    }

    /**
     * TTS errors are tagged with the id of mTtsResult, or "0" when that field is unset.
     */
    private void dispenseErrorEvent(final int type, final AISpeechError data) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mSpeechAiListenerSet) {
                    for (SpeechAiListener l : mSpeechAiListenerSet) {
                        if (type == EVENT_WAKEUP_CODE) {
                            l.onWakeUpError(data);
                        } else if (type == EVENT_TTS_CODE) {
                            l.onSpeechError(mTtsResult == null ? "0" : mTtsResult.getId(), data);
                        } else {
                            l.onAsrFinishError(data);
                        }
                    }
                }
            }
        });
    }

    private void dispenseAsrVolume(final int volumePercent, final int volume) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mSpeechAiListenerSet) {
                    for (SpeechAiListener l : mSpeechAiListenerSet) {
                        l.onAsrVolume(volumePercent, volume);
                    }
                }
            }
        });
    }

    /**
     * The same array, offset and length are delivered to every listener after the post runs on the
     * main thread.
     */
    private void dispenseAudioData(final int mode, final byte[] data, final int offset, final int length) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mSpeechAiListenerSet) {
                    for (SpeechAiListener l : mSpeechAiListenerSet) {
                        if (mode == EVENT_WAKEUP_CODE) {
                            l.onWakeUpAudio(data, offset, length);
                        } else {
                            l.onAsrAudio(data, offset, length);
                        }
                    }
                }
            }
        });
    }

    /**
     * Every callback clears isWakeUp. Success and stop send both a status change and a dedicated
     * callback, while an error sends only the error event with status WAKEUP_STATUS_STOP.
     */
    private IWakeupListener mWakeUpListener = new IWakeupListener() {

        @Override
        public void onSuccess(String word, WakeUpResult result) {
            isWakeUp = false;
            changeAsrStatus(WAKEUP_STATUS_SUCCESS);
            dispenseWakeUpSuccess(word);
        }

        @Override
        public void onStop() {
            isWakeUp = false;
            changeAsrStatus(WAKEUP_STATUS_STOP);
            dispenseWakeUpStopped();
        }

        @Override
        public void onError(int errorCode, String errorMessage, WakeUpResult result) {
            isWakeUp = false;
            AISpeechError error = new AISpeechError();
            error.setStatus(WAKEUP_STATUS_STOP);
            error.setErrorCode(errorCode);
            error.setErrorMessage(errorMessage);
            dispenseErrorEvent(EVENT_WAKEUP_CODE, error);
        }

        @Override
        public void onASrAudio(byte[] data, int offset, int length) {
            // Tagged with EVENT_WAKEUP_CODE so listeners receive onWakeUpAudio rather than
            // onAsrAudio.
            dispenseAudioData(EVENT_WAKEUP_CODE, data, offset, length);
        }
    };

    private void dispenseWakeUpSuccess(final String word) {
        if (null != mainHandler) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mSpeechAiListenerSet) {
                        for (SpeechAiListener l : mSpeechAiListenerSet) {
                            l.onWakeUpSuccess(word);
                        }
                    }

                }
            });
        }
    }

    private void dispenseWakeUpStopped() {
        if (null != mainHandler) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mSpeechAiListenerSet) {
                        for (SpeechAiListener l : mSpeechAiListenerSet) {
                            l.onWakeUpStop();
                        }
                    }
                }
            });
        }
    }

    /**
     * Synthesis start and end go to onSynthesizeStatus and speak begin and end go to
     * onSpeechStatus. Any other status is posted but reaches no listener.
     */
    private void dispenseTTSStatus(final int status, final String utterId) {
        if (null != mainHandler) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mSpeechAiListenerSet) {
                        for (SpeechAiListener l : mSpeechAiListenerSet) {
                            switch (status) {
                                case TTS_STATUS_SYNTHESIZE_START:
                                case TTS_STATUS_SYNTHESIZE_END:
                                    l.onSynthesizeStatus(status, utterId);
                                    break;
                                case TTS_STATUS_SPEAK_BEGIN:
                                case TTS_STATUS_SPEAK_END:
                                    l.onSpeechStatus(status, utterId);
                                    break;
                            }
                        }
                    }

                }
            });
        }
    }

    private void dispenseTTSSynthesize(final TtsResult result) {
        if (null != mainHandler) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mTtsSynthesizeSet) {
                        for (ITtsSynthesizeListener l : mTtsSynthesizeSet) {
                            l.onSuccess(result);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void startWakeup() {

    }


    @Override
    public void stopWakeup() {

    }
    @Override
    public boolean isNaviEnable() {
        // Non-short-circuit OR of the local flag and the factory flag, so navigation counts as
        // enabled if either is set. setNaviEnable writes both.
        return enableNavi | mSpeechAiFactory.isEnableNavigation();
    }

    @Override
    public void setNaviEnable(boolean enable) {
        mSpeechAiFactory.setEnableNavigation(enable);
        this.enableNavi = enable;
    }

    /** 语音合成监听器 **/
    private TtsCallback mTtsCallback = new TtsCallback() {
        // Only speak begin, speak end, synthesis end and errors are forwarded. Pause, resume and
        // progress produce no notification.
        @Override
        public void onSpeakCompleted(String utteranceId) {
            dispenseTTSStatus(TTS_STATUS_SPEAK_END, utteranceId);
        }

        @Override
        public void onSpeakBegin(String utteranceId) {
            dispenseTTSStatus(TTS_STATUS_SPEAK_BEGIN, utteranceId);
        }

        @Override
        public void onSpeakPaused(String utteranceId) {

        }

        @Override
        public void onSpeakResumed(String utteranceId) {

        }

        @Override
        public void onSpeakProgress(String utteranceId, int currentProgress) {

        }

        @Override
        public void onSpeakError(String utteranceId, int errorCode, String errorMessage) {
            notifyTtsError(errorCode, errorMessage);
        }

        @Override
        public void onSynthesizeCompleted(String utteranceId, String outputUri) {
            dispenseTTSStatus(TTS_STATUS_SYNTHESIZE_END, utteranceId);
        }

        @Override
        public void onSynthesizeError(String utteranceId, int errorCode, String message) {
            // A failed synthesis is reported through the error path, like a playback error.
            notifyTtsError(errorCode, message);
        }
    };

    private TtsResult mTtsResult;

    /**
     * Status SPEAK_END lets listeners treat a failed utterance as finished.
     */
    private void notifyTtsError(int errorCode, String message) {
        AISpeechError error = new AISpeechError();
        error.setStatus(TTS_STATUS_SPEAK_END);
        error.setErrorCode(errorCode);
        error.setErrorMessage(message);
        dispenseErrorEvent(EVENT_TTS_CODE, error);
    }

    private int failedTime = 0;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param id    设备id
     */
    public SpeechAiManager(Context context, String id) {
        // Uses a default SpeechAiFactory built from the same context.
        this(context, id, new SpeechAiFactory(context));
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param id    设备id
     * @param factory 语音帮厂商
     */
    public SpeechAiManager(Context context, String id, SpeechAiFactory factory) {
        if (isInit) throw new RuntimeException("Not call release (), do not create a new class");
        // Stores the context in CommonUtil before the factory or engine is touched.
        CommonUtil.setMainContext(context);
        this.mSpeechAiFactory = CommonUtil.checkNotNull(factory);
        this.deviceID = CommonUtil.checkNotNull(id);
        // Replaces the shared static engine, so any other live instance now uses this new
        // Analysis.
        mAnalysis = new Analysis();
        mAnalysis.init();
        isInit = true;
        // The handler and pool must exist before the auth task is submitted and the callbacks are
        // attached, since both post through the handler.
        mainHandler = new Handler(Looper.getMainLooper());
        mThreadPoolService = Executors.newFixedThreadPool(3);
        // Authorization runs in the background and the constructor returns before it finishes. ASR
        // results that arrive earlier are answered with the auth error.
        mThreadPoolService.submit(new AuthDeviceTask(mAnalysis, deviceID, new IDataListener<String>() {
            @Override
            public void onSuccess(String id) {
                // Status 2 tells listeners that ASR results will now be parsed. Before this, final
                // results yield CODE_AUTH_DEVICEID_ERROR.
                isAuth = true;
                changeAsrStatus(ASR_STATUS_AUTH_SUCCESS);
            }

            @Override
            public void onError(int code, String msg) {
                // A failed authorization leaves ASR results rejected and is reported as an ASR
                // finish error with STOP status.
                isAuth = false;
                AISpeechError error = new AISpeechError();
                error.setStatus(ASR_STATUS_STOP);
                error.setErrorCode(code);
                error.setErrorMessage(msg);
                dispenseErrorEvent(EVENT_ASR_CODE, error);
            }
        }));
        // The ASR and TTS actions are initialized before their callbacks are attached. The wakeup
        // action is only fetched here and is released in release.
        mAsrAction = mSpeechAiFactory.getAsrAction();
        mTtsAction = mSpeechAiFactory.getTtsAction();
        mWakeupAction = mSpeechAiFactory.getWakeupAction();
        mAsrAction.init();
        mTtsAction.init();
        mAsrAction.setAsrCallback(mAsrCallback);
        mTtsAction.setTtsCallback(mTtsCallback);
    }


    /**
     * 获取语音帮工厂
     *
     * @return SpeechAiFactory
     */
    public SpeechAiFactory getSpeechAiFactory() {
        return mSpeechAiFactory;
    }

    private boolean enableNavi;

    /**
     * When true, the factory takes over NLU. The navigation and phone shortcuts and the
     * DomainResult conversion are skipped, but listeners still receive the raw NluResult.
     */
    private boolean isNeedCustomNlu() {
        return mSpeechAiFactory.isHandlerNluResult();
    }

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    public String getDeviceID() {
        return deviceID;
    }

    /**
     * 是否支持英语语种的识别
     *
     * @return true 支持
     */
    public boolean isNeedEnAsr() {
        return isNeedEnAsr;
    }

    /**
     * 设置是否支持英语语种的识别
     *
     * @param needEnAsr 设置支持英语识别
     */
    public void setNeedEnAsr(boolean needEnAsr) {
        this.isNeedEnAsr = needEnAsr;
    }

    /**
     * 是否是唤醒状态
     *
     * @return true 处于唤醒中
     */
    public boolean isWakeUp() {
        return isWakeUp;
    }


    @Override
    public boolean registerSpeechAiListener(SpeechAiListener l) {
        // The set is created on first registration. add returns false for a listener already
        // present, so no listener is notified twice.
        if (null == mSpeechAiListenerSet) {
            mSpeechAiListenerSet = new HashSet<>();
        }
        return mSpeechAiListenerSet.add(l);
    }

    @Override
    public boolean unregisterSpeechAiListener(SpeechAiListener l) {
        boolean status = false;
        if (null != mSpeechAiListenerSet) {
            status = mSpeechAiListenerSet.remove(l);
        }
        return status;
    }


    /**
     * 开启asr
     *
     * @param config 语音识别配置信息
     */
    @Override
    public void startAsr(String config) {
        Debug.i(TAG, "---------------begin asr---------------");
        // The engine is started first, then beginTime is taken, then START is posted. The logged
        // durations therefore exclude start-up of the action itself.
        this.mAsrAction.startAsr(config);
        beginTime = new Date().getTime();
        changeAsrStatus(ASR_STATUS_START);
    }

    /**
     * 写入RAW格式的音频数据
     *
     * @param data PCM格式的音频数据
     */
    @Override
    public void writeData(byte[] data) {
        this.mAsrAction.writeAudioData(data);
    }


    /**
     * 取消asr
     */
    @Override
    public void cancelAsr() {
        this.mAsrAction.cancelAsr();
    }

    /**
     * 停止asr
     */
    @Override
    public void stopAsr() {
        this.mAsrAction.stopAsr();
    }

    @Deprecated
    public void setTtsPerson(final int speaker) {
        if (mAnalysis != null) {
            mAnalysis.setTtsPerson(speaker);
        }
    }


    /**
     * 播放语音
     *
     * @param text    要合成的文本
     * @param utterId 文本唯一id，用以识别合成结果
     */
    @Override
    public void speak(String text, String utterId) {
        mTtsAction.speak(text, utterId);
    }

    /**
     * 合成语音
     *
     * @param text    要合成的文本
     * @param utterId 文本唯一id，用以识别合成结果
     */
    @Override
    public void synthesize(String text, String utterId) {
        // The output path is read from the action's params under "synthesize_save_path" and cast
        // to String. SYNTHESIZE_START is posted only after the synthesize call returns.
        mTtsAction.synthesize(text, utterId, (String) mTtsAction.getParams().getParam("synthesize_save_path"));
        dispenseTTSStatus(TTS_STATUS_SYNTHESIZE_START, utterId);
    }

    /**
     * <pre>注册语音合成数据同步监听器</pre>
     *
     * @param l 监听器回调
     * @return 该监听器是否原本就没有存在，如果原本已经存在，则返回 false。
     */
    public boolean registerTtsSyncListener(ITtsSynthesizeListener l) {
        if (null == mTtsSynthesizeSet) {
            mTtsSynthesizeSet = new HashSet<>();
        }
        return mTtsSynthesizeSet.add(l);
    }

    /**
     * <pre>反注册语音合成数据同步监听器</pre>
     *
     * @param l 监听器回调
     * @return 该监听器是否原本注册过，如果原本就不存在，则返回 false。
     */
    public boolean unregisterTtsSyncListener(ITtsSynthesizeListener l) {
        boolean status = false;
        if (null != mTtsSynthesizeSet) {
            status = mTtsSynthesizeSet.remove(l);
        }
        return status;
    }

    public void translate(String filePath, String source, String target) {
        // Reuses the ASR status flow: START is posted and the network measurement starts before
        // the task is submitted. On success it posts STOP then RECOGNIZED, and the source text is
        // sent as the ASR result.
        changeAsrStatus(ASR_STATUS_START);
        NetWorkSmoothCheckUtil.getInstance().startRequest();
        mThreadPoolService.submit(new TranslateTask(filePath, source, target, new IDataListener<TranslateResult>() {

            @Override
            public void onSuccess(TranslateResult data) {
                changeAsrStatus(ASR_STATUS_STOP);
                changeAsrStatus(ASR_STATUS_RECOGNIZED);
                dispenseAsrResult(data.getSourceString());
                TranslateResultBean bean = new TranslateResultBean(data.getSourceString(), data.getTargetString(), data.getTargetUrl());
                // Type 3, result 1, code CODE_CMD_TRANSLATE, with the translation wrapped in instruction
                // 68. It goes through dispenseResult, so the slow-network replacement also applies.
                SpeechAiResult result = new SpeechAiResult(3, 1, OldTreeCode.CODE_CMD_TRANSLATE, "");
                result.setObject(bean);
                Instruction instruction = new Instruction(68, bean);
                result.setInstruction(instruction);
                dispenseResult(result);
            }

            @Override
            public void onError(int code, String msg) {
                AISpeechError error = new AISpeechError();
                error.setStatus(ASR_STATUS_STOP);
                error.setErrorCode(code);
                error.setErrorMessage(msg);
                // EVENT_TRANSLATE_CODE falls to the default branch of dispenseErrorEvent, so
                // listeners get onAsrFinishError.
                dispenseErrorEvent(EVENT_TRANSLATE_CODE, error);
            }
        }));
    }

    private DomainResult convertNluResult(NluResult<?> data) {
        // A null result or a parse result that is not an AnalysisResult is reported as failure
        // CODE_NETWORK_ERROR with DEFAULT_ERR_DESC, and null is returned so the caller stops.
        if (null == data || !(data.getParseResult() instanceof AnalysisResult)) {
            SpeechAiResult result = new SpeechAiResult();
            result.setResult(0);
            result.setCode(OldTreeCode.CODE_NETWORK_ERROR);
            result.setMessage(DescUtil.getInstance().getDesc(DescUtil.DEFAULT_ERR_DESC));
            dispenseResult(result);
            return null;
        }
        AnalysisResult analysisResult = (AnalysisResult) data.getParseResult();
        if (null == analysisResult) {
            SpeechAiResult result = new SpeechAiResult();
            result.setResult(0);
            result.setCode(OldTreeCode.CODE_NETWORK_ERROR);
            result.setMessage(DescUtil.getInstance().getDesc(DescUtil.ERR_SPEAK_DESC));
            dispenseResult(result);
            return null;
        }
        // Each successful conversion gets domain UNKNOWN and score 1.0 and carries the
        // AnalysisResult as its object, leaving interpretation to the factory handler.
        DomainResult result = new DomainResult();
        result.setDomain(DomainEnum.UNKNOWN.getValue());
        result.setObject(analysisResult);
        result.setScore(1.0);

        return result;
    }


    /**
     * <pre>暂停语音合成</pre>
     */
    @Override
    public void pauseTts() {
        mTtsAction.pauseTts();
    }

    /**
     * <pre>停止语音合成</pre>
     */
    @Override
    public void stopTts() {
        mTtsAction.stopTts();
    }

    /**
     * <pre>恢复语音合成</pre>
     */
    @Override
    public void resumeTts() {
        mTtsAction.resumeTts();
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // Flags are reset first, so an ASR result that arrives during teardown sees isAuth false.
        // Teardown order: exit the engine, stop the pool, release the factory, clear listeners,
        // drop pending posts, and release the actions.
        isInit = false;
        isAuth = false;
        isNeedEnAsr = false;
        isWakeUp = false;
        deviceID = null;
        exitAnalysis();
        if (null != mThreadPoolService) {
            // shutdownNow interrupts running tasks and discards queued ones, so an in-flight
            // analysis or translation may end without a callback.
            mThreadPoolService.shutdownNow();
            mThreadPoolService = null;
        }
        if (null != mSpeechAiFactory) {
            this.mSpeechAiFactory.release();
            this.mSpeechAiFactory = null;
        }
        if (null != mSpeechAiListenerSet) {
            this.mSpeechAiListenerSet.clear();
            this.mSpeechAiListenerSet = null;
        }
        if (null != mainHandler) {
            // Passing null removes every pending runnable, so notifications already posted but not
            // yet run are lost.
            this.mainHandler.removeCallbacksAndMessages(null);
        }
        if (null != mAsrAction) this.mAsrAction.release();
        if (null != mTtsAction) this.mTtsAction.release();
        if (mWakeupAction != null) this.mWakeupAction.release();

    }

    /**
     * 释放nlp资源
     */
    public void exitAnalysis() {
        // Acts on the static engine, so this also ends analysis for any other instance sharing it.
        if (null != mAnalysis) {
            mAnalysis.exitAnalysis();
            mAnalysis = null;
        }
    }
}
