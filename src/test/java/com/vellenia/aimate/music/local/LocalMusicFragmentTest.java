/*
 * Drives the app's music tab on a Robolectric phone through the Phone and AppHost helpers. One
 * case plays a phone song from the 我的 list with no speaker connected. The other checks that
 * closing the AI home unhooks its song list from later changes to the phone's songs. Each case
 * builds its own screens, then runs the main looper with AppHost.run so queued work lands before
 * the asserts.
 */
package com.vellenia.aimate.music.local;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;
import com.vellenia.aimate.music.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicFragmentTest {

    /** With no speaker connected the hub has no device page, and a phone song still plays when tapped. */
    @Test
    public void playsAPhoneSongWithoutASpeaker() throws Exception {
        Activity main = Phone.start();
        JL_MediaPlayer player = Phone.phoneSongs(2);
        main.findViewById(R.id.tab_main_music).performClick();
        // While no speaker is linked, the top switcher must not offer 设备; visibleTexts collects
        // the texts shown under the view.
        assertFalse(AppHost.visibleTexts(main.findViewById(R.id.top_center_view)).contains("设备"));
        Phone.tap(main.findViewById(R.id.top_center_view), "我的");
        Phone.layout(main);

        // The row text joins title and artist as the list renders them, and the tap must find and
        // hit that row. Picking the second song means a player that started on its first song
        // would fail the title check.
        assertTrue(Phone.tap(main.findViewById(R.id.local_music_rc), "Song 2  一  Artist 2"));
        AppHost.run(1000);
        assertTrue(player.isPlaying());
        assertEquals("Song 2", player.getCurrentPlayMusic().getTitle());
        assertTrue(Phone.find(main.findViewById(R.id.local_music_rc), "Song 2  一  Artist 2").isSelected());
    }

    /** Once the AI home is closed, a change of the phone's songs no longer reaches its music list. */
    @Test
    public void closedHomeNoLongerFollowsThePhoneSongs() throws Exception {
        ScreenStack screens = ScreenStack.home(1);
        Phone.phoneSongs(2);
        screens.top().findViewById(R.id.tab_main_music).performClick();
        RecyclerView list = screens.top().findViewById(R.id.local_music_rc);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list first holds the two phone songs. After close, a third song must leave the
        // adapter's data at two, which shows the closed home no longer listens.
        assertEquals(2, adapter.getData().size());
        screens.close();
        Phone.phoneSongs(3);
        assertEquals(2, adapter.getData().size());
    }
}
