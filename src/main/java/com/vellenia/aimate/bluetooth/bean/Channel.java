package com.vellenia.aimate.bluetooth.bean;

/**
 * One FM preset: its index on the device and its frequency in MHz (-1 = empty slot).
 */
public class Channel {
    private byte index;
    private float freq;

    public Channel(byte index, float freq) {
        this.index = index;
        this.freq = freq;
    }

    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public float getFreq() {
        return freq;
    }

    public void setFreq(float freq) {
        this.freq = freq;
    }

    @Override
    public String toString() {
        return "Channel{index=" + index + ", freq=" + freq + '}';
    }
}
