/*
 * Carries one speech recognition update: the session id, the text recognised so far and whether
 * this is the final result.
 */
package com.jieli.jlAI.bean;

/**
 * 语音识别结果
 */
public class AsrResult {
    /**
     * 识别会话id（开始识别的时间，ms），同一次识别的中间和最终结果相同
     */
    private long id;
    /**
     * For an intermediate result this is the text so far; once isLast is true it is the complete
     * text.
     */
    private String asrText;
    /**
     * true 为最终结果
     */
    private boolean isLast;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAsrText() {
        return asrText;
    }

    public void setAsrText(String asrText) {
        this.asrText = asrText;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    @Override
    public String toString() {
        return "AsrResult{" +
                "id=" + id +
                ", asrText='" + asrText + '\'' +
                ", isLast=" + isLast +
                '}';
    }
}
