/*
 * Wraps android.util.Log so that every level passes one static switch; while isLog is false, v, d,
 * i, w and e drop their messages.
 */
package com.jieli.jlAI.util;

import android.util.Log;

/**
 * 打印日志类
 */
public class Debug {

    /**
     * Shared by all callers and starts true, so logging stays on until setIsLog(false) is called.
     */
    private static boolean isLog = true;

    public static void v(String TAG, String msg) {
        if (isLog) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (isLog) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (isLog) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (isLog) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (isLog) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 设置是否打印信息
     */
    public static void setIsLog(boolean isLog) {
        Debug.isLog = isLog;
    }

}
