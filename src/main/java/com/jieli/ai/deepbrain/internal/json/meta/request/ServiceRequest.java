/*
 * Top-level request payload that bundles a header, NLP data, a simple-view flag, a location, extra
 * attributes and function codes. The only logic is in getRequestHead, which creates an empty
 * RequestHead on first use so callers can fill header fields without a null check. The collection
 * setters keep the caller's references.
 */
package com.jieli.ai.deepbrain.internal.json.meta.request;

import com.jieli.ai.deepbrain.internal.json.meta.Trackable;
import com.jieli.ai.deepbrain.internal.json.meta.response.CommonAttribute;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@Trackable
public class ServiceRequest implements Serializable {

	private static final long serialVersionUID = -5437387103398717394L;

	private RequestHead requestHead;
	private NlpData nlpData;
	/**
	 * Defaults to true for the no-argument constructor. The full constructor overwrites it with
	 * whatever is passed.
	 */
	private boolean simpleView = true;
	private RequestLocation location;
	/**
	 * Reuses the response-side CommonAttribute type for extra request parameters.
	 */
	private List<CommonAttribute> extParams;
	private Set<String> functionCodes;

	public ServiceRequest() {
		super();
	}

	/**
	 * Stores every argument as given. A null requestHead here is still replaced lazily by
	 * getRequestHead.
	 */
	public ServiceRequest(RequestHead requestHead, NlpData nlpData, boolean simpleView, RequestLocation location,
			List<CommonAttribute> extParams, Set<String> functionCodes) {
		super();
		this.requestHead = requestHead;
		this.nlpData = nlpData;
		this.simpleView = simpleView;
		this.location = location;
		this.extParams = extParams;
		this.functionCodes = functionCodes;
	}

	public boolean isSimpleView() {
		return simpleView;
	}

	public void setSimpleView(boolean simpleView) {
		this.simpleView = simpleView;
	}

	/**
	 * Never returns null. The first call on an unset header stores a new RequestHead, so fields
	 * set on the returned object persist in this request.
	 */
	public RequestHead getRequestHead() {
		if(requestHead == null){
			requestHead = new RequestHead();
		}
		return requestHead;
	}

	public void setRequestHead(RequestHead requestHead) {
		this.requestHead = requestHead;
	}

	public NlpData getNlpData() {
		return nlpData;
	}

	public void setNlpData(NlpData nlpData) {
		this.nlpData = nlpData;
	}

	public RequestLocation getLocation() {
		return location;
	}

	public void setLocation(RequestLocation location) {
		this.location = location;
	}

	public List<CommonAttribute> getExtParams() {
		return extParams;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list change this request.
	 */
	public void setExtParams(List<CommonAttribute> extParams) {
		this.extParams = extParams;
	}

	public Set<String> getFunctionCodes() {
		return functionCodes;
	}

	public void setFunctionCodes(Set<String> functionCodes) {
		this.functionCodes = functionCodes;
	}

	@Override
	public String toString() {
		// Reads the requestHead field directly rather than through the getter, so printing an
		// unset header shows null and creates nothing.
		return "ServiceRequest [requestHead=" + requestHead + ", nlpData=" + nlpData + ", simpleView=" + simpleView
				+ ", location=" + location + ", extParams=" + extParams + ", functionCodes=" + functionCodes + "]";
	}
	

}
