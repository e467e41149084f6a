/*
 * Extends the wifi command factory, keeping its handler table, and adds a speech recognizer and a
 * synthesizer. The recognizer can be passed in, with BaiduAsrActionImpl as the default. The
 * synthesizer is always a new BaiduTtsActionImpl.
 */
package com.jieli.JLTuringAi;

import android.content.Context;

import com.jieli.jlAI.impl.baidu.asr.BaiduAsrActionImpl;
import com.jieli.jlAI.impl.baidu.tts.BaiduTtsActionImpl;
import com.jieli.jlAI.interfaces.asr.AsrAction;
import com.jieli.jlAI.interfaces.tts.TtsAction;
import com.jieli.jlAI.util.CommonUtil;

/**
 * 图灵语音AI工厂：沿用 wifi.SpeechAiFactory 的指令处理器表，并提供 ASR 与 TTS 引擎。
 * 图灵这边不传入 TTS，使用百度在线 TTS 播报。
 */
public class SpeechAiFactory extends com.jieli.JLTuringAi.wifi.SpeechAiFactory {
    private AsrAction mAsrAction;
    private TtsAction mTtsAction;

    /**
     * 默认使用百度 ASR
     */
    public SpeechAiFactory(Context context, String license) {
        this(context, new BaiduAsrActionImpl(), license);
    }

    public SpeechAiFactory(Context context, AsrAction asrAction, String license) {
        super(context);
        this.mAsrAction = asrAction;
        // The synthesis engine is fixed here, and only the recognizer comes from the caller.
        this.mTtsAction = new BaiduTtsActionImpl();
    }

    /**
     * 父类构造时调用；闹钟处理器会打开数据库和定时任务，需要先设置主 context
     */
    @Override
    protected void getDefaultMode(Context context) {
        CommonUtil.setMainContext(context);
        super.getDefaultMode(context);
    }

    public AsrAction getAsrAction() {
        return mAsrAction;
    }

    public TtsAction getTtsAction() {
        return mTtsAction;
    }
}
