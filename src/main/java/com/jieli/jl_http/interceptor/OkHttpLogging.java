/*
 * Passes OkHttp logging-interceptor lines to Android Log under one tag, gated by a flag and a
 * level that are static and so shared by every instance.
 */
package com.jieli.jl_http.interceptor;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpLogging implements HttpLoggingInterceptor.Logger {
    private static String TAG = "OkHttp";
    /**
     * Setting this false through setLog stops output from every instance at once.
     */
    private static boolean isLog = true;
    /**
     * Levels 0 to 3 map to d, i, w and e; any other value falls back to i.
     */
    private static int logLevel = 1;

    public static boolean isIsLog() {
        return isLog;
    }

    public static void setLog(boolean log) {
        isLog = log;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int logLevel) {
        OkHttpLogging.logLevel = logLevel;
    }

    @Override
    public void log(String message) {
        if(isLog)
            printLog(logLevel, message);
    }

    private void printLog(int level, String msg) {
        switch(level) {
            case 0: {
                Log.d(TAG, msg);
                break;
            }
            case 1: {
                Log.i(TAG, msg);
                break;
            }
            case 2: {
                Log.w(TAG, msg);
                break;
            }
            case 3: {
                Log.e(TAG, msg);
                break;
            }
            default: {
                Log.i(TAG, msg);
                break;
            }
        }
    }
}
