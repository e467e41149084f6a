/*
 * Writes single boolean, int or string values to the app's default SharedPreferences. Each put
 * opens an editor, stores one key and commits it with apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.jieli.JLTuringAi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 保存简单配置，使用应用默认的 SharedPreferences 文件
 */
public class PreferencesHelper {

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putIntValue(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putStringValue(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }
}
