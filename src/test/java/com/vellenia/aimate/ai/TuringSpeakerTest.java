package com.vellenia.aimate.ai;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import org.eclipse.paho.android.service.MqttService;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import cloud.standin.TuringIot;
import cloud.standin.TuringOsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A speaker on the Turing platform. Its licence is refused as the code refuses it: the toast
 * "非法设备" and, one second later, the app ends with an IllegalArgumentException. In that second the
 * speech handler is up: the music hub shows the Turing home page, and a track pushed over MQTT
 * plays, goes to the cloud's next track on "下一首", and its play state is reported back.
 * The simulated clock stands still while the network works, and runs on only at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class TuringSpeakerTest {
    private static final String DEVICE = "sim-0000-0001"; // the simulated speaker's licence

    @Test
    public void licenceRefusedWhilePushedTracksPlayUntilTheAppEnds() throws Exception {
        TuringOsApi.start();
        TuringIot.start();
        Application app = AppHost.preparePhone();
        bindMqttService(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = AppHost.follow(AppHost.launch(1), 5000);
        main.findViewById(R.id.tab_main_music).performClick();
        SimulatedSpeaker.getInstance().setPlatform(0);
        BluetoothClient.getInstance().connectToDevice(SimulatedSpeaker.getInstance().getDevice());
        for (int i = 0; i < 40 && AiManager.getInstance().getSpeechAiHandler() == null; i++) AppHost.run(50);

        TuringSpeechAiHandler handler = (TuringSpeechAiHandler) AiManager.getInstance().getSpeechAiHandler();
        assertEquals("非法设备", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("音乐库", "设备", "我的"), AppHost.visibleTexts(main.findViewById(R.id.top_center_view)));
        ViewPager pager = main.findViewById(R.id.music_view_pager);
        WebView home = ((CommonFragmentViewPageAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.mWebView);
        assertEquals(handler.getResHomePage(), shadowOf(home).getLastLoadedUrl());
        assertTrue(handler.getResHomePage().contains("uid=" + DEVICE));

        JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        waitFor(() -> {
            TuringIot.push(DEVICE, "小星星", true); // lost until the speaker has subscribed
            return pump(300, () -> player.isPlaying() && "小星星".equals(player.getCurrentPlayMusic().getTitle()));
        });
        TuringIot.push(DEVICE, "两只老虎", true);
        waitFor(() -> "两只老虎".equals(player.getCurrentPlayMusic().getTitle()) && isReported(1));
        assertEquals(TuringSpeechAiHandler.RES_TYPE_TURING, player.getCurrentPlayMusic().getLocal());

        SpeechAiResult next = new SpeechAiResult(1, 1, 200101, "播放下一曲");
        next.setInstruction(new Instruction(6));
        handler.handlerAiResult(next);
        waitFor(() -> "小星星".equals(player.getCurrentPlayMusic().getTitle()) && isReported(1));

        player.pause();
        waitFor(() -> isReported(2));

        try {
            AppHost.run(1000);
            fail("the refused licence must end the app");
        } catch (IllegalArgumentException e) {
            assertEquals("非法设备", e.getMessage());
        }
    }

    /** The cloud's last play state of the device is `play` for the track now in the player. */
    private static boolean isReported(int play) {
        JSONObject status = TuringIot.status(DEVICE);
        JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        return status != null && status.optInt("play") == play
                && status.optLong("mediaId") == player.getCurrentPlayMusic().getId();
    }

    /** Runs what is due on the main looper, without moving the simulated clock, for up to ms of real time. */
    private static boolean pump(long ms, Callable<Boolean> done) throws Exception {
        for (long t = 0; t < ms; t += 20) {
            AppHost.run(0);
            if (done.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (pump(200, done)) return;
        }
        fail("timed out");
    }

    /** The MQTT client binds to paho's service; Robolectric needs its binder. */
    static void bindMqttService(Application app) {
        Intent intent = new Intent().setClassName(app, MqttService.class.getName());
        Service service = Robolectric.buildService(MqttService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MqttService.class), service.onBind(intent));
    }
}
