package com.vellenia.aimate.music.device;

import android.app.Activity;
import android.view.View;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.music.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Leaving the storage list before the line-in answer (its own class: the app's singletons outlive a case). */
@RunWith(RobolectricTestRunner.class)
public class LineInLeaveTest {

    /** The user taps line-in, then SD before the speaker has answered: the late answer is taken without the list. */
    @Test
    public void lineInAnswerAfterLeavingTheListIsHarmless() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        speaker.addFile(0, "a.mp3", 60000, null);
        Activity main = Phone.startConnected();
        main.findViewById(R.id.tab_main_music).performClick();
        Phone.tap(main.findViewById(R.id.top_center_view), "设备");
        Phone.layout(main);
        View page = main.findViewById(R.id.file_browse_contain);
        assertTrue(Phone.tap(page, "LineIn"));
        assertTrue(Phone.tap(page, "SD"));
        AppHost.run(1000);
        assertEquals(3, speaker.getFunction());
    }
}
