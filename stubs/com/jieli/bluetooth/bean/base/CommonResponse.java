// Stand-in for the speaker SDK's CommonResponse: the raw bytes a device answered with.
package com.jieli.bluetooth.bean.base;

public class CommonResponse {
    private byte[] rawData;

    public CommonResponse() {
    }

    public CommonResponse(byte[] rawData) {
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
}
