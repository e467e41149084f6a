/*
 * Stand-in for the iFlytek SDK's dictation engine (no cloud, no microphone). The audio comes from
 * writeAudio ("audio_source" -1) or from the file "asr_source_path" (-2); the "recognised" text is
 * those bytes read as UTF-8. Callbacks run on the main looper: onBeginOfSpeech, then per write
 * onVolumeChanged and a partial onResult (isLast false, the text new since the last piece, sn 1, 2..
 * within the session); stopListening (or "vad_eos" ms without new audio) gives onEndOfSpeech and
 * the final onResult (isLast true, the text not yet given, the next sn). Errors:
 * 10118 no text heard (also after "vad_bos" ms with no audio), 20006 no audio input, 21001 no
 * SpeechUtility. Result JSON: {"sn":n,"ls":bool,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":word}]}]}.
 */
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class SpeechRecognizer extends SpeechEngine {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static SpeechRecognizer recognizer;

    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private RecognizerListener listener;
    private boolean listening;
    private int sn;
    private int sent;

    private final Runnable vadTimeout = new Runnable() {
        @Override
        public void run() {
            synchronized (SpeechRecognizer.this) {
                if (!listening) return;
                if (audio.size() > 0) {
                    stopListening();
                } else {
                    listening = false;
                    error(listener, 10118, "no speech before vad_bos");
                }
            }
        }
    };

    private SpeechRecognizer() {
    }

    /** The engine is there at once; initListener hears on the main looper whether it is usable. */
    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (recognizer == null) recognizer = new SpeechRecognizer();
        recognizer.reportInit(initListener);
        return recognizer;
    }

    public static synchronized SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    public synchronized int startListening(RecognizerListener l) {
        main.removeCallbacks(vadTimeout);
        listener = l;
        audio.reset();
        sn = 0;
        sent = 0;
        listening = false;
        String source = params.get("audio_source");
        byte[] file = null;
        if ("-2".equals(source)) {
            file = readFile(params.get("asr_source_path"));
            if (file == null) {
                error(l, 20006, "cannot read asr_source_path " + params.get("asr_source_path"));
                return 20006;
            }
        } else if (!"-1".equals(source)) {
            error(l, 20006, "no microphone: use audio_source -1 or -2");
            return 20006;
        }
        listening = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBeginOfSpeech();
            }
        });
        if (file != null) {
            writeAudio(file, 0, file.length);
            stopListening();
        } else {
            scheduleVad("vad_bos", 5000);
        }
        return 0;
    }

    /** Returns 0, or -1 when not listening. */
    public synchronized int writeAudio(byte[] data, int offset, int length) {
        if (!listening) return -1;
        audio.write(data, offset, length);
        final RecognizerListener l = listener;
        final byte[] chunk = new byte[length];
        System.arraycopy(data, offset, chunk, 0, length);
        final String text = textOf(audio.toByteArray());
        final String piece = text.substring(Math.min(sent, text.length()));
        sent = text.length();
        final int n = piece.isEmpty() ? sn : ++sn;
        post(new Runnable() {
            @Override
            public void run() {
                l.onVolumeChanged(volumeOf(chunk), chunk);
                if (!piece.isEmpty()) l.onResult(new RecognizerResult(resultJson(piece, n, false)), false);
            }
        });
        scheduleVad("vad_eos", 1800);
        return 0;
    }

    public synchronized void stopListening() {
        if (!listening) return;
        listening = false;
        main.removeCallbacks(vadTimeout);
        final RecognizerListener l = listener;
        final String text = textOf(audio.toByteArray());
        final String piece = text.substring(Math.min(sent, text.length()));
        final int n = ++sn;
        post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
            }
        });
        if (text.isEmpty()) {
            error(l, 10118, "no text in the audio");
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onResult(new RecognizerResult(resultJson(piece, n, true)), true);
                }
            });
        }
    }

    /** Ends the session with no further callbacks. */
    public synchronized void cancel() {
        listening = false;
        main.removeCallbacks(vadTimeout);
    }

    public boolean destroy() {
        cancel();
        synchronized (SpeechRecognizer.class) {
            if (recognizer == this) recognizer = null;
        }
        return true;
    }

    private void scheduleVad(String key, int defaultMs) {
        main.removeCallbacks(vadTimeout);
        if ("false".equals(params.get("vad_enable"))) return;
        int ms = defaultMs;
        try {
            ms = Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            // not set: default
        }
        main.postDelayed(vadTimeout, ms);
    }

    private void post(Runnable r) {
        if (listener != null) main.post(r);
    }

    private void error(final RecognizerListener l, final int code, final String desc) {
        if (l == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onError(new SpeechError(code, desc));
            }
        });
    }

    private static byte[] readFile(String path) {
        if (path == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(new File(path))) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    /** The bytes as UTF-8 text, without a cut-off last character and surrounding blanks/NULs. */
    private static String textOf(byte[] bytes) {
        String s = new String(bytes, UTF_8);
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == '\uFFFD') end--;
        return s.substring(0, end).trim();
    }

    /** Words are the text split after each blank, so joining the w values gives the text back. */
    private static String resultJson(String text, int sn, boolean last) {
        JSONObject o = new JSONObject();
        try {
            JSONArray ws = new JSONArray();
            for (String word : text.split("(?<=\\s)")) {
                ws.put(new JSONObject().put("bg", 0)
                        .put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", word))));
            }
            o.put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0).put("ws", ws);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    /** 0..30 from the RMS of the chunk read as 16-bit little-endian PCM. */
    private static int volumeOf(byte[] pcm) {
        long sum = 0;
        int count = pcm.length / 2;
        for (int i = 0; i < count; i++) {
            int s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (long) s * s;
        }
        return count == 0 ? 0 : (int) (Math.sqrt((double) sum / count) * 30 / 32768);
    }
}
