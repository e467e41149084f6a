/*
 * Plain mutable holder for a play flag, a channel byte, a float frequency and a mode byte. The
 * `toString` method prints all four for logging.
 */
package com.vellenia.aimate.bluetooth.bean;

public class FmStatusInfo {
    private boolean isPlay;
    /**
     * Kept under this spelling; the accessors `getChannle` and `setChannle` match it.
     */
    private byte channle;
    private float freq;
    private byte mode;

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getMode() {
        return mode;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public byte getChannle() {
        return channle;
    }

    public void setChannle(byte channle) {
        this.channle = channle;
    }

    public float getFreq() {
        return freq;
    }

    public void setFreq(float freq) {
        this.freq = freq;
    }

    @Override
    public String toString() {
        return "FmStatusInfo{" +
                "isPlay=" + isPlay +
                ", channle=" + channle +
                ", freq=" + freq +
                ", mode=" + mode +
                '}';
    }
}
