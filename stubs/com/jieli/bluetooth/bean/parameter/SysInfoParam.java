// Stand-in for the speaker SDK's attribute parameter (set by the phone, or pushed by the device):
// a function and its attributes.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseParameter;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class SysInfoParam extends BaseParameter {
    private final byte function;
    private final List<AttrBean> attrs;

    public SysInfoParam(byte function, List<AttrBean> attrs) {
        this.function = function;
        this.attrs = attrs;
    }

    public byte getFunction() {
        return function;
    }

    public List<AttrBean> getAttrs() {
        return attrs;
    }

    /**
     * [function] then per attribute [length of type + data, type, data].
     */
    @Override
    public byte[] getParamData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(function);
        for (AttrBean attr : attrs) {
            byte[] data = attr.getAttrData() == null ? new byte[0] : attr.getAttrData();
            out.write(data.length + 1);
            out.write(attr.getType());
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }
}
