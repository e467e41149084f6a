/*
 * Read-only holder for a single audio url, shared by several sound domains.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * 只带音频地址的结果（猜叫声、乐器、大自然的声音）
 */
public class OnlyUrlFunc {
    private String url;

    public String getUrl() {
        return url;
    }
}
