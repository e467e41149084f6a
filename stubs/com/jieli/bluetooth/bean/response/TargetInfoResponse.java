// Stand-in for the speaker SDK's TargetInfoResponse: what a device reports about itself when it connects.
package com.jieli.bluetooth.bean.response;

public class TargetInfoResponse {
    private String versionName;
    private String protocolVersion;
    private int platform;
    private String license;
    private boolean stSdk;
    private int functionMask;
    private byte curFunction;
    private int volume;
    private int maxVol;
    private int quantity;
    private int mandatoryUpgradeFlag;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * 0 = Turing, 1 = Deepbrain, other = no AI platform.
     */
    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public boolean isStSdk() {
        return stSdk;
    }

    public void setStSdk(boolean stSdk) {
        this.stSdk = stSdk;
    }

    public int getFunctionMask() {
        return functionMask;
    }

    public void setFunctionMask(int functionMask) {
        this.functionMask = functionMask;
    }

    public byte getCurFunction() {
        return curFunction;
    }

    public void setCurFunction(byte curFunction) {
        this.curFunction = curFunction;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getMaxVol() {
        return maxVol;
    }

    public void setMaxVol(int maxVol) {
        this.maxVol = maxVol;
    }

    /**
     * Battery level in percent.
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * 1 = the firmware must be upgraded before anything else.
     */
    public int getMandatoryUpgradeFlag() {
        return mandatoryUpgradeFlag;
    }

    public void setMandatoryUpgradeFlag(int mandatoryUpgradeFlag) {
        this.mandatoryUpgradeFlag = mandatoryUpgradeFlag;
    }

    @Override
    public String toString() {
        return "TargetInfoResponse{versionName='" + versionName + "', protocolVersion='" + protocolVersion
                + "', platform=" + platform + ", stSdk=" + stSdk + ", functionMask=" + functionMask
                + ", curFunction=" + curFunction + ", volume=" + volume + "/" + maxVol + ", quantity=" + quantity
                + ", mandatoryUpgradeFlag=" + mandatoryUpgradeFlag + "}";
    }
}
