/*
 * Speaks phrases to the simulated speaker through SpeakerTalk and waits for each reply's effect:
 * the player's track and state, the speaker's volume, a reminder, a dialed number, an app launch,
 * a fallback answer and an unlicensed device. Each say call pairs a phrase with a condition on
 * what it should cause. At the end, one result is passed straight to the AI handler, bypassing
 * speech.
 */
package com.vellenia.aimate.ai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import static com.vellenia.aimate.ai.SpeakerTalk.robotSaid;
import static com.vellenia.aimate.ai.SpeakerTalk.say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {
    /**
     * Set in the test body before playing() is called, since playing() reads it without a null
     * check.
     */
    private JL_MediaPlayer player;

    /** Job 2: every instruction the Deepbrain handlers produce is carried out after the reply is spoken. */
    @Test
    public void eachInstructionIsCarriedOut() throws Exception {
        Activity main = SpeakerTalk.launch();
        SpeakerTalk.connect();
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();

        // The first request must start one track; the record list then offers an expand entry
        // listing the tracks.
        say("播放王力宏的歌", () -> player.isPlaying() && playing("龙的传人"));
        View list = main.findViewById(R.id.speech_default_record);
        SpeakerTalk.waitFor(() -> find(list, "展开") != null, 3000);
        // The expand entry is tapped, then the second listed track, which must start playing at
        // once.
        find(list, "展开").performClick();
        find(list, "2. 落叶归根").performClick();
        assertTrue(player.isPlaying() && playing("落叶归根"));

        // Volume is compared with the value read just before, so no starting volume is assumed.
        int volume = speaker.getVolume();
        say("声音大一点", () -> speaker.getVolume() > volume);
        int louder = speaker.getVolume();
        say("音量调小", () -> speaker.getVolume() < louder);

        // Pause is checked only after the reply plus 1500 ms idle, so the player may stop later
        // than the answer.
        say("暂停", SpeakerTalk.answered());
        SpeakerTalk.idle(1500);
        assertFalse(player.isPlaying());
        say("继续播放", () -> player.isPlaying());
        // Previous and next move between the two tracks that have played so far.
        say("上一首", () -> playing("龙的传人"));
        say("下一首", () -> playing("落叶归根"));

        // A 3 s reminder; its spoken alert is awaited for up to 6000 ms.
        say("3秒后提醒我吃药", robotSaid("义语已为您记录日程"));
        SpeakerTalk.waitFor(robotSaid("义语提醒你,该吃药了"), 6000);

        say("打电话给张三", () -> "13800138000".equals(speaker.getLastDialedNumber()));
        say("给王五打电话", robotSaid("拨打电话给王五失败"));
        // The failed call must leave the last dialed number unchanged.
        assertEquals("13800138000", speaker.getLastDialedNumber());

        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the lambda keeps it in a
        // one-slot array for the check that follows.
        say("打开计算器", () -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.example.calculator", started[0].getComponent().getPackageName());

        say("今天星期几", robotSaid("关于“今天星期几”，我还在学习呢"));

        // With the speaker's license revoked in DeepbrainNlp, a greeting must get the unauthorized
        // reply and not the usual answer record.
        cloud.standin.DeepbrainNlp.revoke(speaker.getTargetInfo().getLicense());
        say("你好", robotSaid("未授权设备"));
        assertFalse(SpeakerTalk.records().contains("1:你好，很高兴和你聊天"));

        // A song request answered with no tracks keeps the list that plays.
        SpeechAiResult noSongs = new SpeechAiResult(5, 1, 0);
        noSongs.setInstruction(new Instruction(31));
        noSongs.setObject(new ArrayList<>());
        // The handler is called directly; right after it returns, the track from before must still
        // be current.
        AiManager.getInstance().getSpeechAiHandler().handlerAiResult(noSongs);
        assertTrue(playing("落叶归根"));
    }

    private boolean playing(String title) {
        // Returns false when nothing is loaded, instead of failing on a null track.
        return player.getCurrentPlayMusic() != null && title.equals(player.getCurrentPlayMusic().getTitle());
    }

    private static View find(View view, String text) {
        // Skips hidden subtrees, then searches depth-first and returns the first TextView whose
        // text matches exactly.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
