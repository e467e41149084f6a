/*
 * Holds the speech recognition, speech synthesis and optional wakeup actions chosen at
 * construction, and routes each language-understanding result to a handler keyed by its domain. If
 * no handler's domain matches, the result goes to a DefaultImpl fallback. Every constructor ends
 * in the four-argument one, which stores the main context in CommonUtil, builds the handler map
 * and creates the fallback. Handlers are added with replaceModeImpl. The recognition and wakeup
 * parameter objects are only stored here for callers to read back. release empties the map, drops
 * both parameter objects and releases the fallback handler.
 */
package com.jieli.jl_ai_oldtree;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;

import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.impl.baidu.asr.BaiduAsrActionImpl;
import com.jieli.jlAI.impl.baidu.tts.BaiduTtsActionImpl;
import com.jieli.jlAI.impl.ifly.IflyAsrActionImpl;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.interfaces.asr.AsrAction;
import com.jieli.jlAI.interfaces.tts.TtsAction;
import com.jieli.jlAI.interfaces.wakeup.WakeupAction;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jl_ai_oldtree.baidu.nlu.NluRecognParams;
import com.jieli.jl_ai_oldtree.baidu.wakeup.WakeUpParams;
import com.jieli.jl_ai_oldtree.impl.DefaultImpl;
import com.jieli.jl_ai_oldtree.util.DomainEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音AI 实现工厂
 */
public class SpeechAiFactory implements INluHandler<DomainResult> {
    private AsrAction mAsrAction;
    private TtsAction mTtsAction;
    private WakeupAction mWakeupAction;
    /**
     * Keyed by DomainEnum, but onHandler matches on each key's getValue() string rather than on
     * the key itself.
     */
    private Map<DomainEnum, INluHandler<DomainResult>> modeMap;

    private DefaultImpl mDefaultImpl;
    private NluRecognParams recognParams;
    private WakeUpParams wakeUpParams;
    /**
     * The flags are volatile so that a change made on one thread is seen by readers on another;
     * this class only stores and returns them.
     */
    private volatile boolean isHandlerNluResult; //是否处理自然语言结果
    private volatile boolean isEnableNavigation; //是否允许导航
    private volatile boolean isEnableCallPhone; //是否允许拨打电话

    public SpeechAiFactory(Context context) {
        this(context, new BaiduAsrActionImpl());
    }

    @Deprecated
    public SpeechAiFactory(Context context, NluRecognParams recognParams, WakeUpParams wakeUpParams) {
        // this(...) must come first in a constructor, so the deprecated parameter objects are
        // assigned after delegation; this constructor builds Baidu recognition and synthesis with
        // no wakeup action.
        this(context, new BaiduAsrActionImpl(), new BaiduTtsActionImpl(), null);
        this.recognParams = recognParams;
        this.wakeUpParams = wakeUpParams;
    }

    public SpeechAiFactory(Context context, AsrAction asrAction) {
        this(context, asrAction, new BaiduTtsActionImpl(), null);
    }

    public SpeechAiFactory(Context context, TtsAction ttsAction) {
        // Unlike the other defaulting constructors, this one pairs the given synthesis action with
        // IflyAsrActionImpl rather than BaiduAsrActionImpl.
        this(context, new IflyAsrActionImpl(), ttsAction, null);
    }

    public SpeechAiFactory(Context context, AsrAction asrAction, TtsAction ttsAction) {
        this(context, asrAction, ttsAction, null);
    }

    public SpeechAiFactory(Context context, AsrAction asrAction, TtsAction ttsAction, WakeupAction wakeupAction) {
        // The context is stored globally before any other setup, including before DefaultImpl is
        // built from it.
        CommonUtil.setMainContext(context);
        this.mTtsAction = ttsAction;
        this.mAsrAction = asrAction;
        this.mWakeupAction = wakeupAction;
        // ArrayMap exists only from API 19, so older devices fall back to HashMap; both behave the
        // same through the Map interface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            modeMap = new ArrayMap<>();
        } else {
            modeMap = new HashMap<>();
        }
        getDefaultMode();
        mDefaultImpl = new DefaultImpl(context);
    }

    public AsrAction getAsrAction() {
        return mAsrAction;
    }

    public TtsAction getTtsAction() {
        return mTtsAction;
    }

    public WakeupAction getWakeupAction() {
        return mWakeupAction;
    }

    public void replaceModeImpl(DomainEnum mode, INluHandler<DomainResult> impl) {
        // Map.put keeps one handler per DomainEnum, so a second call for the same mode replaces
        // the earlier handler.
        modeMap.put(mode, impl);
    }

    public boolean isHandlerNluResult() {
        return isHandlerNluResult;
    }

    public void setHandlerNluResult(boolean handlerNluResult) {
        isHandlerNluResult = handlerNluResult;
    }
    @Deprecated
    public boolean isEnableNavigation() {
        return isEnableNavigation;
    }
    @Deprecated
    public void setEnableNavigation(boolean enableNavigation) {
        isEnableNavigation = enableNavigation;
    }
    @Deprecated
    public boolean isEnableCallPhone() {
        return isEnableCallPhone;
    }
    @Deprecated
    public void setEnableCallPhone(boolean enableCallPhone) {
        isEnableCallPhone = enableCallPhone;
    }

    @Override
    public void onHandler(DomainResult source, HandlerResultListener listener) {
        // Linear scan that stops at the first key whose value equals the result's domain; with
        // ArrayMap or HashMap, iteration order follows hashing rather than insertion. For example,
        // an empty map or a domain string that matches no key reaches the DefaultImpl line below.
        for (Map.Entry<DomainEnum, INluHandler<DomainResult>> entry : modeMap.entrySet()) {
            if (entry.getKey().getValue().equals(source.getDomain())) {
                INluHandler<DomainResult> handler = entry.getValue();
                handler.onHandler(source, listener);
                return;
            }
        }
        mDefaultImpl.onHandler(source, listener);
    }

    private void getDefaultMode() {
    }

    public NluRecognParams getNluRecognParams() {
        return recognParams;
    }

    public void setRecognParams(NluRecognParams recognParams) {
        this.recognParams = recognParams;
    }

    public WakeUpParams getWakeUpParams() {
        return wakeUpParams;
    }

    public void setWakeUpParams(WakeUpParams wakeUpParams) {
        this.wakeUpParams = wakeUpParams;
    }

    public void release() {
        // Handlers and parameter objects are dropped, but the ASR, TTS and wakeup actions returned
        // by the getters are not released here.
        if (modeMap != null) {
            modeMap.clear();
        }
        if (recognParams != null) {
            recognParams = null;
        }
        if (wakeUpParams != null) {
            wakeUpParams = null;
        }
        if (mDefaultImpl != null) {
            mDefaultImpl.release();
            mDefaultImpl = null;
        }
    }
}
