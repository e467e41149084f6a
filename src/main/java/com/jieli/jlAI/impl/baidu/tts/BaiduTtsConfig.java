package com.jieli.jlAI.impl.baidu.tts;

import android.os.Environment;

import com.baidu.tts.client.SpeechSynthesizer;
import com.jieli.jlAI.interfaces.Config;

import java.io.File;

public class BaiduTtsConfig extends Config {

    /**
     * Every value is a String, because BaiduTtsActionImpl casts each one. speak reads the speed
     * back to restore it after a short text.
     */
    public static Config createDefaultConfig() {
        final Config config = new BaiduTtsConfig();
        config.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");//发音人
        config.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");//音量 0-15
        config.setParam(SpeechSynthesizer.PARAM_SPEED, "5");//语速 0-15
        config.setParam(SpeechSynthesizer.PARAM_PITCH, "5");//音调 0-15
        // As in IFlyConfig; the folder is made here, because the synthesizer only opens the file.
        String savePath = Environment.getExternalStorageDirectory() + File.separator + Config.class.getPackage().getName() + File.separator + "syn.pcm";
        new File(savePath).getParentFile().mkdirs();
        config.setParam("synthesize_save_path", savePath);//音频文件保存路径
        return config;
    }
}
