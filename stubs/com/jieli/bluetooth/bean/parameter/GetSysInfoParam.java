// Stand-in for the speaker SDK's parameter of GetSysInfoCmd: a function and the mask of wanted attributes.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class GetSysInfoParam extends BaseParameter {
    private final byte function;
    private final int mask;

    public GetSysInfoParam(byte function, int mask) {
        this.function = function;
        this.mask = mask;
    }

    public byte getFunction() {
        return function;
    }

    public int getMask() {
        return mask;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{function, (byte) (mask >> 24), (byte) (mask >> 16), (byte) (mask >> 8), (byte) mask};
    }
}
