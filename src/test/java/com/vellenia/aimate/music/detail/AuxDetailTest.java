/*
 * Opens the hub's line-in entry and checks the now playing screen it starts. The speaker and
 * PlayControlImpl must report the same mode, and the track-only controls must be hidden.
 * Play/pause must drive the speaker, and a mode change made on the speaker must close the screen.
 */
package com.vellenia.aimate.music.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.music.Phone;
import com.vellenia.aimate.playcontroller.PlayControlImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuxDetailTest {

    /** The hub's line-in entry turns the speaker to AUX and opens now playing without track controls; FM closes it. */
    @Test
    public void lineInEntryOpensAuxNowPlaying() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        Activity main = Phone.startConnected();
        main.findViewById(R.id.tab_main_music).performClick();
        Phone.tap(main.findViewById(R.id.top_center_view), "设备");
        Phone.layout(main);
        assertTrue(Phone.tap(main.findViewById(R.id.file_browse_contain), "LineIn"));
        AppHost.run(1000);
        assertEquals(3, speaker.getFunction());
        assertEquals(3, PlayControlImpl.getInstance().getMode());

        // The entry starts two activities in no fixed order. started() takes them off in turn, and
        // the one for MusicDetailActivity is kept.
        Intent first = Phone.started(main), second = Phone.started(main);
        Intent detailIntent = first.getComponent().getClassName().equals(MusicDetailActivity.class.getName()) ? first : second;
        assertEquals(MusicDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = AppHost.start(detailIntent);
        AppHost.run(1000);
        for (int id : new int[]{R.id.music_seek_bar, R.id.iv_play_mode, R.id.tv_music_title, R.id.iv_music_play_next, R.id.iv_music_play_prev}) {
            assertEquals(View.INVISIBLE, detail.findViewById(id).getVisibility());
        }
        // Selected means playing. The click below pauses the speaker and clears the selection.
        assertTrue(detail.findViewById(R.id.iv_music_play_Pause).isSelected());
        detail.findViewById(R.id.iv_music_play_Pause).performClick();
        AppHost.run(1000);
        assertFalse(speaker.isPlaying());
        assertFalse(detail.findViewById(R.id.iv_music_play_Pause).isSelected());

        // The mode is changed from the speaker's side, not through the screen.
        speaker.setMode((byte) 4);
        AppHost.run(1000);
        assertTrue(detail.isFinishing());
    }
}
