/*
 * Builds the default recognizer parameters used by init: no audio or volume events, no output
 * file, "dnn" voice detection, a 600 endpoint timeout and NLU turned off.
 */
package com.jieli.jlAI.impl.baidu.asr;

import com.jieli.jlAI.interfaces.Config;

public class BaiduAsrConfig extends Config {

    public static Config createDefaultConfig() {
        final Config config = new BaiduAsrConfig();

        config.setParam("accept-audio-data", false);
        config.setParam("outfile", false);
        config.setParam("vad.endpoint-timeout", 600);

        config.setParam("decoder", 0);
        config.setParam("accept-audio-volume", false);
        config.setParam("pid", 15361);
        config.setParam("vad", "dnn");//语音检测
        config.setParam("prop", 10005);
        config.setParam("nlu", "disable"); //自然语言处理
        return config;
    }
}
