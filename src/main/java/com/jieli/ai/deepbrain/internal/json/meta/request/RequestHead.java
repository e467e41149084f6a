/*
 * Groups the three parts of a request header: tracking data, security token and API account.
 * ServiceRequest creates one on demand through its getter, and each part stays null until set.
 */
package com.jieli.ai.deepbrain.internal.json.meta.request;

import com.jieli.ai.deepbrain.internal.json.meta.ApiAccount;
import com.jieli.ai.deepbrain.internal.json.meta.SecurityToken;
import com.jieli.ai.deepbrain.internal.json.meta.TrackableHead;

import java.io.Serializable;

public class RequestHead implements Serializable {
	/**
	 * Keeps the serialized form stable, since the whole header is serialized along with its parts.
	 */
	private static final long serialVersionUID = -4527009610487749018L;
	private TrackableHead track;
	private SecurityToken accessToken;
	private ApiAccount apiAccount;

	public RequestHead() {
		super();
	}

	/**
	 * Keeps references to the passed objects, so later changes to them show through this header.
	 */
	public RequestHead(TrackableHead track, SecurityToken accessToken,
			ApiAccount apiAccount) {
		super();
		this.track = track;
		this.accessToken = accessToken;
		this.apiAccount = apiAccount;
	}

	public ApiAccount getApiAccount() {
		return apiAccount;
	}

	public void setApiAccount(ApiAccount apiAccount) {
		this.apiAccount = apiAccount;
	}

	public SecurityToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(SecurityToken accessToken) {
		this.accessToken = accessToken;
	}

	public TrackableHead getTrack() {
		return track;
	}

	public void setTrack(TrackableHead track) {
		this.track = track;
	}

}
