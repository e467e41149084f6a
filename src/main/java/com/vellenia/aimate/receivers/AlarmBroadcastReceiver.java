/*
 * Forwards alarm and schedule broadcasts on two actions to the one listener given at construction.
 * onReceive passes the alarm_event_text string and the whole alarm_data bundle.
 */
package com.vellenia.aimate.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 接收语音AI库发出的闹钟/日程到点广播，把事件名交给监听者
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    /**
     * 定时任务(MyTimerTask)的广播
     */
    public static final String ACTION_ALARM_HANDLER = "com.jieli.aimate.alarm_handler";
    /**
     * AlarmTaskManager 的广播
     */
    public static final String ACTION_ALARM_TASK_NOTIFY = "ai_speech_cmd_alarm_task_notify";

    private OnAlarmEventChange mOnAlarmEventChange;

    public AlarmBroadcastReceiver(OnAlarmEventChange onAlarmEventChange) {
        this.mOnAlarmEventChange = onAlarmEventChange;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ALARM_HANDLER);
        filter.addAction(ACTION_ALARM_TASK_NOTIFY);
        // Registered without a handler, so onReceive runs on the main thread.
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        // Throws IllegalArgumentException if this receiver is not registered with that context.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // alarm_data 中的 alarm_event 类型因平台而异，这里只读事件名
        Bundle bundle = intent.getBundleExtra("alarm_data");
        // Broadcasts without the bundle, or with no listener, are dropped. The name passed on is
        // null when the bundle lacks the text key.
        if (bundle == null || mOnAlarmEventChange == null) return;
        mOnAlarmEventChange.onAlarmChange(bundle.getString("alarm_event_text"), bundle);
    }

    public interface OnAlarmEventChange {
        void onAlarmChange(String name, Bundle bundle);
    }
}
