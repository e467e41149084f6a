/*
 * Wraps a single play-mode byte that is given at construction and can be replaced later through
 * the setter.
 */
package com.vellenia.aimate.bluetooth.bean;

public class PlayModeInfo {
    private byte playMode;

    public PlayModeInfo(byte playMode) {
        this.playMode = playMode;
    }

    public byte getPlayMode() {
        return playMode;
    }

    public void setPlayMode(byte playMode) {
        this.playMode = playMode;
    }
}
