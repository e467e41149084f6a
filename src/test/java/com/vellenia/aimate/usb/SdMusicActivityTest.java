/*
 * Checks the speaker's storage screens. When the simulated speaker turns to a storage mode, the
 * main screen opens the SD or USB music screen, which shows and steers the speaker's playback.
 * That screen closes when the speaker changes to another mode, and closes with a toast when its
 * own storage is removed. In these cases storage 0 shows up as SD and storage 1 as USB. Phone.open
 * follows the next screen started from main within the given time, and Phone.back returns from one
 * so the next can be opened.
 */
package com.vellenia.aimate.usb;

import android.app.Activity;
import android.widget.TextView;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.line_in.LineInActivity;
import com.vellenia.aimate.music.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdMusicActivityTest {

    /** The speaker turns to its SD card: the SD screen opens, drives the speaker, and hands over to line-in. */
    @Test
    public void opensOnSdModeAndHandsOverToLineIn() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        speaker.addFile(0, "a.mp3", 120000, null);
        speaker.addFile(0, "b.mp3", 120000, null);
        Activity main = Phone.startConnected();

        speaker.setMode((byte) 1);
        Activity sd = Phone.open(main, 2000);
        assertTrue(sd instanceof SdMusicActivity);
        // The extra time lets the screen load the track list and state from the speaker before
        // layout and the checks.
        AppHost.run(1500);
        Phone.layout(sd);
        assertEquals("SD", ((TextView) sd.findViewById(R.id.title_text)).getText().toString());
        assertTrue(AppHost.visibleTexts(sd.findViewById(R.id.file_browse_contain)).contains("SD"));
        assertEquals("a.mp3", ((TextView) sd.findViewById(R.id.tv_music_title)).getText().toString());
        // The play button is selected while the speaker plays, and the click below must clear
        // both.
        assertTrue(sd.findViewById(R.id.iv_music_play_Pause).isSelected());

        sd.findViewById(R.id.iv_music_play_Pause).performClick();
        AppHost.run(1000);
        assertFalse(speaker.isPlaying());
        assertFalse(sd.findViewById(R.id.iv_music_play_Pause).isSelected());
        sd.findViewById(R.id.iv_music_play_next).performClick();
        AppHost.run(1000);
        assertEquals("b.mp3", speaker.getCurrentTrackName());
        assertEquals("b.mp3", ((TextView) sd.findViewById(R.id.tv_music_title)).getText().toString());

        speaker.setMode((byte) 3);
        AppHost.run(1000);
        // The mode change alone finishes the SD screen, and main then starts the line-in screen.
        assertTrue(sd.isFinishing());
        Phone.back(main, sd);
        assertTrue(Phone.open(main, 1000) instanceof LineInActivity);
    }

    /** The card (or USB disk) is taken out of the speaker: its screen says so and closes. */
    @Test
    public void closesWhenItsStorageIsTakenOut() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        speaker.addFile(0, "a.mp3", 120000, null);
        Activity main = Phone.startConnected();
        speaker.setMode((byte) 1);
        Activity sd = Phone.open(main, 2000);
        AppHost.run(1500);
        speaker.removeStorage(0);
        AppHost.run(1000);
        // Only SD storage existed, so removing it must show this toast and finish the screen.
        assertEquals("SD card out", ShadowToast.getTextOfLatestToast());
        assertTrue(sd.isFinishing());

        Phone.back(main, sd);
        // The screen main opens after the SD one closes is kept only to be backed out of. After a
        // USB file is added and mode 1 is set, main must open the USB screen.
        Activity music = Phone.open(main, 1000);
        speaker.addFile(1, "c.mp3", 120000, null);
        speaker.setMode((byte) 1);
        AppHost.run(1000);
        Phone.back(main, music);
        Activity usb = Phone.open(main, 1000);
        assertEquals("USB", ((TextView) usb.findViewById(R.id.title_text)).getText().toString());
        AppHost.run(1500);
        speaker.removeStorage(1);
        AppHost.run(1000);
        assertEquals("USB device unplug", ShadowToast.getTextOfLatestToast());
        assertTrue(usb.isFinishing());
    }

    /** A card put in and taken out leaves the USB screen open; taking the disk out closes it. */
    @Test
    public void usbScreenFollowsTheDiskOnly() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        speaker.addFile(1, "c.mp3", 120000, null);
        Activity main = Phone.startConnected();
        speaker.setMode((byte) 1);
        Activity usb = Phone.open(main, 2000);
        assertEquals("USB", ((TextView) usb.findViewById(R.id.title_text)).getText().toString());
        AppHost.run(1500);
        // Adding a card and taking it out while the USB screen is open must not close it; only
        // removing storage 1 does.
        speaker.addFile(0, "a.mp3", 120000, null);
        AppHost.run(1000);
        speaker.removeStorage(0);
        AppHost.run(1000);
        assertFalse(usb.isFinishing());
        speaker.removeStorage(1);
        AppHost.run(1000);
        assertEquals("USB device unplug", ShadowToast.getTextOfLatestToast());
        assertTrue(usb.isFinishing());
    }
}
