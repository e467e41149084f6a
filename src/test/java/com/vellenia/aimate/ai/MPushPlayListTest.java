/*
 * Checks that a play list pushed for the connected speaker reaches the phone's media player. It
 * starts the app and the speaker link, then pushes two tracks keyed by the speaker's licence. It
 * waits for the first track to play, then checks that both tracks are queued in push order with
 * their addresses.
 */
package com.vellenia.aimate.ai;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.standin.MPushCloud;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MPushPlayListTest {

    /** Job 4: the Deepbrain handler binds the device to MPush; a pushed play list plays in the phone player. */
    @Test
    public void aPushedPlayListPlaysOnThePhone() throws Exception {
        SpeakerTalk.launch();
        SpeakerTalk.connect();
        String user = SimulatedSpeaker.getInstance().getTargetInfo().getLicense();
        // waitFor repeats the push for up to ten seconds until pushPlayList returns 1, so the
        // first try right after connecting need not succeed.
        SpeakerTalk.waitFor(() -> MPushCloud.pushPlayList(user, "晚安曲", "http://www.deepbrain.ai/res/goodnight.mp3",
                "摇篮曲", "http://www.deepbrain.ai/res/lullaby.mp3") == 1, 10000);

        JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        SpeakerTalk.waitFor(() -> player.isPlaying() && "晚安曲".equals(player.getCurrentPlayMusic().getTitle()), 5000);
        assertEquals(2, player.getData().size());
        // Index 1 holds the second pushed track, which shows the list keeps push order.
        assertEquals("http://www.deepbrain.ai/res/lullaby.mp3", player.getData().get(1).getUrl());
    }
}
