/*
 * Tests the Old Tree speech AI end to end through SpeechAiManager, created in each test with a
 * device id and with the Recorder as listener. Speech is simulated with recording files whose
 * content is UTF-8 text: say writes the text to a temp file, starts ASR on the file's path and
 * waits for the next result, so each test reads as a dialogue. Answers are checked by instruction
 * code and object: music, playback commands, phone calls, device control, chat, reminders,
 * translation, TTS and navigation. The task classes are run on the test thread over
 * SpeechAiManager.mAnalysis, through the listener and errors adapters, each of which fails the
 * test on the unexpected branch.
 */
package com.jieli.jl_ai_oldtree;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Base64;

import com.jieli.jlAI.Recorder;
import com.jieli.jlAI.bean.JL_Album;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.NavigationBean;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.bean.TranslateResultBean;
import com.jieli.jlAI.interfaces.IDataListener;
import com.jieli.jl_ai_oldtree.bean.AlarmEvent;
import com.jieli.jl_ai_oldtree.bean.TtsResult;
import com.jieli.jl_ai_oldtree.database.AlarmDBManager;
import com.jieli.jl_ai_oldtree.task.GetOldTreeMusicList;
import com.jieli.jl_ai_oldtree.task.RequestMusicMsgList;
import com.jieli.jl_ai_oldtree.task.TtsSynthesizeTask;
import com.jieli.jl_ai_oldtree.util.AIActions;
import com.valdelix.talk.AnalysisResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The Old Tree speech AI as a caller uses it: its manager over the native analysis library. */
@RunWith(RobolectricTestRunner.class)
public class OldTreeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    private SpeechAiManager manager;

    @After
    public void release() {
        // Only tests that logged in have a manager, so the release is guarded.
        if (manager != null) manager.release();
    }

    private void login(String id) throws Exception {
        // The id acts as the login; the withoutLogin test passes an empty one.
        manager = new SpeechAiManager(app, id);
        manager.registerSpeechAiListener(recorder);
    }

    private static File recording(String text) throws Exception {
        File file = File.createTempFile("speech", ".pcm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds only the text, with no padding, and the recogniser is expected to
            // hear exactly that text.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Speaks the text (the ASR reads it from a recording) and waits for the answer. */
    private SpeechAiResult say(String text) throws Exception {
        // Counting results before starting makes awaitResult wait for this utterance's answer and
        // not return an earlier one.
        int before = recorder.results.size();
        manager.startAsr(recording(text).getPath());
        return recorder.awaitResult(before, 20000);
    }

    @Test
    public void musicAskedForBySpeechComesWithItsAlbumAndSongList() throws Exception {
        login("device-1");
        Recorder.await("login", 5000, () -> recorder.events.contains("asr 2"));
        SpeechAiResult result = say("我想听晴天");
        // The music answer carries a JL_Album as its object.
        assertEquals(31, result.getInstruction().getCode());
        List<JL_Music> album = ((JL_Album) result.getObject()).getMusicList();
        assertEquals(3, album.size());
        assertEquals("晴天 1", album.get(0).getTitle());
        // Each track's URL is expected to be built from its id.
        assertEquals("http://song.example/" + album.get(0).getId() + ".mp3", album.get(0).getUrl());

        List<List<JL_Music>> songs = new ArrayList<>();
        // run is called directly, so the listener has already been called by the next line.
        new RequestMusicMsgList(album, listener(songs)).run();
        assertEquals(1, songs.size());
        assertEquals("晴天 3", songs.get(0).get(2).getTitle());
        // The song list keeps the album's order and ids.
        assertEquals(album.get(2).getId(), songs.get(0).get(2).getId());
        assertTrue(songs.get(0).get(2).getUrl().endsWith(album.get(2).getId() + ".mp3"));

        // Asking for another song is expected to answer with the same album, and the track at
        // index 1 matches the album's second.
        JL_Music next = ((JL_Album) say("换一首").getObject()).getMusicList().get(1);
        assertEquals("晴天 2", next.getTitle());
        assertEquals(album.get(1).getId(), next.getId());
    }

    @Test
    public void musicListTaskReportsAnAlbumIdItCannotUse() throws Exception {
        login("device-1");
        List<String> failed = new ArrayList<>();
        // A null id, an empty id and an 11-digit id are each expected to be rejected with 60981.
        for (String id : new String[]{null, "", "12345678901"}) {
            AnalysisResult result = new AnalysisResult();
            result.albumId = id;
            new GetOldTreeMusicList(SpeechAiManager.mAnalysis, result, errors(failed)).run();
        }
        assertEquals("[60981, 60981, 60981]", failed.toString());
    }

    @Test
    public void streamedRecognitionCancelledAtOnceNeverBegins() throws Exception {
        login("device-1");
        Recorder.await("login", 5000, () -> recorder.events.contains("asr 2"));
        manager.startAsr("stream");
        manager.cancelAsr();
        long end = System.currentTimeMillis() + 2000;
        // The looper runs for 2 s, so a start still pending after the cancel would have reported
        // status 3 by the end of the wait.
        Recorder.await("the start delay", 3000, () -> System.currentTimeMillis() > end);
        assertFalse(recorder.events.toString(), recorder.events.contains("asr 3"));
    }

    @Test
    public void eachKindOfAnswerBecomesItsInstruction() throws Exception {
        login("device-1");
        // Each English command word is expected to map to its own instruction code.
        assertEquals(6, say("next").getInstruction().getCode());
        assertEquals(4, say("pause").getInstruction().getCode());
        assertEquals(0, say("play").getInstruction().getCode());
        assertEquals(19, say("VOLUME_UP").getInstruction().getCode());

        SpeechAiResult phone = say("打电话给张三");
        assertEquals(66, phone.getInstruction().getCode());
        assertEquals("张三", phone.getInstruction().getObject());

        SpeechAiResult device = say("打开台灯");
        // Device control gives no instruction; the raw AnalysisResult is the object, with the verb
        // and the device in intention parameters 1 and 2.
        assertNull(device.getInstruction());
        AnalysisResult control = (AnalysisResult) device.getObject();
        assertEquals("打开", control.getIntentionParam1());
        assertEquals("台灯", control.getIntentionParam2());

        SpeechAiResult chat = say("你叫什么名字");
        // Chat is expected to answer code 56 with the spoken text as its message.
        assertEquals(56, chat.getInstruction().getCode());
        assertEquals("你叫什么名字", chat.getMessage());
    }

    @Test
    public void reminderIsStoredAndFiredByTheAlarmTask() throws Exception {
        login("device-1");
        List<String> fired = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The event text is read from the bundle under the same keys the alarm task
                // writes.
                fired.add(intent.getBundleExtra(AIActions.KEY_ALARM_DATA).getString(AIActions.KEY_ALARM_EVENT_TEXT));
            }
        }, new IntentFilter(AIActions.ACTION_ALARM_TASK_NOTIFY));

        SpeechAiResult later = say("10分钟后提醒我喝水");
        assertEquals(54, later.getInstruction().getCode());
        long due = ((AlarmEvent) later.getObject()).getDate() - System.currentTimeMillis();
        // Allows time taken by recognition: for example, a date stored at 600000 ms ahead and read
        // 2 s later gives 598000, which lies in (540000, 600000].
        assertTrue(due > 9 * 60000 && due <= 10 * 60000);

        // An absolute time 20 s ahead, written with year, month, day, hour, minute and second
        // markers, so this reminder is the earliest one scheduled.
        String soon = new SimpleDateFormat("yyyy年M月d日H点m分s秒", Locale.CHINA).format(System.currentTimeMillis() + 20000);
        SpeechAiResult result = say(soon + "提醒我开会");
        assertEquals(54, result.getInstruction().getCode());
        assertTrue(result.getMessage(), result.getMessage().startsWith("好的，小杰将在") && result.getMessage().endsWith("提醒您,开会"));
        // Both the relative and the absolute reminder must be in the store.
        assertEquals(2, AlarmDBManager.getInstance(app).queryAlarmList(0, 0).size());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The shadow AlarmManager gives the earliest alarm, the one 20 s ahead; sending its
        // PendingIntent fires it right away.
        Shadows.shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Recorder.await("the reminder", 5000, () -> !fired.isEmpty());
        assertEquals("[开会]", fired.toString());
        // The fired reminder is deleted, and only the water reminder is left.
        assertEquals("喝水", AlarmDBManager.getInstance(app).queryAlarmList(0, 0).get(0).getEvent());
    }

    @Test
    public void withoutLoginEverythingSaidIsRefused() throws Exception {
        login("");
        // Without a login an error 17778 is reported at once, and again for anything said.
        assertEquals(17778, recorder.awaitError(0, 5000).getErrorCode());
        manager.startAsr(recording("你好").getPath());
        assertEquals(17778, recorder.awaitError(1, 20000).getErrorCode());
        assertTrue(recorder.results.isEmpty());
    }

    @Test
    public void ttsTaskGivesAUrlHoldingTheText() throws Exception {
        login("device-1");
        List<TtsResult> done = new ArrayList<>();
        // mAnalysis is the manager's static analysis object, usable once login has created it.
        new TtsSynthesizeTask(SpeechAiManager.mAnalysis, "早上好", "7", listener(done)).run();
        String url = done.get(0).getTtsUrl();
        assertEquals("7", done.get(0).getId());
        // The TTS URL holds Base64 after its first comma, and decoding it gives back the text.
        assertEquals("早上好", new String(Base64.decode(url.substring(url.indexOf(',') + 1), 0), StandardCharsets.UTF_8));

        List<String> failed = new ArrayList<>();
        // A null analysis is expected to fail; errors records the code, and the expected code is
        // 8, the same as the id passed.
        new TtsSynthesizeTask(null, "早上好", "8", errors(failed)).run();
        assertEquals("[8]", failed.toString());
    }

    @Test
    public void translatesAnAudioFileAndRefusesSilenceOrNoFile() throws Exception {
        login("device-1");
        manager.translate(recording("你好").getPath(), "zh", "en");
        SpeechAiResult result = recorder.awaitResult(0, 5000);
        assertEquals(68, result.getInstruction().getCode());
        // The translation answer carries a TranslateResultBean with the source text, the target
        // text and a data: URL.
        TranslateResultBean bean = (TranslateResultBean) result.getObject();
        assertEquals("你好", bean.getSource());
        assertEquals("(en) 你好", bean.getTarget());
        assertTrue(bean.getTargetUrl().startsWith("data:"));

        manager.translate(recording("").getPath(), "zh", "en");
        // A recording with no text is expected to fail with error 17780.
        assertEquals(17780, recorder.awaitError(0, 5000).getErrorCode());
        try {
            // A file that does not exist is expected to make translate throw at once, rather than
            // report an error to the listener.
            manager.translate(new File(app.getCacheDir(), "none.pcm").getPath(), "zh", "en");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void ttsSynthesizesToTheDefaultFileAndPausesAndResumes() throws Exception {
        // The default save path is under external storage, in a directory named after the
        // interfaces package.
        File saved = new File(Environment.getExternalStorageDirectory(), "com.jieli.jlAI.interfaces/syn.pcm");
        login("device-1");

        manager.synthesize("你好世界", "9");
        Recorder.await("synthesis", 5000, () -> recorder.events.contains("synth 8001 9"));
        // Status 8000 must also have been reported for id 9, along with 8001.
        assertTrue(recorder.events.contains("synth 8000 9"));
        assertEquals("你好世界", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // A long sentence, so the speech is still playing when pauseTts arrives.
        manager.speak("今天天气晴朗，适合出门散步，记得带上水杯和帽子。", "10");
        Recorder.await("speech start", 5000, () -> recorder.events.contains("speech 8233 10"));
        manager.pauseTts();
        long end = System.currentTimeMillis() + 2000;
        // For 2 s after the pause no end status may arrive.
        Recorder.await("a paused while", 3000, () -> System.currentTimeMillis() > end);
        assertFalse(recorder.events.contains("speech 8234 10"));
        manager.resumeTts();
        Recorder.await("speech end", 5000, () -> recorder.events.contains("speech 8234 10"));
        // speaking writes to no file
        assertEquals("你好世界", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void navigationByVoiceOnlyWhenEnabled() throws Exception {
        login("device-1");
        Recorder.await("login", 5000, () -> recorder.events.contains("asr 2"));
        // Navigation is off by default, so the phrase is expected to be answered as chat with code
        // 56.
        assertEquals(56, say("导航到北京的天安门").getInstruction().getCode());

        manager.setNaviEnable(true);
        SpeechAiResult go = say("导航到北京的天安门");
        assertEquals(80, go.getInstruction().getCode());
        NavigationBean bean = (NavigationBean) go.getObject();
        assertEquals(1, bean.getOp());
        // The city and the place are joined with a space.
        assertEquals("北京 天安门", bean.getTargetLocation());
        assertEquals("好的，导航到北京 天安门", go.getMessage());
        // Only the place is expected to be kept from this phrasing, without the words around it.
        assertEquals("上海", ((NavigationBean) say("我想去上海吧").getObject()).getTargetLocation());

        SpeechAiResult stop = say("停止导航");
        assertEquals(80, stop.getInstruction().getCode());
        // Op 0 is expected for stopping, where starting gave 1.
        assertEquals(0, ((NavigationBean) stop.getObject()).getOp());
        assertEquals("好的", stop.getMessage());
        // "导航" with no destination is expected to fall back to chat.
        assertEquals(56, say("导航").getInstruction().getCode());
    }

    /**
     * Adapter for calls expected to succeed: it collects each success and fails the test on any
     * error.
     */
    private static <T> IDataListener<T> listener(List<T> into) {
        return new IDataListener<T>() {
            @Override
            public void onSuccess(T t) {
                into.add(t);
            }

            @Override
            public void onError(int code, String msg) {
                fail(code + " " + msg);
            }
        };
    }

    /**
     * Adapter for calls expected to fail: it records each error code as a string and fails the
     * test on success.
     */
    private static <T> IDataListener<T> errors(List<String> into) {
        return new IDataListener<T>() {
            @Override
            public void onSuccess(T t) {
                fail();
            }

            @Override
            public void onError(int code, String msg) {
                into.add(String.valueOf(code));
            }
        };
    }
}
