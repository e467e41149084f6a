package com.vellenia.aimate.alarm;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchAlarm {
    @Test
    public void explore() throws Exception {
        ScreenStack s = ScreenStack.home(1);
        Activity main = s.top();
        System.out.println("MAIN " + main);
        GridView grid = main.findViewById(R.id.skill_grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity list = s.follow();
        s.run(500);
        RecyclerView rv = list.findViewById(R.id.rc_alarm_list);
        System.out.println("rows " + rv.getAdapter().getItemCount() + " " + s.texts());
        list.findViewById(R.id.iv_alarm_list_right).performClick();
        Activity edit = s.follow();
        System.out.println("EDIT " + edit + s.texts());
        edit.findViewById(R.id.rl_alarm_name).performClick();
        s.run(100);
        View d = s.dialog("named_alarm");
        ((EditText) d.findViewById(R.id.et_alarm_named)).setText("起床");
        ScreenStack.tap(d, edit.getString(R.string.confirm));
        s.run(100);
        edit.findViewById(R.id.rl_alarm_repeat).performClick();
        s.run(100);
        d = s.dialog("named_alarm");
        ScreenStack.tap(d, edit.getString(R.string.alarm_repeat_weekday));
        ScreenStack.tap(d, edit.getString(R.string.confirm));
        s.run(100);
        System.out.println("EDIT2 " + s.texts());
        edit.findViewById(R.id.iv_alarm_edit_right).performClick();
        s.run(500);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " top " + s.top() + " alarms " + SimulatedSpeaker.getInstance().getAlarms());
        s.run(500);
        System.out.println("rows " + rv.getAdapter().getItemCount() + " " + s.texts());
        View sw = rv.getChildAt(0).findViewById(R.id.sw_default_alarm);
        sw.performClick();
        s.run(500);
        System.out.println("after switch alarms " + SimulatedSpeaker.getInstance().getAlarms());
        sw.performClick();
        s.run(500);
        List<Music> ms = new ArrayList<>();
        Music m = new Music(); m.setTitle("song"); m.setUrl("file:///sdcard/song.mp3"); ms.add(m);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///sdcard/song.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().setPhoneMusicList(ms);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().play(0);
        s.run(500);
        System.out.println("mode " + PlayControlImpl.getInstance().getMode() + " playing " + PlayControlImpl.getInstance().isPlay());
        SimulatedSpeaker.getInstance().ringAlarm(0);
        s.run(500);
        View ad = s.dialog("alarm_tag");
        System.out.println("alarm dialog " + ad + " playing " + PlayControlImpl.getInstance().isPlay());
        if (ad != null) {
            System.out.println(com.vellenia.aimate.AppHost.visibleTexts(ad));
            ScreenStack.tap(ad, list.getString(R.string.stop_alarm));
            s.run(500);
            System.out.println("ringing " + SimulatedSpeaker.getInstance().isAlarmRinging() + " shown " + s.dialog("alarm_tag") + " playing " + PlayControlImpl.getInstance().isPlay());
        }
        // edit & delete
        rv.getChildAt(0).performClick();
        edit = s.follow();
        System.out.println("EDIT3 " + s.texts());
        edit.findViewById(R.id.btn_del_alarm).performClick();
        s.run(500);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " top " + s.top() + " alarms " + SimulatedSpeaker.getInstance().getAlarms() + " rows " + rv.getAdapter().getItemCount());
    }
}
