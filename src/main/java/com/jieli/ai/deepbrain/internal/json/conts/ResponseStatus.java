/*
 * Lists the possible response outcomes as plain constants.
 */
package com.jieli.ai.deepbrain.internal.json.conts;

public enum ResponseStatus {
	OK, NO_PRIVILEGE, BAD_REQUEST, SERVER_ERROR, UNKNOWN;
}
