/*
 * Drives the alarm manager from the AI home's skills grid against the simulated speaker. It also
 * holds the helpers openList, enterName and chooseRepeat, which AlarmRulesTest reuses. The test
 * adds a workday alarm named 起床 and switches it off and on. It then rings the alarm while a phone
 * track plays: the ring pauses the music and shows the alarm dialog. Stopping from that dialog
 * ends the ring on the speaker, and the music plays again.
 */
package com.vellenia.aimate.alarm;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The alarm manager from the AI home's skills grid: add an alarm, switch it off and on, and an
 * alarm ringing on the speaker while phone music plays.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /** Opens the alarm list from the skills grid of a connected AI home. */
    static Activity openList(ScreenStack screens) throws Exception {
        GridView grid = screens.top().findViewById(R.id.skill_grid_view);
        // The grid must hold exactly one skill, the alarm manager, so the click on position 0
        // opens it.
        assertEquals(Collections.singletonList(screens.top().getString(R.string.alarm_manager)), AppHost.visibleTexts(grid));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity list = screens.follow();
        // Gives the newly started list screen 500 ms of app time before it is returned.
        screens.run(500);
        return list;
    }

    /** Types a name into the name dialog of the edit screen and confirms it. */
    static void enterName(ScreenStack screens, String name) {
        // Works on whatever screen is on top, so the edit screen must already be open.
        screens.top().findViewById(R.id.rl_alarm_name).performClick();
        screens.run(100);
        View dialog = screens.dialog("named_alarm");
        ((EditText) dialog.findViewById(R.id.et_alarm_named)).setText(name);
        ScreenStack.tap(dialog, screens.top().getString(R.string.confirm));
        screens.run(100);
    }

    /** Ticks one of the repeat choices; returns the dialog shown then (the week dialog for custom). */
    static View chooseRepeat(ScreenStack screens, int choice) {
        screens.top().findViewById(R.id.rl_alarm_repeat).performClick();
        screens.run(100);
        // The repeat choices appear in a dialog under the same tag, named_alarm, as the name
        // dialog.
        View dialog = screens.dialog("named_alarm");
        ScreenStack.tap(dialog, screens.top().getString(choice));
        screens.run(100);
        // Fetched again after the tap. For custom it is the week dialog. For the other choices
        // callers tap confirm or cancel on the returned dialog.
        return screens.dialog("named_alarm");
    }

    @Test
    public void addSwitchOffAndStopARingingAlarm() throws Exception {
        ScreenStack screens = ScreenStack.home(1);
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        Activity list = openList(screens);
        RecyclerView rows = list.findViewById(R.id.rc_alarm_list);
        // Expects the speaker to hold no alarms yet.
        assertEquals(0, rows.getAdapter().getItemCount());

        list.findViewById(R.id.iv_alarm_list_right).performClick();
        screens.follow();
        enterName(screens, "起床");
        ScreenStack.tap(chooseRepeat(screens, R.string.alarm_repeat_weekday), list.getString(R.string.confirm));
        screens.run(100);
        assertTrue(screens.texts().containsAll(Arrays.asList("起床", "工作日")));
        screens.top().findViewById(R.id.iv_alarm_edit_right).performClick();
        screens.run(1000);

        assertEquals(list.getString(R.string.save_alarm_success), ShadowToast.getTextOfLatestToast());
        assertEquals(list, screens.top());
        assertEquals(1, speaker.getAlarms().size());
        String alarm = speaker.getAlarms().get(0);
        // Saved as index 0, the current time, repeat 62 for the workdays, switched on, and the
        // name.
        assertTrue(alarm, alarm.matches("0 \\d\\d:\\d\\d 62 true 起床"));
        // substring(2, 7) is the HH:mm part, for example "07:30" from "0 07:30 62 true 起床", which
        // the row must show.
        assertTrue(screens.texts().containsAll(Arrays.asList(alarm.substring(2, 7), "起床", "工作日")));

        // Each click on the row switch writes the new on flag to the speaker: first false, then
        // true again.
        rows.getChildAt(0).findViewById(R.id.sw_default_alarm).performClick();
        screens.run(1000);
        assertTrue(speaker.getAlarms().get(0).endsWith("62 false 起床"));
        rows.getChildAt(0).findViewById(R.id.sw_default_alarm).performClick();
        screens.run(1000);
        assertTrue(speaker.getAlarms().get(0).endsWith("62 true 起床"));

        JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        Music song = new Music();
        song.setTitle("song");
        song.setUrl("/sdcard/Music/song.mp3");
        // Gives the local file a length of 180 seconds so the shadow media player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getUrl()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        player.setPhoneMusicList(Collections.singletonList(song));
        player.play(0);
        screens.run(500);
        assertTrue(player.isPlaying());

        speaker.ringAlarm(0);
        screens.run(500);
        View dialog = screens.dialog("alarm_tag");
        assertNotNull(dialog);
        assertTrue(AppHost.visibleTexts(dialog).contains(list.getString(R.string.alarm_running)));
        assertTrue(AppHost.visibleTexts(dialog).contains("起床\n"));
        // Ringing pauses the phone's music and shows the alarm_tag dialog with the alarm's name.
        assertFalse(player.isPlaying());

        // Stopping from the phone ends the ring on the speaker, closes the dialog and lets the
        // paused music play again.
        ScreenStack.tap(dialog, list.getString(R.string.stop_alarm));
        screens.run(500);
        assertFalse(speaker.isAlarmRinging());
        assertNull(screens.dialog("alarm_tag"));
        assertTrue(player.isPlaying());
    }
}
