/*
 * Builds the default Config, whose TURING_TTS_PATH points to turing_syn.pcm inside a folder named
 * after Config's package on external storage.
 */
package com.jieli.JLTuringAi.api;

import android.os.Environment;

import com.jieli.jlAI.interfaces.Config;

import java.io.File;

/**
 * 图灵语音AI的默认配置
 */
public class TuringConfig extends Config {

    /**
     * TURING_TTS_PATH：synthesize 合成音频的保存路径
     */
    public static Config cretaConfig() {
        Config config = new TuringConfig();
        config.setParam("TURING_TTS_PATH", Environment.getExternalStorageDirectory() + File.separator + Config.class.getPackage().getName() + File.separator + "turing_syn.pcm");
        return config;
    }
}
