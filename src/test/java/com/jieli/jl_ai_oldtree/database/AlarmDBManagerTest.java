/*
 * Checks AlarmDBManager on the Robolectric application context: alarms are inserted, queried by
 * date, updated, and deleted after the manager is closed and fetched again, so the rows must
 * survive in the database rather than in the instance. The assertions fix the query rules: start
 * 4000 and end 5000 return only the 4000 alarm, an end of 0 leaves the range open, and no match
 * yields null rather than an empty list.
 */
package com.jieli.jl_ai_oldtree.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.jieli.jl_ai_oldtree.bean.AlarmEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmDBManagerTest {

    @Test
    public void storesAlarmsInItsOwnFileAndKeepsThemAcrossAClose() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmDBManager db = AlarmDBManager.getInstance(context);
        db.insertAlarm(new AlarmEvent().setDate(5000).setEvent("起床"));
        db.insertAlarm(new AlarmEvent().setDate(4000).setEvent("喝水"));
        // A null alarm stores nothing; the one row left after a single delete shows that only two
        // were kept.
        db.insertAlarm(null);

        List<AlarmEvent> alarms = db.queryAlarmList(4000, 5000);
        assertEquals(1, alarms.size());
        assertEquals("喝水", alarms.get(0).getEvent());
        assertNull(db.queryAlarmList(5001, 0));
        db.updateAlarm(alarms.get(0).setDate(6000).setEvent("喝茶"));
        assertEquals("喝茶", db.queryAlarmList(5001, 0).get(0).getEvent());

        // not the table the Turing and Deepbrain stores share
        assertNull(com.jieli.JLTuringAi.database.AlarmDBManager.getInstance(context).queryAlarmList(0, 0));

        db.closeDB();
        db = AlarmDBManager.getInstance(context);
        db.deleteAlarm(alarms.get(0).getId());
        List<AlarmEvent> left = db.queryAlarmList(0, 0);
        assertEquals(1, left.size());
        assertEquals("起床", left.get(0).getEvent());
    }
}
