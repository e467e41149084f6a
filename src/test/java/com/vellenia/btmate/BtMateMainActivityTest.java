/*
 * Drives the BT speaker product's main screen. Its bottom tabs are built from the connected
 * speaker's function mask, and its title, pager page and floating right menu follow the speaker's
 * mode. A play icon animates with playback, settings entries open other screens, and a double back
 * exits. btHome starts the app for this product, connect links the simulated speaker through the
 * settings page and returns, and small helpers read tab titles, the title text and view
 * visibility. The After hook resets the shared speaker between cases.
 */
package com.vellenia.btmate;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.ProductSelectActivity;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenSteps;
import com.vellenia.aimate.about.AboutActivity;
import com.vellenia.aimate.alarm.AlarmListActivity;
import com.vellenia.aimate.music.detail.MusicDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BtMateMainActivityTest {

    @After
    public void endLink() {
        ScreenSteps.freshSpeaker();
    }

    /** The app started with the BT speaker chosen. */
    private static Activity btHome() throws Exception {
        AppHost.preparePhone();
        // follow waits up to 5 s for the screen the launched one leads to and returns it.
        return AppHost.follow(AppHost.launch(2), 5000);
    }

    /** Connects through the settings page's connect entry and comes back. */
    private static void connect(Activity bt) throws Exception {
        // The settings tab is selected first because the connect entry sits on that page. The
        // connect screen is finished after the link so the checks run against bt again.
        selectTab(bt, R.id.bar_setting);
        ScreenSteps.tap(bt.findViewById(R.id.tv_btmate_connect));
        Activity connect = AppHost.follow(bt, 500);
        ScreenSteps.tapSpeaker(connect);
        connect.finish();
    }

    private static List<String> tabs(Activity bt) {
        BottomBar bar = bt.findViewById(R.id.bar_btmate_main);
        List<String> titles = new ArrayList<>();
        // Collects the tab titles in bar order, read from the BottomBar's direct children.
        for (int i = 0; i < bar.getChildCount(); i++) titles.add(((BottomBarTab) bar.getChildAt(i)).getTitle());
        return titles;
    }

    private static void selectTab(Activity bt, int tabId) {
        ((BottomBar) bt.findViewById(R.id.bar_btmate_main)).findViewById(tabId).performClick();
        // 100 ms of looper time lets the tab switch settle before anything is read.
        AppHost.run(100);
    }

    private static String title(Activity bt) {
        return ((TextView) bt.findViewById(R.id.tv_btmate_common_title)).getText().toString();
    }

    private static int shown(Activity bt, int id) {
        return bt.findViewById(id).getVisibility();
    }

    /** Job 11: tabs follow the speaker's functions; title, page and floating menu its mode; icon its play. */
    @Test
    public void tabsTitleMenuFollowTheSpeaker() throws Exception {
        Activity bt = btHome();
        // While unlinked, only the settings tab exists.
        assertEquals(Collections.singletonList(bt.getString(R.string.btmate_bar_setting)), tabs(bt));
        connect(bt);
        assertEquals(Arrays.asList("蓝牙", "音乐", "FM", "EQ", "设置"), tabs(bt));
        assertEquals(bt.getString(R.string.btmate_bar_bt), title(bt));
        assertEquals(View.VISIBLE, shown(bt, R.id.right_menu_view));
        assertEquals(View.VISIBLE, shown(bt, R.id.ll_right_menu_bt));

        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        // Mode 3 retitles the screen as music and swaps the menu's BT panel for the line-in one.
        speaker.setMode((byte) 3);
        AppHost.run(500);
        assertEquals(bt.getString(R.string.btmate_bar_music), title(bt));
        assertEquals(View.VISIBLE, shown(bt, R.id.ll_right_menu_linein));
        assertEquals(View.GONE, shown(bt, R.id.ll_right_menu_bt));

        speaker.setMode((byte) 4);
        AppHost.run(500);
        // Mode 4 moves the pager to its third page and hides the top bar.
        assertEquals(2, ((ViewPager) bt.findViewById(R.id.viewpage_btmate_main)).getCurrentItem());
        assertEquals(View.GONE, shown(bt, R.id.btmate_main_top));

        // A file must exist before mode 1 so the speaker has a track to play. The right icon's
        // animation then runs with playback, and the menu's center button stops both.
        speaker.addFile(0, "Music/song.mp3", 60000, null);
        speaker.setMode((byte) 1);
        AppHost.run(1000);
        assertEquals(bt.getString(R.string.btmate_bar_music), title(bt));
        assertEquals(View.VISIBLE, shown(bt, R.id.ll_right_menu_music));
        AnimationDrawable playing = (AnimationDrawable) ((ImageView) bt.findViewById(R.id.iv_btmate_common_rigth)).getDrawable();
        assertTrue(speaker.isPlaying() && playing.isRunning());
        ScreenSteps.tap(bt.findViewById(R.id.ibtn_right_menu_music_center));
        AppHost.run(500);
        assertFalse(speaker.isPlaying() || playing.isRunning());

        selectTab(bt, R.id.bar_setting);
        assertEquals(bt.getString(R.string.btmate_bar_setting), title(bt));
        // On the settings tab the right icon stays visible, and tapping it opens the music detail
        // screen.
        assertEquals(View.VISIBLE, shown(bt, R.id.iv_btmate_common_rigth));
        ScreenSteps.tap(bt.findViewById(R.id.iv_btmate_common_rigth));
        assertTrue(AppHost.follow(bt, 500) instanceof MusicDetailActivity);
    }

    /** Connected while the speaker plays from its SD card: the floating menu shows the music panel, whose buttons step the tracks. */
    @Test
    public void floatingMenuShowsTheModeFoundOnConnecting() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        speaker.addFile(0, "a.mp3", 60000, null);
        speaker.addFile(0, "b.mp3", 60000, null);
        // The mode is set before connecting, so the menu must take it from the state read on
        // connect rather than from a later mode change.
        speaker.setMode((byte) 1);
        Activity bt = btHome();
        connect(bt);
        AppHost.run(500);
        assertEquals(View.VISIBLE, shown(bt, R.id.ll_right_menu_music));
        assertEquals(View.GONE, shown(bt, R.id.ll_right_menu_bt));
        // next steps to b.mp3 and last steps back to a.mp3, both checked on the speaker.
        ScreenSteps.tap(bt.findViewById(R.id.ibtn_right_menu_music_next));
        AppHost.run(500);
        assertEquals("b.mp3", speaker.getCurrentTrackName());
        ScreenSteps.tap(bt.findViewById(R.id.ibtn_right_menu_music_last));
        AppHost.run(500);
        assertEquals("a.mp3", speaker.getCurrentTrackName());
    }

    /** The floating menu taken out of its window and put back, as a reused view is, still follows the mode. */
    @Test
    public void floatingMenuPutBackFollowsTheMode() throws Exception {
        Activity bt = btHome();
        connect(bt);
        View menu = bt.findViewById(R.id.right_menu_view);
        ViewGroup parent = (ViewGroup) menu.getParent();
        int at = parent.indexOfChild(menu);
        // Removing the menu and re-adding it at the same index takes it out of its window and
        // attaches it again, as happens to a recycled view.
        parent.removeView(menu);
        parent.addView(menu, at);
        SimulatedSpeaker.getInstance().setMode((byte) 3);
        AppHost.run(500);
        assertEquals(View.VISIBLE, shown(bt, R.id.ll_right_menu_linein));
        assertEquals(View.GONE, shown(bt, R.id.ll_right_menu_bt));
        // A second detach and attach ends the case. No assert follows it, so it only has to
        // complete without error.
        parent.removeView(menu);
        parent.addView(menu, at);
    }

    /** A speaker with only BT and line-in gets BT, EQ and settings tabs, and no alarm entry. */
    @Test
    public void tabsFilteredByFunctionMask() throws Exception {
        Activity bt = btHome();
        // The mask is set before connecting so the link reports it; per this case's description it
        // holds BT and line-in only.
        SimulatedSpeaker.getInstance().setFunctionMask(0x09);
        connect(bt);
        assertEquals(Arrays.asList("蓝牙", "EQ", "设置"), tabs(bt));
        selectTab(bt, R.id.bar_setting);
        assertEquals(View.GONE, shown(bt, R.id.tv_btmate_alarm));
    }

    /** The settings page opens connect, about, product choice (with a way back) and, with RTC, alarms. */
    @Test
    public void settingsEntriesOpenTheirScreens() throws Exception {
        Activity bt = btHome();
        // While unlinked, the alarm entry is hidden.
        assertEquals(View.GONE, shown(bt, R.id.tv_btmate_alarm));
        ScreenSteps.tap(bt.findViewById(R.id.tv_btmate_about));
        assertTrue(AppHost.follow(bt, 500) instanceof AboutActivity);
        ScreenSteps.tap(bt.findViewById(R.id.tv_btmate_product_chose));
        Activity product = AppHost.follow(bt, 500);
        assertTrue(product instanceof ProductSelectActivity);
        // Opened from the settings page, product choice shows its back button.
        assertEquals(View.VISIBLE, shown(product, R.id.iv_product_back));
        connect(bt);
        selectTab(bt, R.id.bar_setting);
        assertEquals(View.VISIBLE, shown(bt, R.id.tv_btmate_alarm));
        ScreenSteps.tap(bt.findViewById(R.id.tv_btmate_alarm));
        assertTrue(AppHost.follow(bt, 500) instanceof AlarmListActivity);
    }

    /** Back once warns and stays; back again at once closes the app (System.exit). */
    @Test
    public void doubleBackExits() throws Exception {
        Activity bt = btHome();
        bt.onBackPressed();
        assertEquals(bt.getString(R.string.double_tap_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(bt.isFinishing());
        // The first press only toasts and keeps the screen. exitStatusOf runs the second back
        // press and returns the status passed to System.exit, which must be 0.
        assertEquals(Integer.valueOf(0), ScreenSteps.exitStatusOf(bt::onBackPressed));
        assertTrue(bt.isFinishing());
    }
}
