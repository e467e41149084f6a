/*
 * Serializable holder for the request-header account: the app, robot, device and user ids, each a
 * string with a getter and a setter.
 */
package com.jieli.ai.deepbrain.internal.json.meta;

import java.io.Serializable;

/**
 * 请求头中的账号信息
 */
public class ApiAccount implements Serializable {
	/**
	 * A fixed serialVersionUID keeps Java-serialized forms readable across compatible class
	 * changes.
	 */
	private static final long serialVersionUID = 1615659596466767352L;
	private String appId;
	private String robotId;
	private String deviceId;
	private String userId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getRobotId() {
		return robotId;
	}

	public void setRobotId(String robotId) {
		this.robotId = robotId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
