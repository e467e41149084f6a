/*
 * Read-only alarm data with a start date, an end date, a time of day and a timeLen field, all held
 * as strings.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * 闹钟：日期为 yyyy-MM-dd，时间为 HH:mm:ss
 */
public class AlarmFunc {
    private String startDate;
    private String endDate;
    private String time;
    private String timeLen;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTime() {
        return time;
    }

    public String getTimeLen() {
        return timeLen;
    }
}
