/*
 * Serializable record of where a request came from and where it was sent: timestamp, source host,
 * port, user and destination URL. It performs no validation, and RequestHead carries it as its
 * track part.
 */
package com.jieli.ai.deepbrain.internal.json.meta;

import java.io.Serializable;

public class TrackableHead implements Serializable {

	/**
	 * Pins the serialized form so instances written earlier can still be read.
	 */
	private static final long serialVersionUID = -6144320253392252646L;

	/**
	 * A primitive, so an instance built with the no-argument constructor holds 0, not null.
	 */
	private long requestTimestamp;
	private String requestFromHost;
	/**
	 * Also a primitive, defaulting to 0 when unset. No range check keeps it to valid port numbers.
	 */
	private int requestFromPort;
	private String requestFromUser;
	private String requestDestURL;

	public TrackableHead() {
		super();
	}

	/**
	 * Assigns every argument as given, so null strings stay null.
	 */
	public TrackableHead(long requestTimestamp, String requestFromHost, int requestFromPort, String requestFromUser,
			String requestDestURL) {
		super();
		this.requestTimestamp = requestTimestamp;
		this.requestFromHost = requestFromHost;
		this.requestFromPort = requestFromPort;
		this.requestFromUser = requestFromUser;
		this.requestDestURL = requestDestURL;
	}

	public long getRequestTimestamp() {
		return requestTimestamp;
	}

	public void setRequestTimestamp(long requestTimestamp) {
		this.requestTimestamp = requestTimestamp;
	}

	public String getRequestFromHost() {
		return requestFromHost;
	}

	public void setRequestFromHost(String requestFromHost) {
		this.requestFromHost = requestFromHost;
	}

	public int getRequestFromPort() {
		return requestFromPort;
	}

	public void setRequestFromPort(int requestFromPort) {
		this.requestFromPort = requestFromPort;
	}

	public String getRequestFromUser() {
		return requestFromUser;
	}

	public void setRequestFromUser(String requestFromUser) {
		this.requestFromUser = requestFromUser;
	}

	public String getRequestDestURL() {
		return requestDestURL;
	}

	public void setRequestDestURL(String requestDestURL) {
		this.requestDestURL = requestDestURL;
	}

}
