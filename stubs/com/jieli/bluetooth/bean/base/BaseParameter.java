// Stand-in for the speaker SDK's BaseParameter: the parameter of a command, as bytes.
package com.jieli.bluetooth.bean.base;

public class BaseParameter {

    public byte[] getParamData() {
        return new byte[0];
    }
}
