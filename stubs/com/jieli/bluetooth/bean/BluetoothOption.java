// Stand-in for the speaker SDK's BluetoothOption: how JL_BluetoothManager connects and scans.
package com.jieli.bluetooth.bean;

public class BluetoothOption {
    private int priority;
    private boolean reconnect;
    private int bleIntervalMs = 500;
    private int timeoutMs = 3000;
    private int mtu = 20;
    private String scanFilterData;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Reconnect by itself after the link was lost (not after disconnect()).
     */
    public boolean isReconnect() {
        return reconnect;
    }

    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public int getBleIntervalMs() {
        return bleIntervalMs;
    }

    public void setBleIntervalMs(int bleIntervalMs) {
        this.bleIntervalMs = bleIntervalMs;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    /**
     * Only devices whose advertising data contains this text are reported by a scan.
     */
    public String getScanFilterData() {
        return scanFilterData;
    }

    public void setScanFilterData(String scanFilterData) {
        this.scanFilterData = scanFilterData;
    }
}
