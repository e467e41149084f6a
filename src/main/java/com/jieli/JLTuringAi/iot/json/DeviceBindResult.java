/*
 * Read-only bind reply holding a numeric code and a description. toString prints both values.
 */
package com.jieli.JLTuringAi.iot.json;

/**
 * 设备绑定结果：code 0 成功，41009 已绑定
 */
public class DeviceBindResult {
    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "DeviceBindResult{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                '}';
    }
}
