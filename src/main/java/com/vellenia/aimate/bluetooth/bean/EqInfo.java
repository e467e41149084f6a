package com.vellenia.aimate.bluetooth.bean;

import java.util.Arrays;

/**
 * EQ of the device: mode (0 normal, 1 pop, 2 rock, 3 jazz, 4 classic, 5 country, 6 custom) and
 * the band gains (the first 8 are shown).
 */
public class EqInfo {
    private byte mode;
    private byte[] value;

    public EqInfo(byte mode, byte[] value) {
        this.mode = mode;
        this.value = value;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "EqInfo{mode=" + mode + ", value=" + Arrays.toString(value) + '}';
    }
}
