/*
 * Checks the phone music screen that the AI home opens when the speaker enters BT mode. The
 * speaker is linked in mode 3 and then set to mode 0, the change the home answers by opening this
 * screen. A row tap plays a phone song, next and pause drive the player, and the title and play
 * icon follow it. A change to mode 1 hands over to the SD screen.
 */
package com.vellenia.aimate.music;

import android.app.Activity;
import android.widget.TextView;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.usb.SdMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    /** The speaker turns to BT: the phone music screen opens, plays and steps the phone's songs, and hands over to SD. */
    @Test
    public void opensOnBtModeAndHandsOverToSd() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        // The speaker gets one file before the link is made.
        speaker.addFile(0, "a.mp3", 120000, null);
        speaker.setMode((byte) 3);
        Activity main = Phone.startConnected();
        // Three phone songs are supplied, and the returned player is the one the screen drives.
        JL_MediaPlayer player = Phone.phoneSongs(3);

        speaker.setMode((byte) 0);
        Activity music = Phone.open(main, 2000);
        assertTrue(music instanceof MusicActivity);
        // Lays the screen out so the list rows exist to be tapped.
        Phone.layout(music);
        // Phone.tap finds the row by its exact text and returns true when it tapped one.
        assertTrue(Phone.tap(music.findViewById(R.id.local_music_rc), "Song 2  一  Artist 2"));
        AppHost.run(1000);
        assertTrue(player.isPlaying());
        assertEquals("Song 2", player.getCurrentPlayMusic().getTitle());
        assertTrue(music.findViewById(R.id.iv_music_play_Pause).isSelected());

        music.findViewById(R.id.iv_music_play_next).performClick();
        AppHost.run(1000);
        // Next moves from song 2 to song 3, and the title shows title and artist in the same form
        // as the rows.
        assertEquals("Song 3", player.getCurrentPlayMusic().getTitle());
        assertEquals("Song 3  一  Artist 3", ((TextView) music.findViewById(R.id.tv_music_title)).getText().toString());
        music.findViewById(R.id.iv_music_play_Pause).performClick();
        AppHost.run(500);
        assertFalse(player.isPlaying());
        assertFalse(music.findViewById(R.id.iv_music_play_Pause).isSelected());

        // Mode 1 ends the screen; after going back, the home opens the SD music screen.
        speaker.setMode((byte) 1);
        AppHost.run(1000);
        assertTrue(music.isFinishing());
        Phone.back(main, music);
        assertTrue(Phone.open(main, 1000) instanceof SdMusicActivity);
    }
}
