/*
 * Tests the voice chat path with the simulated speaker. One test seeds eighteen saved lines and
 * holds a session that the NLU answers. It checks what is saved, what is spoken and what is
 * listed, with older lines paged in on pull. The other test checks that without a speech handler
 * nothing fails and no line is saved.
 */
package com.vellenia.aimate.ai;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenSteps;
import com.vellenia.aimate.bean.SpeechRecord;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.ui.adapter.DefaultSpeechRecordAdapter;
import com.vellenia.aimate.utils.RecordUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VoiceSessionTest {

    @After
    public void endLink() {
        // Resets the speaker after each test, so a link or platform set in one test does not reach
        // the next.
        ScreenSteps.freshSpeaker();
    }

    /** Job 1: speech -> recognised text -> NLU -> spoken reply; both lines saved and shown, older ones paged in on pull. */
    @Test
    public void aVoiceSessionIsAnsweredSavedAndShownWithOlderLinesPagedInOnPull() throws Exception {
        // The eighteen earlier lines alternate type 1 and 0 by i % 2 and fill indices 0 to 17. The
        // session's user and robot lines therefore land at 18 and 19.
        for (int i = 1; i <= 18; i++) {
            SpeechRecord earlier = new SpeechRecord();
            earlier.setType(i % 2);
            earlier.setText("第" + i + "句");
            RecordUtil.getInstance().addRecord(earlier);
        }
        Activity main = SpeakerTalk.launch();
        assertTrue(SpeakerTalk.connect() instanceof DeepbrainSpeechAiHandler);

        SpeakerTalk.say("你好", SpeakerTalk.robotSaid("你好，很高兴和你聊天"));
        // The reply must also be spoken on the speaker, not only saved.
        SpeakerTalk.waitFor(() -> SimulatedSpeaker.getInstance().isTtsStarted(), 3000);
        List<String> records = SpeakerTalk.records();
        assertEquals(Arrays.asList("0:你好", "1:你好，很高兴和你聊天"), records.subList(18, 20));

        RecyclerView list = main.findViewById(R.id.speech_default_record);
        SpeakerTalk.waitFor(() -> AppHost.visibleTexts(list).contains("你好，很高兴和你聊天"), 3000);
        DefaultSpeechRecordAdapter adapter = (DefaultSpeechRecordAdapter) list.getAdapter();
        // Only 17 of the 20 saved lines are shown at first; the older ones arrive as the list is
        // pulled to its top.
        assertEquals(17, adapter.getData().size());
        // Ten pulls, each with 200 ms of app time, page in the remaining three lines, so the
        // adapter ends up equal to all records, oldest first.
        for (int pulls = 0; pulls < 10; pulls++) {
            list.scrollToPosition(0);
            AppHost.run(200);
        }
        List<String> shown = new ArrayList<>();
        for (SpeechRecord record : adapter.getData()) shown.add(record.getType() + ":" + record.getText());
        assertEquals(records, shown);
    }

    /**
     * No speech handler, before any speaker or for one with no speech platform: setting up, a
     * cancel and the speaker's talk button fail nothing, and no line is saved.
     */
    @Test
    public void withoutASpeechHandlerTheSpeakerIsRefused() throws Exception {
        SpeakerTalk.launch();
        assertNull(BluetoothClient.getInstance().getDeviceInfo());
        AiManager.getInstance().init();
        AppHost.run(500);
        AiManager.getInstance().tryToCancelSpeech();
        assertNull(AiManager.getInstance().getSpeechAiHandler());

        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        // Platform 2 is a speaker with no speech platform, so connecting it builds no handler.
        speaker.setPlatform(2);
        BluetoothClient.getInstance().connectToDevice(speaker.getDevice());
        SpeakerTalk.waitFor(() -> BluetoothClient.getInstance().isConnected(), 5000);
        SpeakerTalk.idle(500);
        assertNull(AiManager.getInstance().getSpeechAiHandler());
        int lines = SpeakerTalk.records().size();
        // The speaker still accepts the session; what matters is that the record count below is
        // unchanged.
        assertTrue(speaker.startVoiceSession("你好".getBytes(StandardCharsets.UTF_8)));
        SpeakerTalk.idle(1000);
        assertTrue(speaker.stopVoiceSession(false));
        SpeakerTalk.idle(500);
        assertEquals(lines, SpeakerTalk.records().size());
    }
}
