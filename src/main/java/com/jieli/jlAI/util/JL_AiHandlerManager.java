/*
 * Lazily created process-wide singleton holding one Handler bound to the main Looper, so code on
 * any thread can post work to the main thread through getMainHandler.
 */
package com.jieli.jlAI.util;

import android.os.Handler;
import android.os.Looper;

public class JL_AiHandlerManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile JL_AiHandlerManager mInstance;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public Handler getMainHandler() {
        return mHandler;
    }

    private JL_AiHandlerManager() {
    }

    public static JL_AiHandlerManager getInstance() {
        if (mInstance == null) {
            synchronized (JL_AiHandlerManager.class) {
                if (mInstance == null) {
                    mInstance = new JL_AiHandlerManager();
                }
            }
        }
        return mInstance;
    }
}
