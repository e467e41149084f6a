/*
 * Read-only holder for one integer volume operation code.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * 音量控制：operate 为 1 时增大，其它减小
 */
public class VolumeFunc {
    private int operate;

    public int getOperate() {
        return operate;
    }
}
