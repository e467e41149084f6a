package com.jieli.jlAI.impl.baidu.wakeup;

import com.jieli.jlAI.interfaces.Config;

public class BaiduWakeupConfig extends Config {

    /**
     * Sent as the JSON payload of "wp.start". The wake-up words file comes from the app's
     * assets.
     */
    public static Config createDefaultConfig() {
        final Config config = new BaiduWakeupConfig();
        config.setParam("kws-file", "assets:///" + "JL_WakeUp.bin");//唤醒词文件
        config.setParam("accept-audio-data", false);
        config.setParam("accept-audio-volume", false);
        return config;
    }
}
