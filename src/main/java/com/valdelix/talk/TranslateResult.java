package com.valdelix.talk;

/**
 * One answer of Translate: the recognised source text, its translation and a link to the
 * translation spoken.
 */
public class TranslateResult {
	public String sourceString;
	public String targetString;
	public String targetUrl;

	public String getSourceString() {
		return sourceString;
	}

	public String getTargetString() {
		return targetString;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
