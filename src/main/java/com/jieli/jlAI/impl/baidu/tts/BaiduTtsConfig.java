package com.jieli.jlAI.impl.baidu.tts;

import com.baidu.tts.client.SpeechSynthesizer;
import com.jieli.jlAI.interfaces.Config;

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
        return config;
    }
}
