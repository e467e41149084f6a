/*
 * Exercises the rules of the alarm screens against the simulated speaker. It covers the name
 * checks, custom and preset repeat days, editing the hour, deleting, the five-alarm limit and
 * cancelled dialogs. It also covers actions on alarms the speaker has already changed behind the
 * list. Each test starts with home(), which clears alarms left on the speaker, and the ScreenStack
 * is closed after each test. Saved alarms are checked through the speaker's text form: index,
 * HH:mm, a repeat number whose bits mark days, the on flag and the name.
 */
package com.vellenia.aimate.alarm;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.kyleduo.switchbutton.SwitchButton;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;
import com.vellenia.aimate.bluetooth.BluetoothClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the alarm screens: the name check, the repeat choices, editing and deleting, the
 * limit of five alarms, cancelled dialogs, and a switch or delete that the speaker refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    /**
     * Set by home(); it stays null only if a test fails before calling it.
     */
    private ScreenStack screens;

    @After
    public void closeScreens() {
        if (screens != null) screens.close();
    }

    /** The AI home, with no alarm left on the speaker by an earlier test. */
    private void home() throws Exception {
        // Opens the AI home first so the Bluetooth link is up before the speaker's alarms are
        // deleted.
        screens = ScreenStack.home(1);
        for (String alarm : SimulatedSpeaker.getInstance().getAlarms()) {
            AlarmBean bean = new AlarmBean();
            // The index is the first space-separated field of the speaker's alarm text, and it is
            // all that a delete needs.
            bean.setIndex(Byte.parseByte(alarm.split(" ")[0]));
            BluetoothClient.getInstance().delAlarm(AlarmBean.toAttrbean(bean, true), null);
        }
        // Re-reads the list so the app's copy matches the speaker, which is now empty.
        BluetoothClient.getInstance().readAlarmList(null);
        screens.run(500);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void nameMustBeGivenAndFitTwentyGbkBytes() throws Exception {
        home();
        Activity list = AlarmTest.openList(screens);
        list.findViewById(R.id.iv_alarm_list_right).performClick();
        Activity edit = screens.follow();
        edit.findViewById(R.id.rl_alarm_name).performClick();
        screens.run(100);
        View dialog = screens.dialog("named_alarm");
        EditText name = dialog.findViewById(R.id.et_alarm_named);

        // An empty name is refused with a toast, and the dialog stays open.
        name.setText("");
        ScreenStack.tap(dialog, edit.getString(R.string.confirm));
        screens.run(100);
        assertEquals(edit.getString(R.string.alarm_name_can_not_be_empty), toast());
        assertNotNull(screens.dialog("named_alarm"));

        // Twenty-one ASCII letters take 21 GBK bytes, one over twenty. The name is refused and the
        // shown name stays the default 闹钟.
        name.setText("abcdefghijklmnopqrstu");
        ScreenStack.tap(dialog, edit.getString(R.string.confirm));
        screens.run(100);
        assertEquals(edit.getString(R.string.alarm_name_length_too_long), toast());
        assertNotNull(screens.dialog("named_alarm"));
        assertTrue(screens.texts().contains("闹钟"));

        // Ten Chinese characters take two GBK bytes each, exactly twenty, so this name is
        // accepted.
        name.setText("一二三四五六七八九十");
        ScreenStack.tap(dialog, edit.getString(R.string.confirm));
        screens.run(100);
        assertNull(screens.dialog("named_alarm"));
        assertTrue(screens.texts().contains("一二三四五六七八九十"));
        edit.findViewById(R.id.iv_alarm_edit_right).performClick();
        screens.run(1000);
        // The name is the last space-separated field of the saved alarm.
        assertTrue(SimulatedSpeaker.getInstance().getAlarms().get(0).endsWith(" 一二三四五六七八九十"));
    }

    @Test
    public void customDaysEditAndDelete() throws Exception {
        home();
        Activity list = AlarmTest.openList(screens);
        list.findViewById(R.id.iv_alarm_list_right).performClick();
        Activity edit = screens.follow();
        // A new alarm offers no delete button, while an existing one does, as checked below.
        assertFalse(edit.findViewById(R.id.btn_del_alarm).isShown());
        View week = AlarmTest.chooseRepeat(screens, R.string.alarm_repeat_custom);
        ScreenStack.tap(week, edit.getString(R.string.monday));
        ScreenStack.tap(week, edit.getString(R.string.wednesday));
        ScreenStack.tap(week, edit.getString(R.string.confirm));
        screens.run(100);
        assertTrue(screens.texts().contains("周一 周三"));
        edit.findViewById(R.id.iv_alarm_edit_right).performClick();
        screens.run(1000);
        String saved = SimulatedSpeaker.getInstance().getAlarms().get(0);
        // Repeat 10 is 2 + 8, the Monday and Wednesday bits. This fits the workday value 62
        // elsewhere, which is bits 1 to 5.
        assertTrue(saved, saved.matches("0 \\d\\d:\\d\\d 10 true 闹钟"));
        assertTrue(screens.texts().contains("周一 周三"));

        RecyclerView rows = list.findViewById(R.id.rc_alarm_list);
        rows.getChildAt(0).performClick();
        edit = screens.follow();
        assertTrue(screens.texts().contains(edit.getString(R.string.alarm_delete)));
        ScreenStack.tap(AlarmTest.chooseRepeat(screens, R.string.alarm_repeat_everyday), edit.getString(R.string.confirm));
        // The hour is characters 2 and 3 of the saved text: in "0 07:30 10 true 闹钟" it is 07.
        int hour = Integer.parseInt(saved.substring(2, 4));
        View wheel = edit.findViewById(R.id.hour);
        long t = SystemClock.uptimeMillis();
        // The tap lands a fifth of the wheel's height below its centre, which the check below
        // expects to raise the hour by one.
        float y = wheel.getHeight() / 2f + wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        edit.findViewById(R.id.iv_alarm_edit_right).performClick();
        screens.run(1000);
        // For example, "0 07:30 10 true 闹钟" becomes "0 08:30 1 true 闹钟": the hour rises by one,
        // the minutes are kept and the repeat becomes everyday, 1. At 23 the expected hour stays
        // 23, hence Math.min.
        assertEquals(String.format("0 %02d:%s 1 true 闹钟", Math.min(23, hour + 1), saved.substring(5, 7)),
                SimulatedSpeaker.getInstance().getAlarms().get(0));
        assertTrue(screens.texts().contains("每天"));

        rows.getChildAt(0).performClick();
        edit = screens.follow();
        // The delete returns to the list with a success toast and leaves both the speaker and the
        // list empty.
        edit.findViewById(R.id.btn_del_alarm).performClick();
        screens.run(1000);
        assertEquals(edit.getString(R.string.alarm_delete_success), toast());
        assertEquals(list, screens.top());
        assertTrue(SimulatedSpeaker.getInstance().getAlarms().isEmpty());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void noSixthAlarm() throws Exception {
        home();
        // Five alarms are written straight to the speaker over Bluetooth, past the screens, to
        // reach the limit.
        for (int i = 0; i < 5; i++) {
            AlarmBean bean = new AlarmBean();
            bean.setIndex((byte) i);
            bean.setName("闹钟" + i);
            BluetoothClient.getInstance().addAndChangeAlarm(AlarmBean.toAttrbean(bean, false), null);
        }
        BluetoothClient.getInstance().readAlarmList(null);
        screens.run(500);
        Activity list = AlarmTest.openList(screens);
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.rc_alarm_list)).getAdapter().getItemCount());
        list.findViewById(R.id.iv_alarm_list_right).performClick();
        screens.run(500);
        assertEquals(list.getString(R.string.alarm_set_num_is_full), toast());
        // The add button refuses a sixth alarm: it shows a toast and starts no edit screen.
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void cancelledDialogsChangeNothing() throws Exception {
        home();
        Activity list = AlarmTest.openList(screens);
        list.findViewById(R.id.iv_alarm_list_right).performClick();
        Activity edit = screens.follow();
        edit.findViewById(R.id.rl_alarm_name).performClick();
        screens.run(100);
        View dialog = screens.dialog("named_alarm");
        ((EditText) dialog.findViewById(R.id.et_alarm_named)).setText("起床");
        // Cancel drops the typed 起床, and the name stays 闹钟, as the next check shows.
        ScreenStack.tap(dialog, edit.getString(R.string.cancel));
        screens.run(100);
        ScreenStack.tap(AlarmTest.chooseRepeat(screens, R.string.alarm_repeat_weekday), edit.getString(R.string.confirm));
        screens.run(100);
        assertTrue(screens.texts().containsAll(Arrays.asList("闹钟", "工作日")));

        // Cancelling the everyday choice keeps the workday repeat set before it.
        ScreenStack.tap(AlarmTest.chooseRepeat(screens, R.string.alarm_repeat_everyday), edit.getString(R.string.cancel));
        screens.run(100);
        AlarmTest.enterName(screens, "午睡");
        assertTrue(screens.texts().containsAll(Arrays.asList("午睡", "工作日")));
        edit.findViewById(R.id.iv_alarm_edit_right).performClick();
        screens.run(1000);
        String saved = SimulatedSpeaker.getInstance().getAlarms().get(0);
        // Repeat 62 shows the workday choice survived the cancelled everyday one, and the name is
        // the one confirmed afterwards.
        assertTrue(saved, saved.matches("0 \\d\\d:\\d\\d 62 true 午睡"));
    }

    /** An alarm sent by the phone straight to the speaker, past the screens. */
    private static void onSpeaker(int index, String name, boolean delete) {
        // The second argument of toAttrbean is true for a delete and false for an add or change; a
        // delete uses only the index.
        AlarmBean bean = new AlarmBean();
        bean.setIndex((byte) index);
        bean.setName(name);
        if (delete) BluetoothClient.getInstance().delAlarm(AlarmBean.toAttrbean(bean, true), null);
        else BluetoothClient.getInstance().addAndChangeAlarm(AlarmBean.toAttrbean(bean, false), null);
    }

    @Test
    public void refusedSwitchAndDeleteShowTheSpeakersAlarms() throws Exception {
        home();
        for (int i = 0; i < 5; i++) onSpeaker(i, "闹钟" + i, false);
        BluetoothClient.getInstance().readAlarmList(null);
        screens.run(500);
        Activity list = AlarmTest.openList(screens);
        RecyclerView rows = list.findViewById(R.id.rc_alarm_list);
        // Unseen by the list, the speaker drops alarm 0 and is filled up again with alarm 5.
        onSpeaker(0, null, true);
        // The list still shows 闹钟0 to 闹钟4, while the speaker now holds 闹钟1 to 闹钟5, five again.
        onSpeaker(5, "闹钟5", false);
        screens.run(500);

        // The first row still stands for 闹钟0, which the speaker no longer has. After the switch
        // the list must show the speaker's five alarms, with 闹钟1 first and still on.
        rows.getChildAt(0).findViewById(R.id.sw_default_alarm).performClick();
        screens.run(1000);
        assertEquals(5, SimulatedSpeaker.getInstance().getAlarms().size());
        assertTrue(screens.texts().containsAll(Arrays.asList("闹钟1", "闹钟5")));
        assertFalse(screens.texts().contains("闹钟0"));
        assertTrue(((SwitchButton) rows.getChildAt(0).findViewById(R.id.sw_default_alarm)).isChecked());

        rows.getChildAt(0).performClick();
        Activity edit = screens.follow();
        // Alarm 1 is removed behind the open edit screen. The delete below then fails with a
        // toast, and the edit screen stays on top.
        onSpeaker(1, null, true);
        screens.run(500);
        edit.findViewById(R.id.btn_del_alarm).performClick();
        screens.run(1000);
        assertEquals(edit.getString(R.string.alarm_delete_failed), toast());
        assertEquals(edit, screens.top());
    }
}
