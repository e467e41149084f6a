/*
 * Exercises the EQ tab of the BT box home with hand-made touches: dials get taps at the ends of
 * their arcs, bars get taps at their top or bottom, and presets, save and reset are clicked. After
 * each step the test waits for the simulated speaker. It then compares the speaker's volume, bass,
 * treble, mode and eight bands with what the dials and the bar tags show. EqRulesTest reuses the
 * helpers here.
 */
package com.vellenia.aimate.eq;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;
import com.vellenia.aimate.ui.widget.ArcSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The BT box's EQ tab: the three dials and the eight bands, presets, save and reset, each sent
 * to the speaker and shown as the speaker answers.
 */
@RunWith(RobolectricTestRunner.class)
public class EqTest {

    /** A finger put down and lifted at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        // Both events share one down time and the up comes 50 ms later; x and y are in the view's
        // own coordinates because the events go straight to that view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The bands as the eight bars show them. */
    static byte[] bars(Activity screen) {
        int[] ids = {R.id.seek_bar_1, R.id.seek_bar_2, R.id.seek_bar_3, R.id.seek_bar_4,
                R.id.seek_bar_5, R.id.seek_bar_6, R.id.seek_bar_7, R.id.seek_bar_8};
        byte[] values = new byte[8];
        // Each bar keeps its band value as an Integer tag; a bar without one makes the unboxing
        // throw.
        for (int i = 0; i < 8; i++) values[i] = (byte) (int) (Integer) screen.findViewById(ids[i]).getTag();
        return values;
    }

    /**
     * Copies the first eight EQ values into a new array, so the result is a snapshot that later
     * speaker changes do not alter; fewer than eight values would make the copy throw.
     */
    static byte[] speakerBands() {
        byte[] values = new byte[8];
        System.arraycopy(SimulatedSpeaker.getInstance().getEqValues(), 0, values, 0, 8);
        return values;
    }

    @Test
    public void dialsBandsPresetsSaveAndReset() throws Exception {
        ScreenStack screens = ScreenStack.home(2);
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        Activity home = screens.top();
        // Opens the EQ tab; the three dials must start at the speaker's values.
        home.findViewById(R.id.bar_eq).performClick();
        screens.run(500);
        ArcSeekBar volume = home.findViewById(R.id.arc_seek_bar);
        ArcSeekBar bass = home.findViewById(R.id.bass_seek_bar);
        ArcSeekBar treble = home.findViewById(R.id.tre_ble_seek_bar);
        assertEquals(speaker.getVolume(), volume.getProgress());
        assertEquals(speaker.getBass(), bass.getProgress());
        assertEquals(speaker.getTreble(), treble.getProgress());

        // right end of the arc: 210 of its 240 degrees; left end: 30
        tap(volume, volume.getWidth(), volume.getHeight() / 2f);
        // Bass is tapped at the right end like volume, treble at the left end; the speaker then
        // holds 26, 9 and 1.
        tap(bass, bass.getWidth(), bass.getHeight() / 2f);
        tap(treble, 0, treble.getHeight() / 2f);
        screens.run(500);
        assertEquals(26, speaker.getVolume());
        assertEquals(9, speaker.getBass());
        assertEquals(1, speaker.getTreble());
        assertEquals(26, volume.getProgress());
        assertEquals(9, bass.getProgress());
        assertEquals(1, treble.getProgress());

        // Switches to the bands view so the preset names can be clicked.
        home.findViewById(R.id.eq_text_view).performClick();
        home.findViewById(R.id.rock_tv).performClick();
        screens.run(500);
        // Rock is mode 2, and the bars show the curve the speaker holds.
        assertEquals(2, speaker.getEqMode());
        assertArrayEquals(speakerBands(), bars(home));

        VerticalRangeSeekBar band1 = home.findViewById(R.id.seek_bar_1);
        // A tap at the top of bar 1 gives band 1 the value 8 and switches the mode to custom (6),
        // with the other seven bands as listed below.
        tap(band1, band1.getWidth() / 2f, 0);
        screens.run(500);
        assertEquals(6, speaker.getEqMode());
        assertArrayEquals(new byte[]{8, 3, -1, -3, -1, 3, 5, 6}, speakerBands());
        assertArrayEquals(speakerBands(), bars(home));

        // Saving keeps the custom mode and the edited curve unchanged.
        home.findViewById(R.id.btn_eq_save).performClick();
        screens.run(500);
        assertEquals(6, speaker.getEqMode());
        assertArrayEquals(new byte[]{8, 3, -1, -3, -1, 3, 5, 6}, speakerBands());

        // Reset sets all eight bands to 0, both on the speaker and on the bars.
        home.findViewById(R.id.btn_eq_reset).performClick();
        screens.run(500);
        assertArrayEquals(new byte[8], speakerBands());
        assertArrayEquals(new byte[8], bars(home));
    }

    /** Save keeps the curve the bars show, here a preset's, as the custom one. */
    @Test
    public void saveKeepsTheShownCurve() throws Exception {
        ScreenStack screens = ScreenStack.home(2);
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        Activity home = screens.top();
        home.findViewById(R.id.bar_eq).performClick();
        screens.run(500);
        home.findViewById(R.id.eq_text_view).performClick();
        home.findViewById(R.id.rock_tv).performClick();
        screens.run(500);
        // The rock curve as the bars show it, taken before save.
        byte[] rock = bars(home);
        home.findViewById(R.id.btn_eq_save).performClick();
        screens.run(500);
        // After save the speaker is in custom mode and holds that curve.
        assertEquals(6, speaker.getEqMode());
        assertArrayEquals(rock, speakerBands());
    }
}
