/*
 * Drives the music tab of a connected phone with Robolectric, tapping views by their text. The
 * speaker simulation gets its files before the app starts, and the phone library gets three songs.
 * The '我的' page plays a phone song on the phone's player. The '设备' page then browses the speaker's
 * SD card, pages its file list, plays a file on the speaker and steps back up to the storage list.
 */
package com.vellenia.aimate.music;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicHubTest {

    /** The music tab: a phone song plays on the phone; a file in a folder of the speaker's SD card plays on the speaker. */
    @Test
    public void playsPhoneSongsAndBrowsesTheSpeaker() throws Exception {
        // Files go in before startConnected so the speaker holds them when the app connects:
        // twelve tracks inside Music and one file at the top of storage 0, which the hub shows as
        // SD.
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        for (int i = 1; i <= 12; i++) speaker.addFile(0, "Music/track" + i + ".mp3", 60000, null);
        speaker.addFile(0, "top.mp3", 60000, null);
        Activity main = Phone.startConnected();
        JL_MediaPlayer player = Phone.phoneSongs(3);
        main.findViewById(R.id.tab_main_music).performClick();

        Phone.tap(main.findViewById(R.id.top_center_view), "我的");
        // Layout follows each tab switch or list change, because rows are bound only once the
        // window has a size, and tap looks only at shown views.
        Phone.layout(main);
        assertTrue(Phone.tap(main.findViewById(R.id.local_music_rc), "Song 2  一  Artist 2"));
        AppHost.run(1000);
        assertTrue(player.isPlaying());
        assertEquals("Song 2", player.getCurrentPlayMusic().getTitle());

        Phone.tap(main.findViewById(R.id.top_center_view), "设备");
        Phone.layout(main);
        View page = main.findViewById(R.id.file_browse_contain);
        assertEquals(Arrays.asList("SD", "LineIn"), AppHost.visibleTexts(page));
        Phone.tap(page, "SD");
        AppHost.run(1000);
        Phone.layout(main);
        Phone.tap(page, "Music");
        AppHost.run(1000);
        Phone.layout(main);
        RecyclerView files = page.findViewById(R.id.rc_file_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) files.getAdapter();
        // Rows come in pages: 10 of the 12 files are listed first, and scrolling to the last row
        // fetches the other 2.
        assertEquals(10, adapter.getData().size());
        files.scrollToPosition(adapter.getItemCount() - 1);
        Phone.layout(main);
        AppHost.run(1000);
        assertEquals(12, adapter.getData().size());

        files.scrollToPosition(0);
        Phone.layout(main);
        assertTrue(Phone.tap(page, "track3.mp3"));
        AppHost.run(1000);
        assertEquals("track3.mp3", speaker.getCurrentTrackName());
        assertTrue(speaker.isPlaying());
        // Playing the file also starts another screen. It is opened and closed through its back
        // button so the hub is resumed before the row's selection is checked.
        Activity sd = Phone.open(main, 1000);
        sd.findViewById(R.id.back_image).performClick();
        Phone.back(main, sd);
        Phone.layout(main);
        View row = Phone.find(page, "track3.mp3");
        assertTrue(row.isSelected());

        // ll_device_current steps up one level: from Music to the card's top (Music, then
        // top.mp3), and on the second click to the storage list.
        page.findViewById(R.id.ll_device_current).performClick();
        AppHost.run(1000);
        Phone.layout(main);
        assertEquals(Arrays.asList("SD", "Music", "top.mp3"), AppHost.visibleTexts(page).subList(0, 3));
        page.findViewById(R.id.ll_device_current).performClick();
        AppHost.run(500);
        Phone.layout(main);
        assertEquals(Arrays.asList("SD", "LineIn"), AppHost.visibleTexts(page));
    }
}
