// Stand-in for the speaker SDK's StopSpeechParam: 0 = stop and keep the result, 1 = cancel.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class StopSpeechParam extends BaseParameter {
    private byte reason;

    public byte getReason() {
        return reason;
    }

    public void setReason(byte reason) {
        this.reason = reason;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{reason};
    }
}
