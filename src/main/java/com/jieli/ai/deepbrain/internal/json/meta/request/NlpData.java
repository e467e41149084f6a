/*
 * Serializable wrapper around the input text sent for semantic understanding. toString shows the
 * text.
 */
package com.jieli.ai.deepbrain.internal.json.meta.request;

import java.io.Serializable;

/**
 * 语义理解的输入文本
 */
public class NlpData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms readable after compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = 2132119618617863593L;
	private String inputText;

	public String getInputText() {
		return inputText;
	}

	public void setInputText(String inputText) {
		this.inputText = inputText;
	}

	@Override
	public String toString() {
		return "NlpData [inputText=" + inputText + "]";
	}
}
