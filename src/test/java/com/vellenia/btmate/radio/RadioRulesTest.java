/*
 * Tests the FM page against the simulated speaker. It covers scans and their cancel, the speaker
 * leaving FM during a scan, a dial that tunes only on release, and the volume bar. It also covers
 * the dial's value across band changes, in a comma-decimal locale, and during a fling stopped by
 * touch. Each case builds its screens with ScreenStack and reaches the page through RadioTest. The
 * After hook closes them so no screen outlives a case, and frames steps the dial's scroller with
 * looper time in between.
 */
package com.vellenia.btmate.radio;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The FM page's scans (cancel, scan back, the speaker leaving FM mid-scan), the dial that tunes
 * on release, and the volume bar; the dial on the tuned station, in the lower band, in a locale
 * with a decimal comma, and stopped by a touch while it flings.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioRulesTest {
    /**
     * Each case sets this and it is closed after the case; it stays null if a case fails before
     * creating it.
     */
    private ScreenStack screens;

    @After
    public void closeScreens() {
        if (screens != null) screens.close();
    }

    @Test
    public void cancelledScanKeepsTheStationAndLeavingFmEndsTheScan() throws Exception {
        screens = ScreenStack.home(2);
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        // Only two stations exist, 90.0 and 99.9, so every scan's target can be worked out from
        // the starting frequency.
        speaker.setFmStations(90.0f, 99.9f);
        Activity home = RadioTest.fmTab(screens);
        float before = speaker.getFmFrequency();

        RadioTest.press(screens, R.id.btn_radio_scan_forward);
        View dialog = screens.dialog("scandialog");
        assertNotNull(dialog);
        // Cancelling from the dialog must close it and leave the speaker on the frequency it had.
        ScreenStack.tap(dialog, home.getString(R.string.cancel));
        screens.run(1000);
        assertNull(screens.dialog("scandialog"));
        assertEquals(before, speaker.getFmFrequency(), 0.01f);

        RadioTest.press(screens, R.id.btn_radio_scan_back);
        screens.run(1000);
        assertNull(screens.dialog("scandialog"));
        // Scanning back from above 90.0 up to 99.9 lands on 90.0; for example, 95.0 gives 90.0.
        // From 90.0 or below, or from above 99.9, the expected station is 99.9. The readout shows
        // it with one decimal in the default locale.
        float found = before > 90.0f && before <= 99.9f ? 90.0f : 99.9f;
        assertEquals(found, speaker.getFmFrequency(), 0.01f);
        assertEquals(String.format("%.1f", found), ((TextView) home.findViewById(R.id.tv_cur_freq)).getText().toString());

        RadioTest.press(screens, R.id.ibtn_radio_scan);
        assertNotNull(screens.dialog("scandialog"));
        // Switching the speaker to mode 0 mid-scan must dismiss the scan dialog, and the speaker's
        // function must then read 0.
        speaker.setMode((byte) 0);
        screens.run(500);
        assertNull(screens.dialog("scandialog"));
        assertEquals(0, speaker.getFunction());
    }

    @Test
    public void dialTunesOnReleaseAndVolumeBar() throws Exception {
        screens = ScreenStack.home(2);
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        Activity home = RadioTest.fmTab(screens);
        TextView readout = home.findViewById(R.id.tv_cur_freq);
        float before = speaker.getFmFrequency();

        JL_ScrollRadioView dial = home.findViewById(R.id.freq_view);
        long t = SystemClock.uptimeMillis();
        float y = dial.getHeight() / 2f;
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Ten moves of 12 px at 100 ms steps drag the finger from x=300 to 180, and a last move at
        // 1.5 s holds it there.
        for (int i = 1; i <= 10; i++) {
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 300 - 12 * i, y, 0));
        }
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, 180, y, 0));
        screens.run(200);
        String dragged = readout.getText().toString();
        // While the finger is down the readout has moved, but the speaker has not been tuned.
        assertNotEquals(String.format("%.1f", before), dragged);
        assertEquals(before, speaker.getFmFrequency(), 0.01f);
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 180, y, 0));
        screens.run(500);
        // The frequency tuned on release must be the one shown before release, parsed back from
        // the readout.
        assertEquals(Float.parseFloat(dragged), speaker.getFmFrequency(), 0.01f);
        assertEquals(dragged, readout.getText().toString());

        SeekBar volume = home.findViewById(R.id.voice_seek_bar);
        assertEquals(speaker.getVolume(), volume.getProgress());
        // A tap at the right end of the track, inside its padding, must set both the speaker's
        // volume and the bar to 30.
        float x = volume.getWidth() - volume.getPaddingRight();
        t = SystemClock.uptimeMillis();
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, volume.getHeight() / 2f, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, volume.getHeight() / 2f, 0));
        screens.run(500);
        assertEquals(30, speaker.getVolume());
        assertEquals(30, volume.getProgress());
    }

    @Test
    public void dialFollowsTheStationAndTheTouch() throws Exception {
        screens = ScreenStack.home(2);
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        Activity home = RadioTest.fmTab(screens);
        TextView readout = home.findViewById(R.id.tv_cur_freq);
        JL_ScrollRadioView dial = home.findViewById(R.id.freq_view);
        // With band 0, one step up reads 87.6 on readout and dial; after band 1, both read 76.0.
        speaker.setFmBand(0);
        screens.run(500);
        RadioTest.press(screens, R.id.ibtn_add_freq);
        assertEquals("87.6", readout.getText().toString());
        assertEquals(87.6f, dial.getValue(), 0.001f);

        speaker.setFmBand(1);
        screens.run(500);
        assertEquals("76.0", readout.getText().toString());
        assertEquals(76.0f, dial.getValue(), 0.001f);

        Locale locale = Locale.getDefault();
        // Under a locale that writes decimals with a comma, the value sent on release must still
        // equal the dial's value. The old locale is restored in finally so later cases keep it.
        Locale.setDefault(Locale.GERMANY);
        try {
            long t = SystemClock.uptimeMillis();
            float y = dial.getHeight() / 2f;
            // A 200 px swipe in 40 ms starts a fling, and five frames let it run.
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, y, 0));
            frames(dial, 5);
            int flung = dial.getScrollX();
            t = SystemClock.uptimeMillis();
            // A new touch down while the dial flings must stop it, so ten more frames leave
            // scrollX where it was.
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
            frames(dial, 10);
            assertEquals(flung, dial.getScrollX());
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, y, 0));
            screens.run(500);
            assertEquals(dial.getValue(), speaker.getFmFrequency(), 0.01f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Frames as the display draws them: the dial moves on with its scroller between them. */
    private void frames(JL_ScrollRadioView dial, int count) {
        for (int i = 0; i < count; i++) {
            // computeScroll advances the scroller one step, then 16 ms, about one 60 Hz frame,
            // passes on the looper.
            dial.computeScroll();
            screens.run(16);
        }
    }
}
