/*
 * Receives each incoming MQTT message as its raw JSON string.
 */
package com.jieli.JLTuringAi.iot.interfaces;

/**
 * MQTT 收到的消息
 */
public interface MQTTReceiverListener {
    void onReceive(String json);
}
