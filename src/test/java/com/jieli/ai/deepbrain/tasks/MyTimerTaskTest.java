/*
 * Drives the MyTimerTask singleton by hand rather than through its timer. The timer is stopped, an
 * alarm due on a whole second three seconds ahead is stored, and the test waits until a second
 * past that time before calling run twice. Exactly one broadcast is expected, with the alarm
 * action and the event text in the "alarm_data" bundle, and afterwards the store must be empty.
 */
package com.jieli.ai.deepbrain.tasks;

import android.app.Application;
import android.content.Intent;

import com.jieli.ai.deepbrain.bean.AlarmEvent;
import com.jieli.ai.deepbrain.database.AlarmDBManager;
import com.jieli.jlAI.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyTimerTaskTest {

    /** A tick that drifts past the alarm's second still fires it, once, and deletes it. */
    @Test
    public void aReminderWhoseSecondWasSkippedStillFiresOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtil.setMainContext(app);
        MyTimerTask task = MyTimerTask.getInstance();
        // With the timer stopped, the two explicit run calls are the only ticks, so the broadcast
        // count depends on them alone.
        task.stopTimer();
        // Rounds now down to a whole second, then adds 3 s; for example 12 345 678 ms becomes 12
        // 345 000 + 3000 = 12 348 000.
        long due = System.currentTimeMillis() / 1000 * 1000 + 3000;
        AlarmDBManager.getInstance(app).insertAlarm(new AlarmEvent().setDate(due).setEvent("吃药"));
        // The alarm is inserted before this call, and no tick happens until the due time is
        // already past.
        task.update();
        while (System.currentTimeMillis() < due + 1000) Thread.sleep(20);

        // The first run comes a full second after the due time, so it cannot land on the due
        // second itself; the second run must find nothing left to fire.
        task.run();
        task.run();
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.jieli.aimate.alarm_handler", sent.get(0).getAction());
        assertEquals("吃药", sent.get(0).getBundleExtra("alarm_data").getString("alarm_event_text"));
        // The alarm store answers null when no rows match, so null here means the fired alarm was
        // deleted.
        assertNull(AlarmDBManager.getInstance(app).queryAlarmList(0, 0));
    }
}
