/*
 * Serializable pair of synthesized text and its raw audio bytes; CommandData keeps a list of
 * these.
 */
package com.jieli.ai.deepbrain.internal.json.meta.response;

import java.io.Serializable;

/**
 * 合成的文字和声音组合
 */
public class TextResource implements Serializable {

    private static final long serialVersionUID = 2101576441614105967L;
    private String ttsText;
	private byte[] ttsAudio;
	
	public TextResource(){}
	
	/**
	 * Keeps the caller's byte array itself, so later writes to it change this object's audio.
	 */
	public TextResource(String ttsText, byte[] ttsAudio) {
        this.ttsText = ttsText;
        this.ttsAudio = ttsAudio;
    }
	
	/**
	 * 合成的语音的原文
	 */
	public String getTtsText() {
        return ttsText;
    }

	public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }

	/**
	 * 合成的语音原始数据
	 */
	public byte[] getTtsAudio() {
        return ttsAudio;
    }

	public void setTtsAudio(byte[] ttsAudio) {
        this.ttsAudio = ttsAudio;
    }

}
