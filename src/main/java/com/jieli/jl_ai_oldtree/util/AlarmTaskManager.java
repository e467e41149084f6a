/*
 * Polls the alarm database on a repeating AlarmManager broadcast and rebroadcasts an alarm once it
 * falls due. The constructor registers the inner receiver for the timer action, and startAlarmTask
 * queries the alarm list and schedules that timer. On each tick the receiver scans the cached
 * list, sends a notify broadcast for the first event inside its time window and deletes that event
 * from the database. The cached list is reloaded from the database only when isUpdate is set.
 * release closes the database, cancels the timer and unregisters the receiver.
 */
package com.jieli.jl_ai_oldtree.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jl_ai_oldtree.bean.AlarmEvent;
import com.jieli.jl_ai_oldtree.database.AlarmDBManager;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmTaskManager {
    private Context mContext;
    private AlarmBroadCastReceiver mReceiver;
    private PendingIntent alarmIntent;
    private AlarmDBManager alarmDBManager;
    private AlarmManager mAlarmManager;
    private ArrayList<AlarmEvent> eventArrayList;
    /**
     * Set after an alarm is delivered, or once the last cached event is more than two minutes
     * past; the next tick then reloads eventArrayList before scanning.
     */
    private boolean isUpdate;

    private volatile boolean isInit;

    /**
     * With a null context nothing is set up, so startAlarmTask later returns at once. Otherwise
     * the receiver is registered here, and release must be called to unregister it.
     */
    public AlarmTaskManager(Context context) {
        if (!isInit) {
            mContext = context;
            if (mContext != null) {
                alarmDBManager = AlarmDBManager.getInstance(mContext);
                mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                registerBroadCast();
                isInit = true;
            }
        } else {
            throw new RuntimeException("AlarmTaskManager already exist,must release it.");
        }
    }

    /**
     * frequency is the repeat interval in milliseconds given to setRepeating, and requestCode
     * identifies the PendingIntent; FLAG_UPDATE_CURRENT reuses an existing one with the same code.
     * The first broadcast is due immediately on the elapsed-realtime clock and wakes the device.
     * If the query returns null, no timer is set.
     */
    public void startAlarmTask(int frequency, int requestCode) {
        if (mContext == null || mAlarmManager == null) return;
        long timeMillis = Calendar.getInstance().getTimeInMillis();
        // The list cached here is what the receiver scans until isUpdate forces a reload.
        eventArrayList = (ArrayList<AlarmEvent>) alarmDBManager.queryAlarmList(timeMillis, 0L);
        if (eventArrayList != null) {
            Debug.i("zzc", "startAlarmTask");
            Intent i = new Intent(AIActions.ACTION_ALARM_TIMER_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarmIntent = PendingIntent.getBroadcast(mContext, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
            mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(), frequency, alarmIntent);

        }
    }

    /**
     * Does nothing if no timer was started; clearing alarmIntent makes a repeated call a no-op.
     */
    public void stopAlarmTask() {
        Debug.i("zzc", "stopAlarmTask");
        if (mAlarmManager != null && alarmIntent != null) {
            mAlarmManager.cancel(alarmIntent);
            alarmIntent = null;
        }
    }

    /**
     * Only the timer action is registered, so the notify broadcast sent from onReceive is not
     * received here.
     */
    private void registerBroadCast() {
        if (mReceiver == null) {
            mReceiver = new AlarmBroadCastReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AIActions.ACTION_ALARM_TIMER_TASK);
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterBroadCast() {
        if (mReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public class AlarmBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null || action.length() <= 0) return;
            Debug.i("zzc", "AlarmBroadCastReceiver onReceive call.");
            switch (action) {
                case AIActions.ACTION_ALARM_TIMER_TASK:
                    long timeMillis = Calendar.getInstance().getTimeInMillis();
                    if (isUpdate) {
                        if (alarmDBManager != null) {
                            eventArrayList = (ArrayList<AlarmEvent>) alarmDBManager.queryAlarmList(timeMillis, 0L);
                        }
                        isUpdate = false;
                    }
                    // An empty list cancels the repeating timer, which stays off until
                    // startAlarmTask is called again.
                    if (eventArrayList == null || eventArrayList.size() <= 0) {
                        stopAlarmTask();
                        return;
                    }
                    AlarmEvent alarmEvent = null;
                    for (int i = 0; i < eventArrayList.size(); i++) {
                        AlarmEvent event = eventArrayList.get(i);
                        long dateTimeMillis = event.getDate();
                        // Only the last entry is checked. If it is at least two minutes old, the
                        // next tick reloads the list.
                        if (i == eventArrayList.size() - 1 && ((dateTimeMillis + 2 * 60 * 1000) <= timeMillis)) {
                            isUpdate = true;
                        }
                        // The window runs from 50 seconds before an event's time to 60 seconds
                        // after it. For example, an event at 12:00:00 matches ticks from 11:59:10
                        // to 12:00:59. Only the first matching event in list order is handled on a
                        // tick.
                        if ((dateTimeMillis - 50000) < timeMillis && timeMillis < (dateTimeMillis + 60 * 1000)) {
                            alarmEvent = event;
                            break;
                        }
                    }
                    if (alarmEvent != null) {
                        Debug.w("zzc", "handler alarm event : " + alarmEvent.toString());
                        Intent notifyIntent = new Intent(AIActions.ACTION_ALARM_TASK_NOTIFY);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(AIActions.KEY_ALARM_EVENT, alarmEvent);
                        bundle.putString(AIActions.KEY_ALARM_EVENT_TEXT, alarmEvent.getEvent());
                        notifyIntent.putExtra(AIActions.KEY_ALARM_DATA, bundle);
                        CommonUtil.getContext().sendBroadcast(notifyIntent);
                        // Deleting the row and setting isUpdate makes the next tick reload a list
                        // without this event, so it does not fire twice.
                        alarmDBManager.deleteAlarm(alarmEvent.getId());
                        isUpdate = true;
                    }
                    break;
            }
        }
    }

    /**
     * Clears isInit first and mContext last, because unregisterBroadCast still needs the context.
     */
    public void release() {
        isInit = false;
        if (alarmDBManager != null) {
            alarmDBManager.closeDB();
            alarmDBManager = null;
        }
        stopAlarmTask();
        unregisterBroadCast();
        mContext = null;
    }
}
