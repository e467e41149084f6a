/*
 * Reaches the EQ screen through the BT box home and the now-playing screen, then checks three
 * rules against the shared simulated speaker. The volume dial tracks the speaker. Choosing the
 * custom preset after another preset brings back the bands set by hand. A mode change ends the
 * screen. Each 500 ms wait lets the speaker answer.
 */
package com.vellenia.aimate.eq;

import android.app.Activity;

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;
import com.vellenia.aimate.music.detail.MusicDetailActivity;
import com.vellenia.aimate.ui.widget.ArcSeekBar;
import com.vellenia.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The EQ screen opened from the now-playing screen: the custom preset brings back the custom
 * bands, the dials follow the speaker's own knob, and the screen closes when the speaker turns
 * to FM (back to the BT home).
 */
@RunWith(RobolectricTestRunner.class)
public class EqRulesTest {

    @Test
    public void eqScreenFromNowPlaying() throws Exception {
        // Product type 2 opens the BT box home, which is the screen asserted on top at the end.
        ScreenStack screens = ScreenStack.home(2);
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        // The right icon of the home's top bar opens the now-playing screen.
        screens.top().findViewById(R.id.iv_btmate_common_rigth).performClick();
        Activity nowPlaying = screens.follow();
        assertTrue(nowPlaying instanceof MusicDetailActivity);
        ScreenStack.tap(nowPlaying.getWindow().getDecorView(), nowPlaying.getString(R.string.eq));
        Activity eq = screens.follow();
        assertTrue(eq instanceof EqActivity);
        screens.run(500);

        // The volume changes on the speaker side only; the dial must follow it.
        speaker.setVolume(7);
        screens.run(500);
        assertEquals(7, ((ArcSeekBar) eq.findViewById(R.id.arc_seek_bar)).getProgress());

        // Switches the panel to the bands view before band 8 is touched.
        eq.findViewById(R.id.eq_text_view).performClick();
        VerticalRangeSeekBar band8 = eq.findViewById(R.id.seek_bar_8);
        // A tap at the bottom of bar 8 sets its lowest value, which the speaker stores as -8 at
        // index 7.
        EqTest.tap(band8, band8.getWidth() / 2f, band8.getHeight());
        screens.run(500);
        // A snapshot of the custom curve, compared again after jazz (mode 3) and the return to
        // custom (mode 6).
        byte[] custom = EqTest.speakerBands();
        assertEquals(-8, custom[7]);
        eq.findViewById(R.id.jazz_tv).performClick();
        screens.run(500);
        assertEquals(3, speaker.getEqMode());
        eq.findViewById(R.id.user_tv).performClick();
        screens.run(500);
        assertEquals(6, speaker.getEqMode());
        assertArrayEquals(custom, EqTest.speakerBands());
        // Both the speaker's bands and the bars' tags must hold the restored curve.
        assertArrayEquals(custom, EqTest.bars(eq));

        // After mode 4 the EQ screen finishes and the BT home is on top again.
        speaker.setMode((byte) 4);
        screens.run(500);
        assertTrue(eq.isFinishing());
        assertTrue(screens.top() instanceof BtMateMainActivity);
    }
}
