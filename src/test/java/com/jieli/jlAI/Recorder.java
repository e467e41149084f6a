/*
 * A SpeechAiListener that turns each callback it records into a short text event such as "asr 2"
 * or "speech 8233 3", and also keeps results and errors in lists of their own. All three lists are
 * CopyOnWriteArrayList because engine threads add to them while the test thread reads. Tests wait
 * with await, which runs the Robolectric main looper between checks so callbacks posted there can
 * arrive. awaitResult and awaitError wait for a list to grow past a count the caller gives, and
 * awaitHere adds the event log to a timeout message. Audio, volume, progress and the AsrResult
 * callbacks record nothing.
 */
package com.jieli.jlAI;

import com.jieli.jlAI.bean.AISpeechError;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.SpeechAiListener;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** A speech listener as the libraries' callers register one: keeps what it is told, in order. */
public class Recorder implements SpeechAiListener {
    /**
     * Tests search this list with contains and indexOf, so each format built below ("asr " +
     * status, "synth " + status + " " + id, ...) has to stay exactly as it is.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<SpeechAiResult> results = new CopyOnWriteArrayList<>();
    /**
     * ASR, wake-up and speech errors all go into this one list, so counts passed to awaitError
     * cover every source together.
     */
    public final List<AISpeechError> errors = new CopyOnWriteArrayList<>();

    /** Runs the main looper (and lets other threads work) until the condition holds; fails after maxMillis. */
    public static void await(String what, long maxMillis, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each wait, so one that already holds returns at once
        // without running the looper.
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean()) {
            // The assertion is reached only while the condition is false, so a timeout fails with
            // the given description.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Runs main-looper tasks due within the next 50 ms; the sleep that follows lets
            // background engine threads make progress.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Waits for the next result after the given count of results. */
    public SpeechAiResult awaitResult(int after, long maxMillis) throws InterruptedException {
        // after is the number of results already seen; for example after 0 waits until size > 0
        // and returns results.get(0), the first result.
        awaitHere("speech result " + (after + 1), maxMillis, () -> results.size() > after);
        return results.get(after);
    }

    public AISpeechError awaitError(int after, long maxMillis) throws InterruptedException {
        awaitHere("error " + (after + 1), maxMillis, () -> errors.size() > after);
        return errors.get(after);
    }

    /** As await, with what was heard so far in the failure. */
    public void awaitHere(String what, long maxMillis, BooleanSupplier done) throws InterruptedException {
        try {
            await(what, maxMillis, done);
        } catch (AssertionError e) {
            // The timeout message gets every event heard so far, which shows how far the engines
            // got.
            throw new AssertionError(e.getMessage() + ", heard " + events);
        }
    }

    @Override
    public void changeAsrStatus(int status) {
        events.add("asr " + status);
    }

    @Override
    public void onAsrResult(String asrText) {
        events.add("text " + asrText);
    }

    /**
     * Records nothing; recognised text is recorded through the String overload.
     */
    @Override
    public void onAsrResult(AsrResult asrResult) {
    }

    @Override
    public void onAsrFinishError(AISpeechError error) {
        events.add("asr error " + error.getErrorCode());
        errors.add(error);
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
    }

    @Override
    public void onAsrAudio(byte[] data, int offset, int length) {
    }

    @Override
    public void handlerNluResult(NluResult nluResult) {
        events.add("nlu");
    }

    @Override
    public void onSpeechAiResult(SpeechAiResult speechAiResult) {
        events.add("result");
        results.add(speechAiResult);
    }

    @Override
    public void onWakeUpSuccess(String word) {
        events.add("wake " + word);
    }

    @Override
    public void onWakeUpStop() {
        events.add("wake stop");
    }

    @Override
    public void onWakeUpError(AISpeechError error) {
        events.add("wake error " + error.getErrorCode());
        errors.add(error);
    }

    @Override
    public void onWakeUpAudio(byte[] data, int offset, int length) {
    }

    @Override
    public void onSynthesizeStatus(int status, String utteranceId) {
        events.add("synth " + status + " " + utteranceId);
    }

    @Override
    public void onSynthesizeProgress(String utteranceId, byte[] data, int progress) {
    }

    @Override
    public void onSpeechStatus(int status, String utteranceId) {
        events.add("speech " + status + " " + utteranceId);
    }

    @Override
    public void onSpeechProgress(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechError(String utteranceId, AISpeechError error) {
        events.add("speech error " + utteranceId + " " + error.getErrorCode());
        errors.add(error);
    }
}
