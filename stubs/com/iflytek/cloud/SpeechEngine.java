/*
 * Stand-in part: what the iFlytek stand-in engines (SpeechRecognizer, SpeechSynthesizer) share, the
 * main-looper handler their callbacks run on, their parameters and the report of their init.
 */
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

abstract class SpeechEngine {

    final Handler main = new Handler(Looper.getMainLooper());
    final Map<String, String> params = new HashMap<>();

    /** initListener hears on the main looper whether the engine is usable (21001 without a SpeechUtility). */
    void reportInit(final InitListener initListener) {
        final int code = SpeechUtility.getUtility() == null ? 21001 : 0;
        if (initListener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(code);
                }
            });
        }
    }

    /** key "params" with a null value clears all; a null value removes the key. */
    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }
}
