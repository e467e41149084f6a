// Stand-in for the speaker SDK's AttrBean: one device attribute, a type byte and its data.
package com.jieli.bluetooth.bean.base;

import com.jieli.bluetooth.utils.CHexConver;

public class AttrBean {
    private byte type;
    private byte[] attrData;

    public AttrBean() {
    }

    public AttrBean(byte type, byte[] attrData) {
        this.type = type;
        this.attrData = attrData;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte[] getAttrData() {
        return attrData;
    }

    public void setAttrData(byte[] attrData) {
        this.attrData = attrData;
    }

    @Override
    public String toString() {
        return "AttrBean{type=" + type + ", data=" + (attrData == null ? "null" : CHexConver.byte2HexStr(attrData, attrData.length)) + "}";
    }
}
