// Stand-in for the speaker SDK's StartSpeechParam: sample rate code, data type and transfer way.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class StartSpeechParam extends BaseParameter {
    private byte freq;
    private byte type;
    private byte way = 1;

    public byte getFreq() {
        return freq;
    }

    public void setFreq(byte freq) {
        this.freq = freq;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getWay() {
        return way;
    }

    public void setWay(byte way) {
        this.way = way;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{type, freq, way};
    }
}
