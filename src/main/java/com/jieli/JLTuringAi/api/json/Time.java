/*
 * Holds a time reply's current time, as a long, and a date type string, with no logic.
 */
package com.jieli.JLTuringAi.api.json;

public class Time {
    private long currentTime;
    private String dateType;

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getDateType() {
        return dateType;
    }

}
