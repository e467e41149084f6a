/*
 * Routes a parsed domain result to a handler by matching the result's domain and intent against a
 * table keyed by code objects. Results that match nothing go to one of two default handlers,
 * chosen by the type of the object the result carries. The constructor stores the context, builds
 * both defaults, then fills the table with the broadcast-mode and open-API handlers. Callers can
 * swap the handler for a code. A volatile flag records whether the caller handles raw NLU results
 * itself; this class stores that flag but never reads it.
 */
package com.jieli.JLTuringAi.wifi;

import android.content.Context;

import com.jieli.JLTuringAi.Code;
import com.jieli.JLTuringAi.api.ApiCode;
import com.jieli.JLTuringAi.wifi.asr.AIWifiCode;
import com.jieli.JLTuringAi.wifi.impl.AlarmImpl;
import com.jieli.JLTuringAi.wifi.impl.AnimalSoundImpl;
import com.jieli.JLTuringAi.wifi.impl.DefaultImpl;
import com.jieli.JLTuringAi.wifi.impl.FaqImpl;
import com.jieli.JLTuringAi.wifi.impl.InstrumentSoundImpl;
import com.jieli.JLTuringAi.wifi.impl.MusicImpl;
import com.jieli.JLTuringAi.wifi.impl.NatureSoundImpl;
import com.jieli.JLTuringAi.wifi.impl.PhotoImpl;
import com.jieli.JLTuringAi.wifi.impl.PoemImpl;
import com.jieli.JLTuringAi.wifi.impl.StoryImpl;
import com.jieli.JLTuringAi.wifi.json.AIWifiResult;
import com.jieli.jlAI.bean.DomainResult;
import com.jieli.jlAI.interfaces.INluHandler;
import com.jieli.jlAI.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 引擎工厂类，处理AI指令，如果有新的需要，需要新增指令处理器
 */

public class SpeechAiFactory implements INluHandler<DomainResult> {
    /**
     * 默认处理器
     */
    private DefaultImpl aiWifiDefaultHandler;
    /**
     * Fallback for every result whose carried object is not an AIWifiResult, including results
     * whose object is null.
     */
    private com.jieli.JLTuringAi.api.impl.DefaultImpl apiDefaultHandler;

    /**
     * Lookup never uses the key directly: onHandler scans the entries and compares desc and code.
     * If two keys share both, whichever the HashMap iterates first handles the result.
     */
    protected Map<Code, INluHandler<DomainResult>> handlerMap;

    //是否需要自己处理nluResult
    private volatile boolean isHandlerNluResult = false;

    /**
     * Must finish before any onHandler call, since onHandler iterates handlerMap without a null
     * check and the map is only created in getDefaultMode.
     */
    public SpeechAiFactory(Context context) {
        CommonUtil.setMainContext(context);
        aiWifiDefaultHandler = new DefaultImpl();
        apiDefaultHandler = new com.jieli.JLTuringAi.api.impl.DefaultImpl();
        getDefaultMode(context);
    }

    @Override
    public void onHandler(DomainResult obj, HandlerResultListener listener) {
        // A handler matches when its code's desc equals the domain and its integer code, turned
        // into a string, equals the intent; e.g. a code with desc D and code 5 matches domain D
        // with intent "5". The intent must be non-null, because equals is called on it.
        for (Map.Entry<Code, INluHandler<DomainResult>> entry : handlerMap.entrySet()) {
            if (entry.getKey().getDesc().equals(obj.getDomain()) && obj.getIntent().equals(entry.getKey().getCode() + "")) {
                entry.getValue().onHandler(obj, listener);
                // Only the first match handles the result, and the default path is skipped.
                return;
            }
        }

        // Reached when no entry matches, for example an intent string that names no registered
        // code.
        handleDefault(obj, listener);
    }

    /**
     * Protected so subclasses can change the fallback routing. The choice uses the runtime type of
     * the carried object, so a null object goes to the API default.
     */
    protected void handleDefault(DomainResult obj, HandlerResultListener listener) {
        if (obj.getObject() instanceof AIWifiResult) {
            aiWifiDefaultHandler.onHandler(obj, listener);
        } else {
            apiDefaultHandler.onHandler(obj, listener);
        }
    }

    /**
     * 初始化
     */
    protected void getDefaultMode(Context context) {
        // Replaces the whole map, so calling this again drops any handlers installed through
        // replaceModeImpl.
        handlerMap = new HashMap<>();
        //广播模块的所有处理器
        handlerMap.put(AIWifiCode.MUSIC, new MusicImpl());
        handlerMap.put(AIWifiCode.STORY, new StoryImpl());
        // The broadcast alarm handler gets the context as passed, while the API alarm handler
        // below gets the application context.
        handlerMap.put(AIWifiCode.ALARM, new AlarmImpl(context));
        handlerMap.put(AIWifiCode.TAKE_PHOTO, new PhotoImpl());
        handlerMap.put(AIWifiCode.POEM, new PoemImpl());
        handlerMap.put(AIWifiCode.ANIMAL_SOUND, new AnimalSoundImpl());
        handlerMap.put(AIWifiCode.INSTRUMENT_SOUND, new InstrumentSoundImpl());
        handlerMap.put(AIWifiCode.NATURE_SOUND, new NatureSoundImpl());
        handlerMap.put(AIWifiCode.FAQ, new FaqImpl());

        //openApi所有的处理器
        handlerMap.put(ApiCode.MUSIC, new com.jieli.JLTuringAi.api.impl.MusicImpl());
        handlerMap.put(ApiCode.INSTRUMENT_SOUND, new com.jieli.JLTuringAi.api.impl.InstrumentSoundImpl());
        handlerMap.put(ApiCode.NATURE_SOUND, new com.jieli.JLTuringAi.api.impl.NatureSoundImpl());
        handlerMap.put(ApiCode.ANIMAL_SOUND, new com.jieli.JLTuringAi.api.impl.AnimalSoundImpl());
        handlerMap.put(ApiCode.STORY, new com.jieli.JLTuringAi.api.impl.StoryImpl());
        handlerMap.put(ApiCode.POEM, new com.jieli.JLTuringAi.api.impl.PoemImpl());
        handlerMap.put(ApiCode.ALARM, new com.jieli.JLTuringAi.api.impl.AlarmImpl(context.getApplicationContext()));
        handlerMap.put(ApiCode.FAQ, new com.jieli.JLTuringAi.api.impl.FaqImpl());
    }

    /**
     * SpeechAiManager reads this after listeners have received the raw NLU result; when it is
     * true, processing stops there and no domain handler runs.
     */
    public boolean isHandlerNluResult() {
        return isHandlerNluResult;
    }

    public void setHandlerNluResult(boolean handlerNluResult) {
        isHandlerNluResult = handlerNluResult;
    }

    /**
     * Adds or overwrites the handler for a key equal to code, and takes effect from the next
     * onHandler call.
     */
    public void replaceModeImpl(Code code, INluHandler<DomainResult> modeImpl) {
        handlerMap.put(code, modeImpl);
    }
}
