/*
 * Carries the battery value that CallbackManager reads from the public battery attribute as an
 * unsigned byte, 0 to 255.
 */
package com.vellenia.aimate.bluetooth.bean;

/**
 * Battery level of the device in percent.
 */
public class BatteryInfo {
    private int battery;

    /**
     * No range check; the value is kept as given.
     */
    public BatteryInfo(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    @Override
    public String toString() {
        return "BatteryInfo{battery=" + battery + '}';
    }
}
