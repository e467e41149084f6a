/*
 * Serializable holder for a nonce, a private key and a creation time, all kept as strings. It is
 * filled either by the constructor or by setters, and it performs no checks.
 */
package com.jieli.ai.deepbrain.internal.json.meta;

import java.io.Serializable;

public class SecurityToken implements Serializable {

	/**
	 * Fixes the serialized form so stored or sent instances stay readable.
	 */
	private static final long serialVersionUID = -8156940673049928578L;

	private String nonce;
	private String privateKey;
	private String createdTime;
	
	/**
	 * Date pattern meant for createdTime. The class itself never parses or checks that field
	 * against it.
	 */
	public final static String CREATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public SecurityToken() {
		super();
	}

	/**
	 * Stores the three values exactly as given, nulls included.
	 */
	public SecurityToken(String nonce, String privateKey, String createdTime) {
		super();
		this.nonce = nonce;
		this.privateKey = privateKey;
		this.createdTime = createdTime;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

}
