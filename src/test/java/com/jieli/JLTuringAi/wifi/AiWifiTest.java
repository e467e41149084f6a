/*
 * Exercises SpeechAiManager end to end against local TuringSpeech, TuringOsApi and TuringIot
 * servers. A recording file is uploaded through startAsr and the answer arrives at the Recorder
 * listener; speak drives Android TextToSpeech, and the MQTTManager push channel reports its
 * connection and pushed tracks. Tests run in name order, and a_ must come first, since it is the
 * one that waits for the process-wide push channel to connect. Each test builds a fresh
 * SpeechAiManager through start, which also finishes TextToSpeech set-up by calling its init
 * listener by hand.
 */
package com.jieli.JLTuringAi.wifi;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.jieli.JLTuringAi.bean.AlarmEvent;
import com.jieli.JLTuringAi.iot.MQTTCallbcak;
import com.jieli.JLTuringAi.iot.MQTTManager;
import com.jieli.JLTuringAi.utils.TimeFormat;
import com.jieli.jlAI.Recorder;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import cloud.standin.TuringIot;
import cloud.standin.TuringOsApi;
import cloud.standin.TuringSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Turing AI-WiFi mode as a caller uses it: speech uploaded and answered, the answer spoken,
 * the device bound to the MQTT push channel. The push channel is one per process, so the job test
 * runs first and connects it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AiWifiTest {
    /**
     * A device id the servers accept; c_ shows that "AI123" is refused.
     */
    private static final String UID = "AI00000000000001";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the results, errors and events the manager reports, and lets the tests wait for new
     * ones.
     */
    private final Recorder recorder = new Recorder();
    private SpeechAiManager manager;

    @Before
    public void cloud() throws Exception {
        TuringSpeech.start();
        TuringOsApi.start();
        TuringIot.start();
        // the phone runs paho's MQTT service when the client binds it
        Intent intent = new Intent().setClassName(app, MqttService.class.getName());
        MqttService service = Robolectric.buildService(MqttService.class, intent).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MqttService.class), service.onBind(intent));
    }

    /**
     * Replaces the manager field, so a test that calls start twice talks only to the second
     * manager afterwards.
     */
    private void start(String uid) {
        manager = new SpeechAiManager(app, uid);
        manager.registerSpeechAiListener(recorder);
        // the phone's speech engine reports itself ready
        Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /**
     * The file holds the UTF-8 bytes of the text; the answers below echo that text back, as the
     * 你说的是 message shows.
     */
    private static String recording(String text) throws Exception {
        File file = File.createTempFile("speech", ".pcm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file.getPath();
    }

    /**
     * Counts the results first, so only an answer that arrives after this startAsr is returned; it
     * waits up to 20 s.
     */
    private SpeechAiResult say(String text) throws Exception {
        int before = recorder.results.size();
        manager.startAsr(recording(text));
        return recorder.awaitResult(before, 20000);
    }

    @Test
    public void a_speechIsAnsweredAndSpokenAndPushedTracksArrive() throws Exception {
        List<String> mqtt = new CopyOnWriteArrayList<>();
        start(UID);
        MQTTManager push = manager.getMqttManager();
        push.registerMQTTCallbcak(new MQTTCallbcak() {
            @Override
            public void onMQTTConnectSuccessed(String url) {
                mqtt.add("connected " + url);
            }

            @Override
            public void onMusicInfoChange(JL_Music music, boolean isplay) {
                mqtt.add(music.getTitle() + " " + isplay);
            }
        });

        SpeechAiResult result = say("今天星期几");
        assertEquals(56, result.getInstruction().getCode());
        assertEquals("你说的是“今天星期几”吗？", result.getMessage());
        manager.speak(result.getMessage(), "5");
        // Speaking with utterance id "5" must produce events 8233 and 8234 carrying that id; 8234
        // is awaited before 8233 is checked.
        Recorder.await("speech end", 5000, () -> recorder.events.contains("speech 8234 5"));
        assertTrue(recorder.events.contains("speech 8233 5"));
        assertEquals(result.getMessage(), Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        Recorder.await("mqtt", 10000, () -> !mqtt.isEmpty());
        assertEquals("connected " + push.getHomePage(), mqtt.get(0));
        assertTrue(push.getHomePage().contains("uid=" + UID));
        // playNext returns true even with nothing pushed; the sleep and the main-looper idle give
        // any stray callback a chance to appear, and the count must still be 1.
        assertTrue(push.playNext()); // nothing pushed yet, so no track to change to
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, mqtt.size());
        TuringIot.push(UID, "小星星", true);
        TuringIot.push(UID, "两只老虎", false);
        Recorder.await("pushed tracks", 10000, () -> mqtt.size() == 3);
        // Pushed tracks reach the callback in push order, each with its play flag.
        assertEquals("[小星星 true, 两只老虎 false]", mqtt.subList(1, 3).toString());
        assertTrue(push.playNext());
        Recorder.await("next track", 10000, () -> mqtt.size() == 4);
        assertEquals("小星星 true", mqtt.get(3));
        // Reporting a pause for 小星星 makes the server store a status whose play field is 2.
        assertTrue(push.playOrPause(1, "小星星", false));
        Recorder.await("status", 10000, () -> TuringIot.status(UID) != null);
        assertEquals(2, TuringIot.status(UID).getInt("play"));
    }

    @Test
    public void b_handlersTurnEachAnswerIntoItsInstruction() throws Exception {
        start(UID);
        SpeechAiResult song = say("我想听稻香");
        assertEquals(31, song.getInstruction().getCode());
        @SuppressWarnings("unchecked")
        List<JL_Music> songs = (List<JL_Music>) song.getObject();
        assertEquals("稻香", songs.get(0).getTitle());
        // The song answer carries at least two tracks, with the requested one first.
        assertTrue(songs.size() >= 2);
        assertEquals(4, say("暂停").getInstruction().getCode());
        assertEquals(6, say("下一首").getInstruction().getCode());
        assertEquals(19, say("声音大一点").getInstruction().getCode());

        SpeechAiResult dog = say("小狗怎么叫");
        assertEquals(62, dog.getInstruction().getCode());
        assertEquals("小狗的叫声是这样的", dog.getMessage());
        SpeechAiResult photo = say("帮我拍照");
        assertEquals(67, photo.getInstruction().getCode());
        assertEquals("我要帮我拍照", photo.getMessage());

        SpeechAiResult alarm = say("明天8点提醒我");
        assertEquals(54, alarm.getInstruction().getCode());
        assertTrue(alarm.getMessage().startsWith("图灵机器人已为您记录日程"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String due = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime()) + " 08:00:00";
        // For a run on the 10th, due is the 11th at 08:00:00, in the yyyy-MM-dd HH:mm:ss form that
        // formatYMDHMS is compared against.
        assertEquals(due, TimeFormat.formatYMDHMS(((AlarmEvent) alarm.getObject()).getDate()));
    }

    @Test
    public void c_badDeviceSilenceAndStaleTokenAreRefused() throws Exception {
        start("AI123");
        // With a refused device id the manager stays uninitialised, shows a toast, and startAsr
        // produces no events at all.
        assertFalse(manager.isInit());
        assertEquals("非法设备", ShadowToast.getTextOfLatestToast());
        manager.startAsr(recording("你好"));
        assertTrue(recorder.events.isEmpty());

        start(UID);
        manager.startAsr(recording(""));
        // An empty recording yields error 60979 with the message 语音解析失败, as the first error of
        // this test.
        assertEquals("语音解析失败", recorder.awaitError(0, 20000).getErrorMessage());
        assertEquals(60979, recorder.errors.get(0).getErrorCode());

        // A stale token is rejected and cleared to ""; the next request gets a new one, so the
        // following say succeeds and leaves a non-empty token.
        manager.getParameters().setToken("stale");
        manager.startAsr(recording("你好"));
        assertEquals("无效token", recorder.awaitError(1, 20000).getErrorMessage());
        assertEquals("", manager.getParameters().getToken());
        assertEquals(56, say("你好").getInstruction().getCode());
        assertFalse(manager.getParameters().getToken().isEmpty());
    }

    @Test
    public void d_aCancelledSpeechIsNotAnswered() throws Exception {
        start(UID);
        manager.startAsr(recording("今天星期几"));
        // Cancelled before its answer arrives, so the next say must receive its own answer, not
        // the cancelled one.
        manager.cancelAsr();
        assertEquals("你说的是“你好”吗？", say("你好").getMessage());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // After waiting and idling the main looper, only one result and no error have arrived, so
        // the cancelled request never reported anything.
        assertEquals(1, recorder.results.size());
        assertTrue(recorder.errors.isEmpty());
    }
}
