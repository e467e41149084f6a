/*
 * Generic result of the speech/chat call: reply text, emotion and action numbers, and a domain
 * payload of type T exposed through getDomain. isChat classifies the inherited code with
 * AIWifiCode.chatOrCommand and returns true only for CHAT_STATE.
 */
package com.jieli.JLTuringAi.wifi.json;

import com.jieli.JLTuringAi.bean.TuringAsrResult;
import com.jieli.JLTuringAi.wifi.asr.AIWifiCode;

/**
 * AI WiFi（speech/chat）接口返回结果，func 为各领域的数据
 */
public class AIWifiResult<T> extends TuringAsrResult {
    private String tts;
    private int emotion;
    private int action;
    private T func;

    public String getTts() {
        return tts;
    }

    public int getEmotion() {
        return emotion;
    }

    public int getAction() {
        return action;
    }

    public T getDomain() {
        return func;
    }

    @Override
    public boolean isChat() {
        return AIWifiCode.chatOrCommand(code) == AIWifiCode.CHAT_STATE;
    }
}
