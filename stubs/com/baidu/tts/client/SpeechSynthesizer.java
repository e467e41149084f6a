/*
 * Stand-in for the Baidu TTS SDK's SpeechSynthesizer (no cloud, no sound output). initTts needs a
 * context, an app id and an API key and secret (present; their values are not checked). The audio
 * made for a text is the text's UTF-8 bytes, in chunks of CHUNK characters. Utterances run one after
 * another on one worker thread, which calls the listener:
 *   speak:      onSynthesizeStart, onSynthesizeDataArrived..., onSynthesizeFinish, onSpeechStart,
 *               onSpeechProgressChanged... (MS_PER_CHAR ms of "playback" per character), onSpeechFinish
 *   synthesize: onSynthesizeStart, onSynthesizeDataArrived..., onSynthesizeFinish
 * pause/resume hold and continue playback; stop drops the current and queued utterances with no
 * finish event. onError codes: -400 not initialised, -300 empty text, -301 text over 1024 chars.
 */
package com.baidu.tts.client;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";

    private static final int CHUNK = 10;
    private static final int MS_PER_CHAR = 20;
    private static final int MAX_TEXT = 1024;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static SpeechSynthesizer instance;

    private Context context;
    private String appId;
    private String apiKey;
    private String secretKey;
    private volatile SpeechSynthesizerListener listener;
    private final Map<String, String> params = new HashMap<>();
    private boolean initialised;
    private ExecutorService worker;
    // bumped by stop(): utterances of an older generation end at their next step
    private int generation;
    private boolean paused;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public boolean auth(TtsMode mode) {
        return !isEmpty(appId) && !isEmpty(apiKey) && !isEmpty(secretKey);
    }

    /** 0 on success, -500 without context, -405 without app id, -1 without API key/secret. */
    public synchronized int initTts(TtsMode mode) {
        if (context == null) return -500;
        if (isEmpty(appId)) return -405;
        if (!auth(mode)) return -1;
        initialised = true;
        return 0;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int speak(String text, String utteranceId) {
        return enqueue(text, utteranceId, true);
    }

    public int synthesize(String text, String utteranceId) {
        return enqueue(text, utteranceId, false);
    }

    public synchronized int pause() {
        paused = true;
        return 0;
    }

    public synchronized int resume() {
        paused = false;
        notifyAll();
        return 0;
    }

    public synchronized int stop() {
        generation++;
        paused = false;
        notifyAll();
        return 0;
    }

    public void release() {
        synchronized (this) {
            stop();
            if (worker != null) worker.shutdown();
            worker = null;
            initialised = false;
        }
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) instance = null;
        }
    }

    private synchronized int enqueue(final String text, final String id, final boolean play) {
        final int error = !initialised ? -400 : isEmpty(text) ? -300 : text.length() > MAX_TEXT ? -301 : 0;
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "tts-engine");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        final int gen = generation;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerListener l = listener;
                if (l == null) return;
                if (error != 0) {
                    l.onError(id, new SpeechError(error, describe(error)));
                } else {
                    utter(l, gen, text, id, play);
                }
            }
        });
        return error;
    }

    private void utter(SpeechSynthesizerListener l, int gen, String text, String id, boolean play) {
        if (!current(gen)) return;
        l.onSynthesizeStart(id);
        for (int i = 0, end; i < text.length(); i = end) {
            end = chunkEnd(text, i);
            if (!current(gen)) return;
            l.onSynthesizeDataArrived(id, text.substring(i, end).getBytes(UTF_8), end);
        }
        l.onSynthesizeFinish(id);
        if (!play) return;
        l.onSpeechStart(id);
        for (int i = 0, end; i < text.length(); i = end) {
            end = chunkEnd(text, i);
            if (!playFor(gen, (end - i) * MS_PER_CHAR)) return;
            l.onSpeechProgressChanged(id, end);
        }
        l.onSpeechFinish(id);
    }

    private static int chunkEnd(String text, int i) {
        int end = Math.min(text.length(), i + CHUNK);
        if (end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) end++;
        return end;
    }

    private synchronized boolean current(int gen) {
        return gen == generation;
    }

    /** Waits ms of playback time, held while paused; false once stopped. */
    private synchronized boolean playFor(int gen, long ms) {
        long left = ms;
        while (gen == generation && (paused || left > 0)) {
            boolean wasPaused = paused;
            long t0 = System.currentTimeMillis();
            try {
                wait(wasPaused ? 0 : left);
            } catch (InterruptedException e) {
                return false;
            }
            if (!wasPaused) left -= System.currentTimeMillis() - t0;
        }
        return gen == generation;
    }

    private static String describe(int code) {
        switch (code) {
            case -400:
                return "TTS not initialised";
            case -300:
                return "text is empty";
            default:
                return "text is too long";
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
