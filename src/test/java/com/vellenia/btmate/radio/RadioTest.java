/*
 * Checks the home screen's FM tab under Robolectric against the simulated speaker, asserting after
 * each step both what the speaker holds and what the screen shows. fmTab opens the tab, then the
 * one test scans, picks a preset, steps through channels and frequency and toggles play in
 * sequence, so each step starts from the state the previous one left. Every click is followed by a
 * run of the screen stack before anything is asserted.
 */
package com.vellenia.btmate.radio;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The BT box's FM tab: the speaker turns to FM, a full scan fills the presets, and the presets,
 * channel and frequency steps and play/pause reach the speaker and show what it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /** The preset texts and which of them is highlighted (by its text, "" when none). */
    static List<String> presets(Activity home, StringBuilder selected) {
        RecyclerView grid = home.findViewById(R.id.rc_radio_channle);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView item = grid.getChildAt(i).findViewById(R.id.tv_channel_value);
            texts.add(item.getText().toString());
            // Appends instead of replacing, so callers clear the builder first; two highlighted
            // items would join into one string and fail the equality check.
            if (item.isSelected()) selected.append(item.getText());
        }
        return texts;
    }

    static void press(ScreenStack screens, int id) {
        screens.top().findViewById(id).performClick();
        screens.run(300);
    }

    /**
     * Opens the FM tab and requires the speaker's function to read 4 afterwards, returning the
     * same home screen for the caller's lookups.
     */
    static Activity fmTab(ScreenStack screens) {
        Activity home = screens.top();
        home.findViewById(R.id.bar_fm).performClick();
        screens.run(1000);
        assertEquals(4, SimulatedSpeaker.getInstance().getFunction());
        return home;
    }

    @Test
    public void scanPresetsStepsAndPlayPause() throws Exception {
        ScreenStack screens = ScreenStack.home(2);
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        Activity home = fmTab(screens);
        TextView readout = home.findViewById(R.id.tv_cur_freq);
        assertEquals("87.5", readout.getText().toString());

        // The scan dialog is shown 100 in and gone 3000 later; the five stations found then fill
        // the grid in order, with 88.1 both highlighted and tuned.
        home.findViewById(R.id.ibtn_radio_scan).performClick();
        screens.run(100);
        assertNotNull(screens.dialog("scandialog"));
        screens.run(3000);
        assertNull(screens.dialog("scandialog"));
        StringBuilder selected = new StringBuilder();
        assertEquals(Arrays.asList("88.1", "91.5", "95.8", "101.7", "104.3"), presets(home, selected));
        assertEquals("88.1", selected.toString());
        assertEquals("88.1", readout.getText().toString());

        ((RecyclerView) home.findViewById(R.id.rc_radio_channle)).getChildAt(2).performClick();
        screens.run(500);
        // Child 2 is the third preset, 95.8; float frequencies are compared within 0.01.
        assertEquals(95.8f, speaker.getFmFrequency(), 0.01f);
        assertEquals("95.8", readout.getText().toString());
        selected.setLength(0);
        presets(home, selected);
        assertEquals("95.8", selected.toString());

        home.findViewById(R.id.ibtn_next_channle).performClick();
        screens.run(500);
        assertEquals("101.7", readout.getText().toString());
        // From 95.8, next gives 101.7 and two steps back give 91.5.
        press(screens, R.id.ibtn_last_channle);
        press(screens, R.id.ibtn_last_channle);
        assertEquals("91.5", readout.getText().toString());
        press(screens, R.id.ibtn_add_freq);
        press(screens, R.id.ibtn_add_freq);
        press(screens, R.id.ibtn_down_freq);
        // Two steps up and one down make one net step, 91.5 to 91.6, which is no preset, so
        // nothing stays highlighted.
        assertEquals(91.6f, speaker.getFmFrequency(), 0.01f);
        assertEquals("91.6", readout.getText().toString());
        selected.setLength(0);
        presets(home, selected);
        assertEquals("", selected.toString());

        // Each play/pause click toggles playback, and the button is selected only while playing.
        assertTrue(speaker.isPlaying());
        home.findViewById(R.id.ibtn_radio_play_or_pause).performClick();
        screens.run(500);
        assertFalse(speaker.isPlaying());
        assertFalse(home.findViewById(R.id.ibtn_radio_play_or_pause).isSelected());
        home.findViewById(R.id.ibtn_radio_play_or_pause).performClick();
        screens.run(500);
        assertTrue(speaker.isPlaying());
        assertTrue(home.findViewById(R.id.ibtn_radio_play_or_pause).isSelected());
    }
}
