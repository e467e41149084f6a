/*
 * Holds the last known state of a connected device: volume and its maximum, battery, version
 * strings, type, license, indexes, a function bit mask, a format string and an alarm list. Every
 * field is set and read through plain accessors, and `getProtocolVersionCode` turns the protocol
 * version string into a number that can be compared.
 */
package com.vellenia.aimate.bluetooth;

import android.text.TextUtils;

import com.vellenia.aimate.bluetooth.bean.AlarmListInfo;

public class DeviceInfo {
    private int maxVolume;//最大音量
    private int volume;//当前音量
    private int battery;//电量
    private String version;//设备版本
    /**
     * Starts at -1 rather than 0, so an unset type can be told apart from a real type value of 0.
     */
    private int type = -1;//设备类型
    private String license;//设备序列号
    private int cluster;
    private byte currentDevIndex;//当前设备的索引序号
    private String protocolVersion;//协议版本
    private byte deviceFun;//设备的功能索引
    /**
     * Defaults to true until a caller sets it with `setStSdk`.
     */
    private boolean stSdk = true;
    private int fuctionMask;//功能掩码(按位有效)
    private String format;
    private AlarmListInfo alarmListInfo;

    public void setAlarmListInfo(AlarmListInfo alarmListInfo) {
        this.alarmListInfo = alarmListInfo;
    }

    public AlarmListInfo getAlarmListInfo() {
        return alarmListInfo;
    }

    public void setFuctionMask(int fuctionMask) {
        this.fuctionMask = fuctionMask;
    }

    public int getFuctionMask() {
        return fuctionMask;
    }

    public void setCluster(int cluster) {
        this.cluster = cluster;
    }

    public int getCluster() {
        return cluster;
    }

    public void setCurrentDevIndex(byte currentDevIndex) {
        this.currentDevIndex = currentDevIndex;
    }

    public byte getCurrentDevIndex() {
        return currentDevIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public int getType() {
        return type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setDeviceFun(byte deviceFun) {
        this.deviceFun = deviceFun;
    }

    public byte getDeviceFun() {
        return deviceFun;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setStSdk(boolean stSdk) {
        this.stSdk = stSdk;
    }

    public boolean isStSdk() {
        return stSdk;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Returns 0 for a null or empty protocol version, so a device that has not reported one
     * compares lower than any real version.
     */
    public int getProtocolVersionCode() {
        if (TextUtils.isEmpty(protocolVersion)) {
            return 0;
        }
        // Strips the "V_" prefix and every dot, then parses the digits that remain. For example,
        // "V_1.0.2" becomes "102" and then 102. Any other text left over makes `Integer.valueOf`
        // throw `NumberFormatException`.
        return Integer.valueOf(protocolVersion.replace("V_", "").replace(".", ""));
    }

    @Override
    public String toString() {
        // Prints every field for logging. The alarm list is printed through its own `toString`, or
        // as "null" when it is unset.
        return "DeviceInfo{" +
                "maxVolume=" + maxVolume +
                ", volume=" + volume +
                ", battery=" + battery +
                ", version='" + version + '\'' +
                ", type=" + type +
                ", license='" + license + '\'' +
                ", cluster=" + cluster +
                ", currentDevIndex=" + currentDevIndex +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", deviceFun=" + deviceFun +
                ", stSdk=" + stSdk +
                ", fuctionMask=" + fuctionMask +
                ", alarmListInfo=" + alarmListInfo +
                ", format='" + format + '\'' +
                '}';
    }
}
