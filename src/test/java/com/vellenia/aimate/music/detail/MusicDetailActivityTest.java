/*
 * Plays SD files of the simulated speaker in BT box mode. It checks that now playing shows the
 * speaker's state: title, length and the current lyric line. It also checks that play/pause, next,
 * play mode, a seek by touch and volume are sent back to the speaker. lyric reads LrcView's
 * private fields lines, currentLine and the line's text by reflection, so renaming any of them
 * breaks it.
 */
package com.vellenia.aimate.music.detail;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.music.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;

import me.wcy.lrcview.LrcView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicDetailActivityTest {

    /** BT box, a file of the speaker's SD card played from the music tab: now playing shows the song and lyrics and drives the speaker. */
    @Test
    public void drivesTheSpeakersMusic() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        // a.mp3 lasts 60000 ms, shown as 01:00, and has lyric lines at 0 s and 2 s. After the 3000
        // ms run below, the 2 s line is the current one.
        speaker.addFile(0, "a.mp3", 60000, "[00:00.00]first line\n[00:02.00]second line");
        speaker.addFile(0, "b.mp3", 60000, "[00:00.00]b line");
        Activity bt = Phone.toBtMate(Phone.startConnected());
        Phone.tap(bt.findViewById(R.id.bar_btmate_main), "音乐");
        Phone.layout(bt);
        Phone.tap(bt.findViewById(R.id.file_browse_contain), "SD");
        AppHost.run(1000);
        Phone.layout(bt);
        assertTrue(Phone.tap(bt.findViewById(R.id.file_browse_contain), "a.mp3"));
        AppHost.run(1000);
        bt.findViewById(R.id.ibtn_right_menu_music_more).performClick();
        Activity detail = Phone.open(bt, 500);
        Phone.layout(detail);
        AppHost.run(3000);
        assertEquals("a.mp3", text(detail, R.id.tv_music_title));
        assertEquals("01:00", text(detail, R.id.tv_music_end_position));
        assertEquals("second line", lyric(detail.findViewById(R.id.lrc_view)));
        assertTrue(detail.findViewById(R.id.iv_music_play_Pause).isSelected());

        detail.findViewById(R.id.iv_music_play_Pause).performClick();
        AppHost.run(1000);
        assertFalse(speaker.isPlaying());
        assertFalse(detail.findViewById(R.id.iv_music_play_Pause).isSelected());
        detail.findViewById(R.id.iv_music_play_next).performClick();
        AppHost.run(1000);
        assertEquals("b.mp3", text(detail, R.id.tv_music_title));
        assertEquals("b line", lyric(detail.findViewById(R.id.lrc_view)));

        // Only a change of mode is asserted, not which mode comes next.
        byte playMode = speaker.getPlayMode();
        detail.findViewById(R.id.iv_play_mode).performClick();
        AppHost.run(1000);
        assertNotEquals(playMode, speaker.getPlayMode());

        View seek = detail.findViewById(R.id.music_seek_bar);
        long now = SystemClock.uptimeMillis();
        // A tap at half the bar's width on the 60000 ms track seeks to about 30000 ms. The 2000 ms
        // of slack covers what plays during the run.
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, seek.getWidth() / 2f, 1, 0));
        AppHost.run(1000);
        assertTrue(Math.abs(speaker.getPositionMs() - 30000) <= 2000);

        SeekBar volume = detail.findViewById(R.id.voice_seek_bar);
        assertEquals(speaker.getVolume(), volume.getProgress());
        volume.setProgress(22);
        // onStopTrackingTouch is called by hand after setProgress, as at the end of a drag, and
        // the speaker's volume is checked only after that call.
        Shadows.shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        AppHost.run(1000);
        assertEquals(22, speaker.getVolume());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The lyric line LrcView highlights now. */
    static String lyric(LrcView view) throws Exception {
        Field lines = LrcView.class.getDeclaredField("lines");
        Field current = LrcView.class.getDeclaredField("currentLine");
        lines.setAccessible(true);
        current.setAccessible(true);
        // The current index is used directly on the lines list. Each item's private text field
        // holds the words of that line.
        Object line = ((List<?>) lines.get(view)).get(current.getInt(view));
        Field text = line.getClass().getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(line);
    }
}
