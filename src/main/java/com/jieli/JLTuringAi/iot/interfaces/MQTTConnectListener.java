/*
 * Reports whether the MQTT connect-and-subscribe step succeeded, or gives its error code and
 * message.
 */
package com.jieli.JLTuringAi.iot.interfaces;

/**
 * MQTT 连接并订阅的结果
 */
public interface MQTTConnectListener {
    void onSuccess();

    void onFailed(int errCode, String msg);
}
