/*
 * Base for semantic results. It holds the response code and the recognized text with plain
 * accessors, and each subclass decides through isChat which code marks a plain chat.
 */
package com.jieli.JLTuringAi.bean;

/**
 * 图灵语义结果的公共父类（openApi 的 ApiResult 与 AI WiFi 的 AIWifiResult）
 */
public abstract class TuringAsrResult {
    protected int code;
    protected String asr;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAsr() {
        return asr;
    }

    public void setAsr(String asr) {
        this.asr = asr;
    }

    /**
     * 是否为普通聊天
     */
    public abstract boolean isChat();
}
