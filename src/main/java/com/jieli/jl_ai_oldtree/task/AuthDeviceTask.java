/*
 * Logs a device in with the Analysis engine on a background thread. The listener gets the device
 * id on success, or an error code and message otherwise.
 */
package com.jieli.jl_ai_oldtree.task;

import com.jieli.jlAI.interfaces.IDataListener;
import com.jieli.jl_ai_oldtree.util.OldTreeCode;
import com.valdelix.talk.Analysis;

public class AuthDeviceTask extends Thread {
    private IDataListener<String> listener;
    private Analysis mAnalysis;
    private String deviceId;

    public AuthDeviceTask(Analysis mAnalysis, String deviceId, IDataListener<String> listener) {
        this.mAnalysis = mAnalysis;
        this.deviceId = deviceId;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (null == mAnalysis) {
            this.notifyErrorEvent(OldTreeCode.CODE_PARAMS_ERROR, OldTreeCode.translateCode(OldTreeCode.CODE_PARAMS_ERROR));
            return;
        }
        try {
            // A false return from login is a rejection, reported with the device-id auth error
            // code. A thrown exception goes to the catch below instead.
            if (mAnalysis.login(deviceId)) {
                if (null != listener) {
                    listener.onSuccess(deviceId);
                }
            } else {
                notifyErrorEvent(OldTreeCode.CODE_AUTH_DEVICEID_ERROR, OldTreeCode.translateCode(OldTreeCode.CODE_AUTH_DEVICEID_ERROR));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception's hash code is used as the error code, and its message as the text.
            this.notifyErrorEvent(e.hashCode(), e.getMessage());
        }

    }

    private void notifyErrorEvent(int errorCode, String errorMessage) {
        if (null != listener) {
            listener.onError(errorCode, errorMessage);
        }
    }
}
