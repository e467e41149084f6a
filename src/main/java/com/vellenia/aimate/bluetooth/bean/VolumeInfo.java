/*
 * Holds a volume and an optional maximum. Each of the three constructors sets a different subset
 * of the two.
 */
package com.vellenia.aimate.bluetooth.bean;

public class VolumeInfo {

    private int max;
    private int volume;

    public VolumeInfo(){

    }

    /**
     * Sets only the volume, so `max` stays 0 until `setMax` is called.
     */
    public VolumeInfo(int volume) {
        this.volume = volume;
    }

    public VolumeInfo(int max, int volume) {
        this.max = max;
        this.volume = volume;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

}
