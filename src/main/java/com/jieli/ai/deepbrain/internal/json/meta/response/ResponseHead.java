/*
 * Header part of a ServiceResponse: the API account, a response timestamp, a service time, a
 * status code with its error message, and the request's TrackableHead. It only stores values.
 * ServiceResponse creates an empty instance on demand when it has none, and in that instance the
 * numbers are 0 and the references null.
 */
package com.jieli.ai.deepbrain.internal.json.meta.response;

import com.jieli.ai.deepbrain.internal.json.meta.ApiAccount;
import com.jieli.ai.deepbrain.internal.json.meta.Trackable;
import com.jieli.ai.deepbrain.internal.json.meta.TrackableHead;

import java.io.Serializable;

/**
 * 服务响应：响应头。
 */
@Trackable
public class ResponseHead implements Serializable {
    private static final long serialVersionUID = 504018574119316339L;
    private ApiAccount apiAccount;
	/**
	 * Plain long with no unit conversion in this class; it reads 0 until set.
	 */
	private long responseTimestamp;
    private long serviceTimeInMs;
	/**
	 * Kept as a String, so compare it with equals, not ==.
	 */
	private String statusCode;
	private String errorMsg;
    private TrackableHead requestTrack;
	
	public ResponseHead(){}
	/**
	 * Takes the six fields in field order; the two long parameters sit next to each other, so
	 * swapping timestamp and service time compiles without complaint.
	 */
	public ResponseHead(ApiAccount apiAccount, long responseTimestamp, long serviceTimeInMs, String statusCode, String errorMsg, TrackableHead requestTrack) {
        this.apiAccount = apiAccount;
        this.responseTimestamp = responseTimestamp;
        this.serviceTimeInMs = serviceTimeInMs;
        this.statusCode = statusCode;
        this.errorMsg = errorMsg;
        this.requestTrack = requestTrack;
    }
    public ApiAccount getApiAccount() {
        return apiAccount;
    }
    public void setApiAccount(ApiAccount apiAccount) {
        this.apiAccount = apiAccount;
    }
    public TrackableHead getRequestTrack() {
        return requestTrack;
    }
    public void setRequestTrack(TrackableHead requestTrack) {
        this.requestTrack = requestTrack;
    }
    public long getResponseTimestamp() {
        return responseTimestamp;
    }
    
    public void setResponseTimestamp(long responseTimestamp) {
        this.responseTimestamp = responseTimestamp;
    }
    public long getServiceTimeInMs() {
        return serviceTimeInMs;
    }
    
    public void setServiceTimeInMs(long serviceTimeInMs) {
        this.serviceTimeInMs = serviceTimeInMs;
    }
    public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
