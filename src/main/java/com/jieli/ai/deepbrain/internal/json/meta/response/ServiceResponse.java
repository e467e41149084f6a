/*
 * Serializable container for one service response: a ResponseHead, a CommandData and an untyped
 * view-data object. Only the head getter does any work, creating an empty head when none is set.
 */
package com.jieli.ai.deepbrain.internal.json.meta.response;

import com.jieli.ai.deepbrain.internal.json.meta.Trackable;

import java.io.Serializable;

/**
 * 服务响应对象。
 */
@Trackable
public class ServiceResponse implements Serializable {
    private static final long serialVersionUID = 1577456787657931086L;
    private ResponseHead responseHead;
	private CommandData commandData;
	private Object simpleViewData;

	public ServiceResponse() { }
	
	public ServiceResponse(ResponseHead responseHead, CommandData commandData, Object simpleViewData) {
        this.responseHead = responseHead;
        this.commandData = commandData;
        this.simpleViewData = simpleViewData;
    }
	
	public Object getSimpleViewData() {
		return simpleViewData;
	}

	public void setSimpleViewData(Serializable simpleViewData) {
		this.simpleViewData = simpleViewData;
	}

	/**
	 * Lazily creates and stores an empty ResponseHead, so this never returns null; a read can
	 * therefore change the object, which then serializes with that head.
	 */
	public ResponseHead getResponseHead() {
		if(responseHead == null) {
			responseHead = new ResponseHead();
		}
        return responseHead;
    }

    public void setResponseHead(ResponseHead responseHead) {
        this.responseHead = responseHead;
    }

    public CommandData getCommandData() {
        return commandData;
    }
    public void setCommandData(CommandData commandData) {
        this.commandData = commandData;
    }
}
