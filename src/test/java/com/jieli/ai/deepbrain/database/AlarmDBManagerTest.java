/*
 * Exercises the alarm store against its query rules. Events are inserted out of date order, and
 * the test expects queryAlarmList(start, end) to return rows with start <= date < end, sorted by
 * date. An end of 0 is expected to mean no upper bound, and a range that matches nothing is
 * expected to give null rather than an empty list. Update and delete act on the id read back from
 * a query. A second test sends a stored event through a Parcel before updating it.
 */
package com.jieli.ai.deepbrain.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import com.jieli.ai.deepbrain.bean.AlarmEvent;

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
    public void queriesAHalfOpenRangeSortedByDateAndUpdatesAndDeletesById() {
        AlarmDBManager db = new AlarmDBManager(RuntimeEnvironment.getApplication());
        db.insertAlarm(new AlarmEvent().setDate(3000).setEvent("sleep").setType("alarm"));
        db.insertAlarm(new AlarmEvent().setDate(1000).setEvent("eat").setType("remind"));
        db.insertAlarm(new AlarmEvent().setDate(2000).setEvent("run").setType("remind"));

        // Dates 1000 and 2000 fall inside [1000, 3000) but 3000 does not, so two rows come back in
        // date order even though they were inserted as 3000, 1000, 2000.
        List<AlarmEvent> range = db.queryAlarmList(1000, 3000);
        assertEquals(2, range.size());
        assertEquals("eat", range.get(0).getEvent());
        assertEquals("run", range.get(1).getEvent());
        // With end 0 nothing is cut off at the top, so all three rows from 1000 upward are
        // expected.
        assertEquals(3, db.queryAlarmList(1000, 0).size());
        // A start after the end matches no row, and the expected answer is null, so callers must
        // check for null before reading a size.
        assertNull(db.queryAlarmList(3000, 1000));

        // The queried object carries the id given at insert, which updateAlarm needs to find the
        // row.
        AlarmEvent run = range.get(1);
        db.updateAlarm(run.setEvent("walk"));
        db.deleteAlarm(range.get(0).getId());
        List<AlarmEvent> left = db.queryAlarmList(0, 0);
        assertEquals(2, left.size());
        // Once "eat" (1000) is deleted, "walk" (2000) sorts ahead of "sleep" (3000) and so sits at
        // index 0.
        assertEquals("walk", left.get(0).getEvent());
        db.closeDB();
    }

    /** An alarm handed on as a Parcelable keeps its type, so an update made from it keeps the stored type. */
    @Test
    public void anAlarmPassedThroughAParcelKeepsItsType() {
        AlarmDBManager db = new AlarmDBManager(RuntimeEnvironment.getApplication());
        db.insertAlarm(new AlarmEvent().setDate(1000).setEvent("eat").setType("remind"));
        Parcel parcel = Parcel.obtain();
        // The event is read back from the store first, so the parcel carries its stored id and
        // type.
        db.queryAlarmList(0, 0).get(0).writeToParcel(parcel, 0);
        // Rewinding to position 0 makes createFromParcel read from the start of what was just
        // written.
        parcel.setDataPosition(0);
        db.updateAlarm(AlarmEvent.CREATOR.createFromParcel(parcel).setEvent("eat more"));
        AlarmEvent stored = db.queryAlarmList(0, 0).get(0);
        assertEquals("eat more", stored.getEvent());
        assertEquals("remind", stored.getType());
        db.closeDB();
    }
}
