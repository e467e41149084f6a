/*
 * Receives the Topic from a topic request, or an error code and message on failure.
 */
package com.jieli.JLTuringAi.iot.interfaces;

import com.jieli.JLTuringAi.iot.bean.Topic;

/**
 * 获取 MQTT 主题的结果
 */
public interface MQTTInitListener {
    void onSccess(Topic topic);

    void onFailed(int errCode, String msg);
}
