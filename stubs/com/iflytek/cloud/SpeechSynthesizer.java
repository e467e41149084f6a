/*
 * Stand-in for the iFlytek SDK's synthesis engine (no cloud, no sound output). The audio made for a
 * text is its UTF-8 bytes. Callbacks run on the main looper:
 *   startSpeaking:   onBufferProgress(100,..), onSpeakBegin, onSpeakProgress per CHUNK characters
 *                    (MS_PER_CHAR ms of "playback" each), onCompleted(null)
 *   synthesizeToUri: writes the audio to the path, onBufferProgress(100,..), onCompleted(null)
 *                    (or onCompleted(error 20010) if the file can't be written)
 * pauseSpeaking/resumeSpeaking -> onSpeakPaused/onSpeakResumed; stopSpeaking ends with no callback.
 * startSpeaking/synthesizeToUri return 0, or 20012 for an empty text; 21001 at init without a
 * SpeechUtility.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class SpeechSynthesizer extends SpeechEngine {

    private static final int CHUNK = 10;
    private static final int MS_PER_CHAR = 20;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static SpeechSynthesizer synthesizer;

    private Utterance current;
    private boolean paused;

    private SpeechSynthesizer() {
    }

    /** The engine is there at once; initListener hears on the main looper whether it is usable. */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        if (synthesizer == null) synthesizer = new SpeechSynthesizer();
        synthesizer.reportInit(initListener);
        return synthesizer;
    }

    public static synchronized SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        if (text == null || text.isEmpty()) return 20012;
        stopSpeaking();
        current = new Utterance(text, listener);
        main.post(current);
        return 0;
    }

    public synchronized int synthesizeToUri(final String text, final String path, final SynthesizerListener listener) {
        if (text == null || text.isEmpty()) return 20012;
        main.post(new Runnable() {
            @Override
            public void run() {
                SpeechError error = null;
                try (OutputStream out = new FileOutputStream(path)) {
                    out.write(text.getBytes(UTF_8));
                } catch (IOException e) {
                    error = new SpeechError(20010, "cannot write " + path + ": " + e.getMessage());
                }
                if (listener == null) return;
                if (error == null) listener.onBufferProgress(100, 0, text.length(), null);
                listener.onCompleted(error);
            }
        });
        return 0;
    }

    public synchronized void pauseSpeaking() {
        if (current == null || paused) return;
        paused = true;
        main.removeCallbacks(current);
        final SynthesizerListener l = current.listener;
        if (l != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onSpeakPaused();
                }
            });
        }
    }

    public synchronized void resumeSpeaking() {
        if (current == null || !paused) return;
        paused = false;
        final SynthesizerListener l = current.listener;
        if (l != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onSpeakResumed();
                }
            });
        }
        main.post(current);
    }

    public synchronized void stopSpeaking() {
        if (current != null) main.removeCallbacks(current);
        current = null;
        paused = false;
    }

    public boolean destroy() {
        stopSpeaking();
        synchronized (SpeechSynthesizer.class) {
            if (synthesizer == this) synthesizer = null;
        }
        return true;
    }

    /** One text being spoken; each run plays the next chunk. */
    private final class Utterance implements Runnable {

        private final String text;
        private final SynthesizerListener listener;
        private boolean begun;
        private int begin;
        private int pos;

        Utterance(String text, SynthesizerListener listener) {
            this.text = text;
            this.listener = listener;
        }

        @Override
        public void run() {
            synchronized (SpeechSynthesizer.this) {
                if (current != this || paused) return;
                int len = text.length();
                if (!begun) {
                    begun = true;
                    if (listener != null) {
                        listener.onBufferProgress(100, 0, len, null);
                        listener.onSpeakBegin();
                    }
                } else if (listener != null) {
                    listener.onSpeakProgress(pos * 100 / len, begin, pos);
                }
                if (pos >= len) {
                    current = null;
                    if (listener != null) listener.onCompleted(null);
                    return;
                }
                begin = pos;
                pos = Math.min(len, pos + CHUNK);
                if (pos < len && Character.isHighSurrogate(text.charAt(pos - 1))) pos++;
                main.postDelayed(this, (long) (pos - begin) * MS_PER_CHAR);
            }
        }
    }
}
