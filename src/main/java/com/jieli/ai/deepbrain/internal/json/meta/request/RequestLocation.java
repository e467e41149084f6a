/*
 * Serializable holder for the city name sent with a request. toString shows the name.
 */
package com.jieli.ai.deepbrain.internal.json.meta.request;

import java.io.Serializable;

/**
 * 请求所在城市
 */
public class RequestLocation implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms readable after compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = 2191575365069103949L;
	private String cityName;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public String toString() {
		return "RequestLocation [cityName=" + cityName + "]";
	}
}
