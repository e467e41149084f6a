/*
 * Holds the broadcast action strings and extra keys used to schedule the alarm check and to
 * announce a due alarm. Both actions share the ai_speech_cmd_ prefix, and the keys name the extras
 * of the notify broadcast.
 */
package com.jieli.jl_ai_oldtree.util;

public class AIActions {

    private static final String ACTION_PREFIX = "ai_speech_cmd_";
    /**
     * 闹钟定时广播
     */
    public static final String ACTION_ALARM_TIMER_TASK = ACTION_PREFIX + "alarm_timer_task";

    /**
     * 闹钟事务广播
     */
    public static final String ACTION_ALARM_TASK_NOTIFY = ACTION_PREFIX + "alarm_task_notify";
    /**
     * 闹钟数据
     */
    public static final String KEY_ALARM_DATA = "alarm_data";
    /**
     * 闹钟事务
     */
    public static final String KEY_ALARM_EVENT = "alarm_event";
    /**
     * 闹钟事务文本
     */
    public static final String KEY_ALARM_EVENT_TEXT = "alarm_event_text";

}
