// Stand-in for the speaker SDK's SysInfoResponse: the function and attributes a device answered with.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommonResponse;

import java.util.List;

public class SysInfoResponse extends CommonResponse {
    private final byte function;
    private final List<AttrBean> attrs;

    public SysInfoResponse(byte function, List<AttrBean> attrs) {
        this.function = function;
        this.attrs = attrs;
    }

    public byte getFunction() {
        return function;
    }

    public List<AttrBean> getAttrs() {
        return attrs;
    }
}
