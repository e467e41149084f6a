/*
 * Holds the alarm list that CallbackManager decodes from RTC attributes; it is sent with list and
 * ringing events and kept in DeviceInfo.
 */
package com.vellenia.aimate.bluetooth.bean;

import com.vellenia.aimate.alarm.AlarmBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarms of the device, ordered by index.
 */
public class AlarmListInfo {
    private List<AlarmBean> alarmBeans;

    /**
     * Starts with an empty list, not null.
     */
    public AlarmListInfo() {
        this(new ArrayList<AlarmBean>());
    }

    public AlarmListInfo(List<AlarmBean> alarmBeans) {
        // The list is stored as given, so later changes made by the caller show here.
        this.alarmBeans = alarmBeans;
    }

    public List<AlarmBean> getAlarmBeans() {
        return alarmBeans;
    }

    public void setAlarmBeans(List<AlarmBean> alarmBeans) {
        this.alarmBeans = alarmBeans;
    }

    @Override
    public String toString() {
        return "AlarmListInfo{alarmBeans=" + alarmBeans + '}';
    }
}
