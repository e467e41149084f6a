/*
 * Mutable holder for one synthesis result: the request id, the address of the synthesized audio
 * and the source text, with a toString for logging.
 */
package com.jieli.jl_ai_oldtree.bean;

/**
 * 语音合成结果：请求id、合成音频地址和原文本
 */
public class TtsResult {
    /**
     * All three fields start null until set.
     */
    private String id;
    private String ttsUrl;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTtsUrl() {
        return ttsUrl;
    }

    public void setTtsUrl(String ttsUrl) {
        this.ttsUrl = ttsUrl;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "TtsResult{" +
                "id='" + id + '\'' +
                ", ttsUrl='" + ttsUrl + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
