package com.jieli.JLTuringAi.iot;

import com.jieli.jlAI.bean.JL_Music;

public abstract class MQTTCallbcak {
    /**
     * 连接成功
     *
     * @param url
     */
    public void onMQTTConnectSuccessed(String url) {
    }

    /**
     * 连接失败
     *
     * @param code
     * @param message
     */
    public void onMQTTConnectFailed(int code, String message) {
    }

    /**
     * 收到MQTT推送消息
     *
     * @param json
     */
    public void onMQTTReceive(String json) {
    }

    /**
     * 歌曲变更
     *
     * @param music
     * @param isplay
     */
    public void onMusicInfoChange(JL_Music music, boolean isplay) {
    }
}
