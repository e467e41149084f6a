/*
 * Checks that the AI home's conversation list stops reacting to the phone player once its screens
 * are closed. An observer counts onChanged calls on the list's adapter, and playing must raise the
 * count while the home is open. After close, a pause and replay must leave the count at zero.
 */
package com.vellenia.aimate.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;
import com.vellenia.aimate.music.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The AI home's conversation list. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecordListTest {

    /** Once the AI home is closed, the phone's player no longer drives its conversation list. */
    @Test
    public void closedHomeLetsGoOfTheList() throws Exception {
        ScreenStack screens = ScreenStack.home(1);
        RecyclerView list = screens.top().findViewById(R.id.speech_default_record);
        // A one-slot array lets the anonymous observer change the count while the variable stays
        // effectively final.
        final int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        JL_MediaPlayer player = Phone.phoneSongs(1);
        player.play(0);
        AppHost.run(1000);
        assertTrue(changes[0] > 0);

        screens.close();
        // The count is reset after close so only changes made after it are counted.
        changes[0] = 0;
        player.pause();
        player.play(0);
        AppHost.run(1000);
        assertEquals(0, changes[0]);
    }
}
