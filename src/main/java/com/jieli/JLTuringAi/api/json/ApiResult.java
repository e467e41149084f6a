/*
 * Carries one openApi semantic answer on top of the inherited code and asr fields: an app key, an
 * operate state, reply text, an emotion, an exception message and a domain object whose concrete
 * type depends on the domain. isChat reports a plain chat by checking the inherited code against
 * ApiCode.CHAT.
 */
package com.jieli.JLTuringAi.api.json;

import com.jieli.JLTuringAi.api.ApiCode;
import com.jieli.JLTuringAi.bean.TuringAsrResult;

/**
 * openApi 语义结果，由 NluUtil.parseApiNluResult 逐项填写
 */
public class ApiResult extends TuringAsrResult {
    private String appKey;
    /**
     * operateState and emotion read as 0 until their setters are called.
     */
    private int operateState;
    private String tts;
    private int emotion;
    private String exception;
    /**
     * 领域数据，如 Music、Story、Alarm 等
     */
    private Object domain;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getOperateState() {
        return operateState;
    }

    public void setOperateState(int operateState) {
        this.operateState = operateState;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public int getEmotion() {
        return emotion;
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public Object getDomain() {
        return domain;
    }

    public void setDomain(Object domain) {
        this.domain = domain;
    }

    /**
     * 普通聊天：code 100000
     */
    @Override
    public boolean isChat() {
        // Reads the inherited code field, so the result reflects whatever setCode last stored, or
        // 0 if setCode was never called.
        return ApiCode.CHAT.is(code);
    }

}
