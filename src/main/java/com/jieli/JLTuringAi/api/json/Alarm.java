/*
 * Read-only holder for an alarm's start date, end date and time of day. It has no setters, and
 * toString prints all three values in quotes.
 */
package com.jieli.JLTuringAi.api.json;

/**
 * 闹钟参数。日期为 yyyy-MM-dd，时间为 HH:mm:ss
 */
public class Alarm {
    private String startDate;
    private String endDate;
    private String time;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Alarm{" +
                "startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
