/*
 * Checks that the Turing and Deepbrain AlarmDBManager classes share one alarm table. Rows inserted
 * through either manager appear in both, sorted by date, and queryAlarmList filters on a date
 * range. An update through Turing leaves Deepbrain's type column alone, and a delete followed by
 * closeDB and reopening keeps the remaining data.
 */
package com.jieli.JLTuringAi.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.jieli.JLTuringAi.bean.AlarmEvent;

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
    public void turingAndDeepbrainAlarmsLiveInOneTableThatEitherStoreCreated() {
        Context context = RuntimeEnvironment.getApplication();
        // Turing opens ai_mate.db first, so its schema is the one created
        AlarmDBManager turing = AlarmDBManager.getInstance(context);
        turing.insertAlarm(new AlarmEvent().setDate(2000).setEvent("开会"));
        com.jieli.ai.deepbrain.database.AlarmDBManager deepbrain = com.jieli.ai.deepbrain.database.AlarmDBManager.getInstance(context);
        deepbrain.insertAlarm(new com.jieli.ai.deepbrain.bean.AlarmEvent().setDate(1000).setEvent("吃药").setType("memo"));

        // Arguments 0 and 0 return every row, sorted by date ascending, so the Deepbrain row dated
        // 1000 comes before the Turing row dated 2000.
        List<AlarmEvent> alarms = turing.queryAlarmList(0, 0);
        assertEquals(2, alarms.size());
        assertEquals("吃药", alarms.get(0).getEvent());
        assertEquals("开会", alarms.get(1).getEvent());
        // Both rows sit on the bounds 1000 and 2000, yet only one is returned, so one bound of the
        // range is exclusive.
        assertEquals(1, turing.queryAlarmList(1000, 2000).size());
        // A range that matches nothing gives null, not an empty list; so does a start after the
        // end.
        assertNull(turing.queryAlarmList(2001, 0));
        assertNull(turing.queryAlarmList(2000, 1000));

        // a Turing update keeps the type Deepbrain gave the row
        turing.updateAlarm(alarms.get(0).setEvent("吃药两粒"));
        List<com.jieli.ai.deepbrain.bean.AlarmEvent> seen = deepbrain.queryAlarmList(0, 0);
        assertEquals("吃药两粒", seen.get(0).getEvent());
        assertEquals("memo", seen.get(0).getType());
        // The row inserted through Turing has no type.
        assertNull(seen.get(1).getType());

        deepbrain.deleteAlarm(alarms.get(1).getId());
        turing.closeDB();
        deepbrain.closeDB();
        // getInstance after closeDB reopens the database, and only the row dated 1000 is left.
        List<AlarmEvent> left = AlarmDBManager.getInstance(context).queryAlarmList(0, 0);
        assertEquals(1, left.size());
        assertEquals(1000, left.get(0).getDate());
    }
}
