// Stand-in for the speaker SDK's parameter of CustomCmd: vendor bytes passed through as they are.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class CustomParam extends BaseParameter {
    private final byte[] data;

    public CustomParam(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public byte[] getParamData() {
        return data;
    }
}
