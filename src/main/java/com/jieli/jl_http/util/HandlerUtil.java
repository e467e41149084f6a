/*
 * Runs Runnables on the Android main thread through one Handler, created on first use.
 */
package com.jieli.jl_http.util;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>描述.</p>
 *
 * @ClassName: HandlerUtil
 * 描述: 投递到主线程执行
 */
public class HandlerUtil {
    private static Handler mainHandler;

    /**
     * synchronized so that concurrent first calls from worker threads create only one Handler.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void post(Runnable runnable) {
        getMainHandler().post(runnable);
    }
}
