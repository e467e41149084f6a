package com.vellenia.aimate.music;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenSteps;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * What the music tests do as the user of the phone: start the app (with the speaker remembered
 * from an earlier connection), open the BT box home, tap views by their text.
 */
public final class Phone {
    private Phone() {
    }

    /** Starts the app on a phone where the AI box was chosen before; returns the AI home. */
    public static Activity start() throws Exception {
        Activity main = ScreenSteps.home();
        AppHost.run(1000);
        return main;
    }

    /** As start(), on a phone that connected to the simulated speaker before: the home comes up connected. */
    public static Activity startConnected() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("bt_device_addr", 0).edit()
                .putString("cache_addr", SimulatedSpeaker.getInstance().getBleAddress()).commit();
        Activity main = start();
        AppHost.run(2000);
        return main;
    }

    /** From the AI home: settings menu, product choice, BT box; then connects again (the choice drops the link). */
    public static Activity toBtMate(Activity main) throws Exception {
        main.findViewById(R.id.top_right_view).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = menu.getMenu().findItem(R.id.menu_main_product);
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        Activity select = AppHost.follow(main, 1000);
        select.findViewById(R.id.rbtn_bt_box).performClick();
        select.findViewById(R.id.btn_product_confirm).performClick();
        Activity btMate = AppHost.follow(select, 1000);
        AppHost.run(1000);
        BluetoothClient.getInstance().connectToDevice(SimulatedSpeaker.getInstance().getDevice());
        AppHost.run(3000);
        return btMate;
    }

    /** Puts n songs ("Song i" by "Artist i", 3 minutes each) in the phone's music library; returns the player. */
    public static JL_MediaPlayer phoneSongs(int n) {
        List<Music> songs = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            Music music = new Music();
            music.setId(i);
            music.setTitle("Song " + i);
            music.setArtist("Artist " + i);
            music.setDuration(180000);
            music.setUrl("/sdcard/Music/song" + i + ".mp3");
            music.setLocal(0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getUrl()), new ShadowMediaPlayer.MediaInfo(180000, 10));
            songs.add(music);
        }
        JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        player.setPhoneMusicList(songs);
        AppHost.run(100);
        return player;
    }

    /** Lays the window out at a phone's size, so lists bind their rows. */
    public static void layout(Activity activity) {
        View d = activity.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    /** The shown TextView with this text under root, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown view with this text (or its nearest clickable parent); false when none is shown. */
    public static boolean tap(View root, String text) {
        View v = find(root, text);
        if (v == null) return false;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v.performClick();
    }

    /**
     * Waits up to maxMillis for `from` to start another activity and opens it over `from`, which
     * is paused and stopped as the system does; null if none was started.
     */
    public static Activity open(Activity from, long maxMillis) throws Exception {
        for (long waited = 0; waited <= maxMillis; waited += 100) {
            if (Shadows.shadowOf(from).peekNextStartedActivity() != null) {
                if (!from.isFinishing()) {
                    new Instrumentation().callActivityOnPause(from);
                    new Instrumentation().callActivityOnStop(from);
                }
                return AppHost.follow(from, 0);
            }
            AppHost.run(100);
        }
        return null;
    }

    /** A screen started for a result has finished: the caller gets the result and comes back to the front. */
    public static void back(Activity caller, Activity finished) {
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        new Instrumentation().callActivityOnRestart(caller);
        new Instrumentation().callActivityOnStart(caller);
        new Instrumentation().callActivityOnResume(caller);
        AppHost.run(100);
    }

    /** The next activity `from` started, or null. */
    public static Intent started(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }
}
