/*
 * Tests the iFlytek recogniser and synthesiser through a SpeechAiManager built over one
 * IflyTtsActionImpl, which the test keeps in order to poll isInit and call setParams. The Baidu
 * wake-up action is tested on its own. Audio given to the engines is UTF-8 text, and the tests
 * expect that same text back as the recognised words, the saved synthesis or the wake word, so
 * outcomes can be checked by content. Tests wait for the synthesiser's init and the recogniser's
 * status 2 before speaking, and release frees the manager after each test.
 */
package com.jieli.jlAI.impl.ifly;

import android.app.Application;

import com.jieli.jlAI.Recorder;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.impl.baidu.wakeup.BaiduWakeupConfig;
import com.jieli.jlAI.impl.baidu.wakeup.WakeupActionImpl;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jl_ai_oldtree.SpeechAiFactory;
import com.jieli.jl_ai_oldtree.SpeechAiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The iFlytek recogniser and synthesiser as the Old Tree factory pairs them, and the Baidu wake-up action. */
@RunWith(RobolectricTestRunner.class)
public class IflyAndWakeupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    private SpeechAiManager manager;
    /**
     * Kept alongside the manager so tests can poll its init state and change its parameters.
     */
    private IflyTtsActionImpl tts;

    @After
    public void release() {
        // Only tests that call start have a manager, so the release is guarded.
        if (manager != null) manager.release();
    }

    private void start() {
        // A fresh synthesiser per test, handed to the factory, so parameters set on it reach the
        // engine the manager uses.
        tts = new IflyTtsActionImpl();
        manager = new SpeechAiManager(app, "device-1", new SpeechAiFactory(app, tts));
        manager.registerSpeechAiListener(recorder);
    }

    /** 100 ms of 16 kHz 16-bit audio that carries the text. */
    private static byte[] audio(String text) {
        // The text's UTF-8 bytes are padded with zeros to at least 3200; for example six Chinese
        // characters are 18 bytes, giving 3200 bytes with the text at the front, while longer text
        // keeps its full length.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return Arrays.copyOf(bytes, Math.max(3200, bytes.length));
    }

    private static File file(String text) throws Exception {
        File file = File.createTempFile("audio", ".pcm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds only the text, with no padding, for recognition from a path.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void streamedSpeechIsRecognisedAnsweredAndSpoken() throws Exception {
        start();
        // Recognition starts only after both the synthesiser's init and the recogniser's status 2
        // have been seen.
        Recorder.await("engines and login", 5000, () -> tts.isInit() && recorder.events.contains("asr 2"));
        manager.startAsr("stream");
        manager.writeData(audio("你叫什么名字"));
        // Stopping ends the stream, so the recogniser can return what it heard.
        manager.stopAsr();
        SpeechAiResult result = recorder.awaitResult(0, 20000);
        assertTrue(recorder.events.contains("text 你叫什么名字"));
        assertEquals("你叫什么名字", result.getMessage());

        // The utterance id "3" is what ties the later speech status events to this call.
        manager.speak(result.getMessage(), "3");
        Recorder.await("speech end", 5000, () -> recorder.events.contains("speech 8234 3"));
        // The status 8233 event for id 3 must come before the 8234 event.
        assertTrue(recorder.events.indexOf("speech 8233 3") < recorder.events.indexOf("speech 8234 3"));
    }

    @Test
    public void recognitionErrorsAreReported() throws Exception {
        start();
        manager.startAsr("stream");
        // Starting recognition before the engines are ready is expected to fail at once with error
        // -1.
        assertEquals(-1, recorder.awaitError(0, 5000).getErrorCode());
        Recorder.await("engines", 5000, () -> tts.isInit() && recorder.events.contains("asr 2"));

        manager.startAsr("stream");
        // All-zero audio carries no text, and it is expected to end in error 1007.
        manager.writeData(new byte[3200]);
        manager.stopAsr();
        // Index 1, because the earlier -1 error is already in the list.
        assertEquals(1007, recorder.awaitError(1, 5000).getErrorCode());

        // A file path in place of "stream" makes the recogniser read the file, and its text is
        // expected to give instruction code 66.
        manager.startAsr(file("打电话给李四").getPath());
        assertEquals(66, recorder.awaitResult(0, 20000).getInstruction().getCode());
    }

    @Test
    public void aNewRecognitionHoldsOnlyItsOwnText() throws Exception {
        start();
        Recorder.await("engines and login", 5000, () -> tts.isInit() && recorder.events.contains("asr 2"));
        manager.startAsr("stream");
        // Three padded chunks are streamed one after another and recognised as one utterance.
        for (String word : new String[]{"你叫", "什么", "名字"}) manager.writeData(audio(word));
        manager.stopAsr();
        recorder.awaitResult(0, 20000);

        manager.startAsr(file("你好").getPath());
        // The second recognition must answer with its own text only, so nothing heard in the
        // streamed session may carry over.
        assertEquals("你好", recorder.awaitResult(1, 20000).getMessage());
    }

    @Test
    public void failedSynthesisIsReportedAsAnError() throws Exception {
        start();
        Config config = IFlyConfig.createDefaultConfig();
        // The save path is inside a directory the test never creates, so writing the synthesis
        // there is expected to fail with error 20010.
        config.setParam("synthesize_save_path", new File(app.getCacheDir(), "none/ifly.pcm").getPath());
        tts.setParams(config);
        // setParams happens after start, so the test waits for the engine to report init again
        // before synthesising.
        Recorder.await("engine", 5000, tts::isInit);

        manager.synthesize("晚安", "4");
        assertEquals(20010, recorder.awaitError(0, 5000).getErrorCode());
        // Empty text is expected to fail with its own error, 20012.
        manager.synthesize("", "5");
        assertEquals(20012, recorder.awaitError(1, 5000).getErrorCode());
        // The failed synthesis for id 4 must never also report status 8001.
        assertFalse(recorder.events.toString(), recorder.events.contains("synth 8001 4"));
    }

    @Test
    public void synthesizerWithoutCallbackOrAfterReleaseIgnoresCalls() throws Exception {
        CommonUtil.setMainContext(app);
        // Built with no manager, so no listener is set; speak, pause, resume and stop must then
        // run without throwing.
        IflyTtsActionImpl alone = new IflyTtsActionImpl();
        alone.init();
        Recorder.await("engine", 5000, alone::isInit);
        alone.speak("晚安", "1");
        long end = System.currentTimeMillis() + 300;
        // This is only a 300 ms pause, run through await so the looper keeps running while the
        // speech plays.
        Recorder.await("the speech", 3000, () -> System.currentTimeMillis() > end);
        alone.speak("", "2");

        alone.release();
        // After release the engine reports not initialised, and the calls that follow must return
        // quietly.
        assertFalse(alone.isInit());
        alone.speak("晚安", "3");
        alone.pauseTts();
        alone.resumeTts();
        alone.stopTts();
    }

    @Test
    public void synthesisGoesToTheConfiguredFileAndSpeechPausesAndFailsOnNoText() throws Exception {
        start();
        File saved = new File(app.getCacheDir(), "ifly.pcm");
        Config config = IFlyConfig.createDefaultConfig();
        config.setParam("synthesize_save_path", saved.getPath());
        tts.setParams(config);
        Recorder.await("engine", 5000, tts::isInit);

        manager.synthesize("晚安", "4");
        Recorder.await("synthesis", 5000, () -> recorder.events.contains("synth 8001 4"));
        // The saved file must hold exactly the text's UTF-8 bytes.
        assertEquals("晚安", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // A long sentence, so the speech is still playing when pauseTts arrives.
        manager.speak("今天天气晴朗，适合出门散步，记得带上水杯和帽子。", "6");
        Recorder.await("speech start", 5000, () -> recorder.events.contains("speech 8233 6"));
        manager.pauseTts();
        // For 1.5 s after the pause the looper keeps running, and no end status may arrive in that
        // time.
        long end = System.currentTimeMillis() + 1500;
        Recorder.await("a paused while", 3000, () -> System.currentTimeMillis() > end);
        assertFalse(recorder.events.contains("speech 8234 6"));
        manager.resumeTts();
        Recorder.await("speech end", 5000, () -> recorder.events.contains("speech 8234 6"));

        // Speaking empty text gives the same error code as synthesising empty text.
        manager.speak("", "7");
        assertEquals(20012, recorder.awaitError(0, 5000).getErrorCode());
    }

    @Test
    public void wakeupActionListensForTheWordUntilDisabled() throws Exception {
        // The wake-up action gets no listener here, so its progress is followed only through its
        // log lines, via logged.
        WakeupActionImpl wakeup = new WakeupActionImpl();
        wakeup.init();
        Config config = BaiduWakeupConfig.createDefaultConfig();
        // The wake-up audio is read from a file whose content is the wake word's text.
        config.setParam("infile", file("小杰小杰").getPath());
        wakeup.setParams(config);
        wakeup.enableWakeup();
        // Waits for a "wp.data" log line that carries the word.
        Recorder.await("the word", 5000, () -> logged("wp.data", "小杰小杰"));
        wakeup.disableWakeup();
        Recorder.await("wake-up stop", 5000, () -> logged("wp.exit", ""));

        // A file that is never created, so enabling is expected to log a "wp.error" naming it.
        config.setParam("infile", new File(app.getCacheDir(), "none.pcm").getPath());
        wakeup.setParams(config);
        wakeup.enableWakeup();
        Recorder.await("wake-up error", 5000, () -> logged("wp.error", "none.pcm"));
        // The failed session is cancelled before wake-up is enabled again.
        wakeup.cancel();

        // Enabling and then releasing at once must still end the engine thread.
        wakeup.enableWakeup();
        wakeup.release();
        // Passes once no live thread named "wp-engine" is left.
        Recorder.await("wake-up engine to end", 5000, () -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("wp-engine") && thread.isAlive()) return false;
            }
            return true;
        });
    }

    /** Whether the wake-up action was told of the event (it logs every event it gets). */
    private static boolean logged(String event, String detail) {
        // A match needs both substrings in one message under the WakeupActionImpl tag; an empty
        // detail matches any message that holds the event.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WakeupActionImpl")) {
            if (item.msg.contains(event) && item.msg.contains(detail)) return true;
        }
        return false;
    }
}
