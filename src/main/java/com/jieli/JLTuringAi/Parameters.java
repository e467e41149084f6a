/*
 * Holds the request settings for the speech/chat call: a token, recognition and synthesis
 * switches, an encoding, a type and three voice levels. copy() returns a new Parameters whose
 * eight fields match this one.
 */
package com.jieli.JLTuringAi;

/**
 * 图灵语音接口(speech/chat)的请求参数
 */
public class Parameters {
    private String token = "";
    private int asr;
    private int tts;
    private int encode;
    private int type;
    /**
     * Speed, tone and pitch start at 5. This class has no setters for them or for asr, tts, encode
     * and type, so outside code only reads these values.
     */
    private int speed = 5;
    private int tone = 5;
    private int pitch = 5;

    public Parameters() {
    }

    /**
     * 复制一份参数，token 一并复制
     */
    public Parameters copy() {
        Parameters p = new Parameters();
        p.token = token;
        p.asr = asr;
        p.tts = tts;
        p.encode = encode;
        p.type = type;
        p.speed = speed;
        p.tone = tone;
        p.pitch = pitch;
        return p;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAsr() {
        return asr;
    }

    public int getTts() {
        return tts;
    }

    public int getEncode() {
        return encode;
    }

    public int getType() {
        return type;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTone() {
        return tone;
    }

    public int getPitch() {
        return pitch;
    }
}
