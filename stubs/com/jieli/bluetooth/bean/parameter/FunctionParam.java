// Stand-in for the speaker SDK's parameter of FunctionCmd: a function, an operation and optional extra bytes.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class FunctionParam extends BaseParameter {
    private final byte function;
    private final byte op;
    private final byte[] extra;

    public FunctionParam(byte function, byte op, byte[] extra) {
        this.function = function;
        this.op = op;
        this.extra = extra == null ? new byte[0] : extra;
    }

    public byte getFunction() {
        return function;
    }

    public byte getOp() {
        return op;
    }

    public byte[] getExtra() {
        return extra;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = new byte[2 + extra.length];
        data[0] = function;
        data[1] = op;
        System.arraycopy(extra, 0, data, 2, extra.length);
        return data;
    }
}
