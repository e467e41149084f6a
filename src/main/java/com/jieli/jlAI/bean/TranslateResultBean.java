/*
 * Holds one translation result: the source text, the translated text and the address of its spoken
 * audio.
 */
package com.jieli.jlAI.bean;

/**
 * 翻译结果：原文、译文和译文语音地址
 */
public class TranslateResultBean {
    private String source;
    private String target;
    private String targetUrl;

    /**
     * All three values are set only here; there are no setters, so a result cannot change after it
     * is built.
     */
    public TranslateResultBean(String source, String target, String targetUrl) {
        this.source = source;
        this.target = target;
        this.targetUrl = targetUrl;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public String toString() {
        return "TranslateResultBean{" +
                "source='" + source + '\'' +
                ", target='" + target + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                '}';
    }
}
