/*
 * Singleton TimerTask that checks the stored alarm list once a second and fires the first alarm
 * that is due. On creation it loads the list from AlarmDBManager and schedules itself on its own
 * Timer with no delay and a 1000 ms period. Each tick picks at most one alarm, broadcasts it with
 * the "com.jieli.aimate.alarm_handler" action, deletes it from the database and reloads the list.
 * Code that changes alarms in the database must call update, or the cached list stays stale. After
 * stopTimer the same instance stays in place and getInstance does not restart polling.
 */
package com.jieli.ai.deepbrain.tasks;

import android.content.Intent;
import android.os.Bundle;

import com.jieli.ai.deepbrain.bean.AlarmEvent;
import com.jieli.ai.deepbrain.database.AlarmDBManager;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyTimerTask extends TimerTask {
    private String tag = getClass().getSimpleName();
    /**
     * Volatile so that double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile MyTimerTask mInstance;
    private Timer mTimer;
    private AlarmDBManager alarmDBManager;
    private List<AlarmEvent> eventList;


    private MyTimerTask() {
        alarmDBManager = AlarmDBManager.getInstance(CommonUtil.getContext());
        eventList = alarmDBManager.queryAlarmList(Calendar.getInstance().getTimeInMillis(), 0);
        mTimer = new Timer();
        // Scheduling from the constructor starts the first tick at once on the timer thread,
        // before getInstance even returns.
        mTimer.schedule(this, 0, 1000);
    }

    public static MyTimerTask getInstance() {
        if (mInstance == null) {
            synchronized (MyTimerTask.class) {
                if (mInstance == null) {
                    mInstance = new MyTimerTask();
                }
            }
        }
        return mInstance;
    }

    /**
     * Cancels and drops the timer; a second call does nothing because mTimer is then null.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Replaces the cached list with a fresh query taken at the current time.
     */
    public synchronized void update() {
        eventList = alarmDBManager.queryAlarmList(Calendar.getInstance().getTimeInMillis(), 0);
    }

    @Override
    public void run() {
        AlarmEvent event = null;
        // Drops the milliseconds, e.g. 1700000000789 becomes 1700000000000. An alarm is due once
        // getDate() is not after this, so a tick that drifts past its second still fires it.
        long currentTime = Calendar.getInstance().getTimeInMillis()/1000*1000;
        // Entries are checked in the order the query returned them, and the first one due wins, so
        // several due alarms fire on successive ticks, one per second.
        if(eventList != null && eventList.size() >0){
            int index = 0;
            for (AlarmEvent item :eventList){
                Debug.i(tag,"eventList  index:"+index++ +"-->"+item.getDate()+"\t current time:"+currentTime);
                if(item.getDate() <= currentTime){
                        event = item;
                        break;
                    }
            }
        }

        if(event !=null){
            Debug.w("zzc","handler alarm event : "+ event.toString()+"\t current time:"+currentTime);
            Intent intent = new Intent("com.jieli.aimate.alarm_handler");
            Bundle bundle = new Bundle();
            bundle.putParcelable("alarm_event",event);
            bundle.putString("alarm_event_text",event.getEvent());
            intent.putExtra("alarm_data",bundle);
            CommonUtil.getContext().sendBroadcast(intent);
            // Deleting and then reloading stops the same alarm from matching again on the next
            // tick.
            alarmDBManager.deleteAlarm(event.getId());
            update();
        }
    }
}
