/*
 * Sets the speaker to platform 2 and opens the alarm list from the home's settings bar. It saves a
 * new alarm with its defaults, rings that alarm from the speaker and stops it there. The alarm
 * dialog must show the name 闹钟 and close again, and no music may start.
 */
package com.vellenia.aimate.alarm;

import android.app.Activity;
import android.view.View;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * An alarm set from the BT box's settings (a speaker with no speech-AI platform) rings with no
 * music playing and is stopped on the speaker itself: the dialog goes away and no music starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    @Test
    public void alarmStoppedOnTheSpeakerClosesTheDialog() throws Exception {
        SimulatedSpeaker.getInstance().setPlatform(2);
        ScreenStack screens = ScreenStack.home(2);
        Activity home = screens.top();
        home.findViewById(R.id.bar_setting).performClick();
        screens.run(100);
        home.findViewById(R.id.tv_btmate_alarm).performClick();
        Activity list = screens.follow();
        list.findViewById(R.id.iv_alarm_list_right).performClick();
        // Saving the new edit screen unchanged stores an alarm with the default name 闹钟.
        screens.follow().findViewById(R.id.iv_alarm_edit_right).performClick();
        screens.run(1000);
        assertTrue(screens.texts().contains("闹钟"));

        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        // Rings the alarm at index 0, the one just saved on an otherwise empty speaker.
        speaker.ringAlarm(0);
        screens.run(500);
        View dialog = screens.dialog("alarm_tag");
        assertNotNull(dialog);
        // The dialog's text holds the name followed by a newline, so the match includes it.
        assertTrue(AppHost.visibleTexts(dialog).contains("闹钟\n"));

        speaker.stopAlarm();
        screens.run(500);
        assertNull(screens.dialog("alarm_tag"));
        assertFalse(JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying());
    }
}
