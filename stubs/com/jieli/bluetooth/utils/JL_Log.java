// Stand-in for the speaker SDK's JL_Log: android.util.Log behind an on/off switch.
package com.jieli.bluetooth.utils;

import android.util.Log;

/**
 * Forwards to android.util.Log only after setLog(true); logging starts off.
 */
public class JL_Log {
    private static boolean isLog = false;

    public static void setLog(boolean log) {
        isLog = log;
    }

    public static void d(String tag, String msg) {
        if (isLog) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isLog) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isLog) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isLog) Log.e(tag, String.valueOf(msg));
    }
}
