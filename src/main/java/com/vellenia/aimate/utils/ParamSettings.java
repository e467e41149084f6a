/*
 * Reads and writes the debug parameters one key at a time in the private SharedPreferences file
 * "param_settings", without caching anything in the object. Every getter and setter asks
 * ContextUtil for the context again, so each call needs ContextUtil to be set first. Setters use
 * apply, which updates the in-memory preferences at once and writes to disk later, so a getter
 * called right after a setter already sees the new value. A key never written reads as false or 0.
 */
package com.vellenia.aimate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 调试参数（ParamSettingActivity）：保存在 SharedPreferences 中，重启后仍然有效。
 * asrAndTtsPlatform: 0 百度, 1 讯飞；nlpPlatform 与 AiManager 的平台编号一致。
 */
public class ParamSettings {
    private static final String PREFS_NAME = "param_settings";
    private static final String KEY_ENABLE_APP_PARAM = "enable_app_param";
    private static final String KEY_ASR_TTS_PLATFORM = "asr_tts_platform";
    private static final String KEY_NLP_PLATFORM = "nlp_platform";
    private static final String KEY_TTS_TYPE = "tts_type";
    private static final String KEY_PLAY_STREAM = "play_stream";
    private static final String KEY_PLAY_FILE = "play_file";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile ParamSettings instance;

    public static ParamSettings getInstance() {
        if (instance == null) {
            synchronized (ParamSettings.class) {
                if (instance == null) {
                    instance = new ParamSettings();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        // ContextUtil.getContext() must be non-null here, since the result is dereferenced
        // directly; a call before MainApplication sets it throws NullPointerException.
        return ContextUtil.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Off unless set, so by default the app's own parameters are not enabled.
     */
    public boolean isEnableAppParam() {
        return getPreferences().getBoolean(KEY_ENABLE_APP_PARAM, false);
    }

    public void setEnableAppParam(boolean enable) {
        getPreferences().edit().putBoolean(KEY_ENABLE_APP_PARAM, enable).apply();
    }

    public int getAsrAndTtsPlatform() {
        return getPreferences().getInt(KEY_ASR_TTS_PLATFORM, 0);
    }

    public void setAsrAndTtsPlatform(int platform) {
        getPreferences().edit().putInt(KEY_ASR_TTS_PLATFORM, platform).apply();
    }

    public int getNlpPlatform() {
        return getPreferences().getInt(KEY_NLP_PLATFORM, 0);
    }

    public void setNlpPlatform(int platform) {
        getPreferences().edit().putInt(KEY_NLP_PLATFORM, platform).apply();
    }

    /**
     * The tts type, like both platforms, falls back to 0 when never saved.
     */
    public int getTtsType() {
        return getPreferences().getInt(KEY_TTS_TYPE, 0);
    }

    public void setTtsType(int type) {
        getPreferences().edit().putInt(KEY_TTS_TYPE, type).apply();
    }

    public boolean isPlayStream() {
        return getPreferences().getBoolean(KEY_PLAY_STREAM, false);
    }

    public void setPlayStream(boolean playStream) {
        getPreferences().edit().putBoolean(KEY_PLAY_STREAM, playStream).apply();
    }

    public boolean isPlayFile() {
        return getPreferences().getBoolean(KEY_PLAY_FILE, false);
    }

    public void setPlayFile(boolean playFile) {
        getPreferences().edit().putBoolean(KEY_PLAY_FILE, playFile).apply();
    }
}
