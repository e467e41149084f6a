/*
 * Supplies the recognizer and synthesizer for the semantic platform and routes each DomainResult
 * to a handler chosen by its intent. The constructor stores the main context, the engines and a
 * new handler map, then fills the map with one handler for each control command and one shared
 * BaseMusicUrlImpl for every audio-resource command. onHandler compares the intent string with
 * each key's code and delegates to the first match, or to DefaultHandler when none matches.
 * replaceModeImpl can add or swap entries later, and the isHandlerNluResult flag is only stored
 * and read here.
 */
package com.jieli.ai.deepbrain;

import android.content.Context;

import com.jieli.ai.deepbrain.internal.CommandCode;
import com.jieli.ai.deepbrain.internal.impl.AlarmHandler;
import com.jieli.ai.deepbrain.internal.impl.AppHandler;
import com.jieli.ai.deepbrain.internal.impl.BaseMusicUrlImpl;
import com.jieli.ai.deepbrain.internal.impl.DefaultHandler;
import com.jieli.ai.deepbrain.internal.impl.PhoneCallHandler;
import com.jieli.ai.deepbrain.internal.impl.PlayControlHandler;
import com.jieli.ai.deepbrain.internal.impl.PlayFractionHandler;
import com.jieli.ai.deepbrain.internal.impl.StarMusicHandler;
import com.jieli.ai.deepbrain.internal.impl.VolumeHandler;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.impl.baidu.asr.BaiduAsrActionImpl;
import com.jieli.jlAI.impl.baidu.tts.BaiduTtsActionImpl;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.interfaces.asr.AsrAction;
import com.jieli.jlAI.interfaces.tts.TtsAction;
import com.jieli.jlAI.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 深度语义理解平台的工厂：提供 ASR、TTS，并按指令代码(commandCode)分发给处理器
 */
public class SpeechAiFactory implements INluHandler<DomainResult> {
    private AsrAction mAsrAction;
    private TtsAction mTtsAction;
    private Map<CommandCode, INluHandler<DomainResult>> modeMap;
    private DefaultHandler mDefaultHandler;
    //是否由用户自己处理nluResult
    private volatile boolean isHandlerNluResult;

    /**
     * 默认使用百度 ASR 与百度 TTS
     */
    public SpeechAiFactory(Context context) {
        this(context, new BaiduAsrActionImpl(), new BaiduTtsActionImpl());
    }

    public SpeechAiFactory(Context context, AsrAction asrAction, TtsAction ttsAction) {
        // The main context is set first, so any handler created in getDefaultMode below already
        // finds it set.
        CommonUtil.setMainContext(context);
        this.mAsrAction = asrAction;
        this.mTtsAction = ttsAction;
        // The map and the default handler must exist before getDefaultMode fills the map.
        modeMap = new HashMap<>();
        mDefaultHandler = new DefaultHandler();
        getDefaultMode(context);
    }

    private void getDefaultMode(Context context) {
        modeMap.put(CommandCode.ALARM, new AlarmHandler(context));
        modeMap.put(CommandCode.APP_OPEN, new AppHandler());
        modeMap.put(CommandCode.PHONE_CALL, new PhoneCallHandler());
        modeMap.put(CommandCode.MUSIC_CONTROL, new PlayControlHandler());
        modeMap.put(CommandCode.VOLUME, new VolumeHandler());
        modeMap.put(CommandCode.STAR_MUSIC, new StarMusicHandler());
        modeMap.put(CommandCode.MUSIC_FACTION, new PlayFractionHandler());
        // 音频资源类指令：按链接资源生成播放列表
        BaseMusicUrlImpl musicUrlImpl = new BaseMusicUrlImpl();
        // A single instance serves all thirteen of these codes, so any state it keeps is shared
        // between them.
        CommandCode[] audioCodes = {CommandCode.SONG, CommandCode.SONG_PLAY, CommandCode.CHILD_STORY,
                CommandCode.CHILD_MUSIC, CommandCode.FOJIAO_STORY, CommandCode.TAIJIAO_STORY,
                CommandCode.JINGJU, CommandCode.CHENGYU_STORY, CommandCode.CHILDREN_ENGLISH_STORY,
                CommandCode.GUNDONG_NEWS, CommandCode.ZONGHENG_NEWS, CommandCode.FEIDIU_NEWS,
                CommandCode.DAHUATITAN_NEWS};
        for (CommandCode code : audioCodes) {
            modeMap.put(code, musicUrlImpl);
        }
    }

    public AsrAction getAsrAction() {
        return mAsrAction;
    }

    public TtsAction getTtsAction() {
        return mTtsAction;
    }

    public boolean isHandlerNluResult() {
        return isHandlerNluResult;
    }

    /**
     * The field is volatile, so a value set here from one thread is visible to readers on another.
     */
    public void setHandlerNluResult(boolean handlerNluResult) {
        isHandlerNluResult = handlerNluResult;
    }

    /**
     * 替换或新增某个指令的处理器
     */
    public void replaceModeImpl(CommandCode code, INluHandler<DomainResult> impl) {
        // HashMap.put replaces any existing handler for that code. Replacing one audio code, such
        // as SONG, leaves the shared handler on the other twelve.
        modeMap.put(code, impl);
    }

    /**
     * intent 为应答的 commandCode；没有匹配的处理器时交给默认处理器
     */
    @Override
    public void onHandler(DomainResult source, HandlerResultListener listener) {
        // The keys are scanned one by one instead of looked up, because the intent is a code
        // string and not a CommandCode. If several keys share a code, HashMap iteration order
        // decides which handler wins.
        for (Map.Entry<CommandCode, INluHandler<DomainResult>> entry : modeMap.entrySet()) {
            if (entry.getKey().getCode().equals(source.getIntent())) {
                entry.getValue().onHandler(source, listener);
                return;
            }
        }
        // Reached only when no key's code equals the intent.
        mDefaultHandler.onHandler(source, listener);
    }
}
