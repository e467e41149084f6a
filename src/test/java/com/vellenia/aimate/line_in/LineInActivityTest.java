/*
 * Follows the line-in screen through mode changes of the simulated speaker. A mode change opens
 * the screen from the AI home. Its play button toggles the speaker's playback and shows it through
 * its selected state. A later mode change ends the screen, after which the home opens the screen
 * for the new mode.
 */
package com.vellenia.aimate.line_in;

import android.app.Activity;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.music.MusicActivity;
import com.vellenia.aimate.music.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LineInActivityTest {

    /** The speaker turns to line-in: the line-in screen opens, pauses and plays it, and hands over to BT music. */
    @Test
    public void opensOnLineInModeAndHandsOverToBtMusic() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        // Phone.startConnected returns the home with the speaker already linked.
        Activity main = Phone.startConnected();

        speaker.setMode((byte) 3);
        // Waits up to 2000 ms for the screen the home starts for mode 3.
        Activity lineIn = Phone.open(main, 2000);
        assertTrue(lineIn instanceof LineInActivity);
        AppHost.run(1000);
        // Selected means playing; the speaker plays on entering line-in.
        assertTrue(lineIn.findViewById(R.id.iv_music_play_Pause).isSelected());

        // Each click flips playback; 1000 ms lets the speaker answer and the icon follow.
        lineIn.findViewById(R.id.iv_music_play_Pause).performClick();
        AppHost.run(1000);
        assertFalse(speaker.isPlaying());
        assertFalse(lineIn.findViewById(R.id.iv_music_play_Pause).isSelected());
        lineIn.findViewById(R.id.iv_music_play_Pause).performClick();
        AppHost.run(1000);
        assertTrue(speaker.isPlaying());
        assertTrue(lineIn.findViewById(R.id.iv_music_play_Pause).isSelected());

        speaker.setMode((byte) 0);
        AppHost.run(1000);
        assertTrue(lineIn.isFinishing());
        // Phone.back returns to the home so it can open the next screen, here the phone music one
        // for mode 0.
        Phone.back(main, lineIn);
        assertTrue(Phone.open(main, 1000) instanceof MusicActivity);
    }
}
