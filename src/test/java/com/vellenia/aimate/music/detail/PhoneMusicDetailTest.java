/*
 * Plays songs from the phone's own library through the BT box screen and checks that now playing
 * drives the phone's JL_MediaPlayer. It covers title and artist, next, play mode, seeking while
 * the bar is dragged, and pause.
 */
package com.vellenia.aimate.music.detail;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_PlayMode;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.music.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.vellenia.aimate.music.detail.MusicDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneMusicDetailTest {

    /** BT box in BT mode: now playing drives the phone's player, and dragging the bar seeks as it moves. */
    @Test
    public void drivesThePhonePlayer() throws Exception {
        Activity bt = Phone.toBtMate(Phone.startConnected());
        JL_MediaPlayer player = Phone.phoneSongs(3);
        Phone.layout(bt);
        // The row text is the title and artist joined by 一 with two spaces on each side, matching
        // the names phoneSongs gives.
        assertTrue(Phone.tap(bt.findViewById(R.id.viewpage_btmate_main), "Song 1  一  Artist 1"));
        AppHost.run(1000);
        bt.findViewById(R.id.ibtn_right_menu_bt_more).performClick();
        Activity detail = Phone.open(bt, 500);
        Phone.layout(detail);
        AppHost.run(1000);
        assertEquals("Song 1", text(detail, R.id.tv_music_title));
        assertEquals("Artist 1", text(detail, R.id.tv_music_artist));
        assertTrue(detail.findViewById(R.id.iv_music_play_Pause).isSelected());

        detail.findViewById(R.id.iv_music_play_next).performClick();
        AppHost.run(1000);
        assertEquals("Song 2", player.getCurrentPlayMusic().getTitle());
        assertEquals("Song 2", text(detail, R.id.tv_music_title));
        detail.findViewById(R.id.iv_play_mode).performClick();
        // No loop run comes between click and assertion, so the mode must reach the player within
        // the click itself.
        assertEquals(JL_PlayMode.ONE_LOOP, player.getPlayMode());

        View seek = detail.findViewById(R.id.music_seek_bar);
        long now = SystemClock.uptimeMillis();
        // The drag starts at 0 and moves to half the bar without lifting. Songs last 180000 ms, so
        // the player must already sit within 5000 ms of 90000 ms.
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, seek.getWidth() / 2f, 1, 0));
        AppHost.run(100);
        assertTrue(Math.abs(player.getCurrentPosition() - 90000) <= 5000);

        detail.findViewById(R.id.iv_music_play_Pause).performClick();
        AppHost.run(500);
        assertFalse(player.isPlaying());
        assertFalse(detail.findViewById(R.id.iv_music_play_Pause).isSelected());
    }
}
