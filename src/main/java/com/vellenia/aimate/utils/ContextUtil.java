package com.vellenia.aimate.utils;

import android.content.Context;

/**
 * Holds the application context for classes that have none of their own. MainApplication sets it
 * first thing in onCreate; getContext returns null before that.
 */
public class ContextUtil {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
