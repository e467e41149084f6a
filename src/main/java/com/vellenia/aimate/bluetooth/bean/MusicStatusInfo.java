/*
 * Mutable holder for a play flag, a current time, a total time and a current-device byte. It can
 * be filled at once through the four-argument constructor or field by field through the setters,
 * and `toString` prints all four values for logging.
 */
package com.vellenia.aimate.bluetooth.bean;

/**
 * Four fields all start at false or 0 unless set here.
 */
public class MusicStatusInfo {
    private boolean isPlay;
    private int currentTime;
    private int totalTime;
    private byte currentDev;

    /**
     * Leaves `isPlay` false and the other three fields at 0 until the setters are called.
     */
    public MusicStatusInfo(){ }

    public MusicStatusInfo(boolean isPlay, int currentTime, int totalTime, byte currentDev) {
        this.isPlay = isPlay;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        this.currentDev = currentDev;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public byte getCurrentDev() {
        return currentDev;
    }

    public void setCurrentDev(byte currentDev) {
        this.currentDev = currentDev;
    }

    @Override
    public String toString() {
        return "MusicStatusInfo{" +
                "isPlay=" + isPlay +
                ", currentTime=" + currentTime +
                ", totalTime=" + totalTime +
                ", currentDev=" + currentDev +
                '}';
    }
}
