/*
 * Read-only holder for one integer brightness operation code.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * 屏幕亮度：operate 为 1 时调亮，其它调暗
 */
public class ScreenFunc {
    private int operate;

    public int getOperate() {
        return operate;
    }
}
