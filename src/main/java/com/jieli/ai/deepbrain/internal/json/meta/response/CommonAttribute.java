/*
 * Serializable name/value string pair, reused in requests and responses. toString prints both
 * strings.
 */
package com.jieli.ai.deepbrain.internal.json.meta.response;

import java.io.Serializable;

/**
 * 名称-值属性，用于请求的 extParams 与应答的 commandAttrs、resAttrs
 */
public class CommonAttribute implements Serializable {
	/**
	 * The fixed serialVersionUID keeps previously serialized attributes readable after compatible
	 * edits to the class.
	 */
	private static final long serialVersionUID = -4295500321478930739L;
	private String attrName;
	private String attrValue;

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

	@Override
	public String toString() {
		return "CommonAttribute [attrName=" + attrName + ", attrValue=" + attrValue + "]";
	}
}
