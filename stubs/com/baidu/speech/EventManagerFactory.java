// Stand-in for the Baidu speech SDK's engine factory: "asr" and "wp" give a SpeechEngine, which
// recognises the text carried in the audio it is given (see SpeechEngine).
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {

    /** Returns null for any other engine name. */
    public static EventManager create(Context context, String name) {
        if ("asr".equals(name) || "wp".equals(name)) {
            return new SpeechEngine();
        }
        return null;
    }
}
