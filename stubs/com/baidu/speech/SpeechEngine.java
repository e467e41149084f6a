/*
 * Stand-in for the Baidu speech SDK's recognition and wake-up engine (no cloud, no microphone).
 * The audio comes from the "infile" param: "#pkg.Class.method()" (a static method returning an
 * InputStream) or a file path. The "recognised" text is the audio bytes read as UTF-8.
 * asr.start -> asr.ready, asr.begin (first bytes), asr.volume / asr.audio (if accept-audio-volume /
 * accept-audio-data), asr.partial partial_result per chunk, asr.end, asr.partial final_result,
 * asr.finish {"error":0,...} (error 7 when no text, 3 when there is no input), asr.exit.
 * Input ends at end of file, on asr.stop (after what is buffered) or after "vad.endpoint-timeout" ms
 * without new bytes (default 800, 0 = none). asr.cancel -> asr.cancel, asr.exit.
 * wp.start -> wp.enter (wp.error if the infile can't be opened); each text heard before a pause or
 * the end -> wp.data {"errorCode":0,"word"}; wp.stop -> wp.exit. Events are delivered on the main looper.
 */
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class SpeechEngine implements EventManager {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Session asr;
    private Session wp;

    @Override
    public void registerListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void send(String name, String params, byte[] data, int offset, int length) {
        switch (name) {
            case "asr.start":
                if (asr != null) asr.drop();
                asr = new Session(false, params);
                asr.start();
                break;
            case "asr.stop":
                if (asr != null) asr.stopInput();
                break;
            case "asr.cancel":
                if (asr != null) asr.cancel();
                break;
            case "wp.start":
                if (wp != null) wp.drop();
                wp = new Session(true, params);
                wp.start();
                break;
            case "wp.stop":
                if (wp != null) wp.cancel();
                break;
            default:
                break;
        }
    }

    private final class Session extends Thread {

        private final boolean wakeup;
        private final String params;
        private volatile boolean stopped;
        private volatile boolean cancelled;
        private volatile boolean dropped;
        private volatile boolean finished;
        private InputStream in;
        private boolean heard;
        private long lastData;
        private int endpointMs;

        Session(boolean wakeup, String params) {
            super(wakeup ? "wp-engine" : "asr-engine");
            setDaemon(true);
            this.wakeup = wakeup;
            this.params = params;
        }

        void stopInput() {
            stopped = true;
        }

        /** Ends the session; it reports asr.cancel/asr.exit (or wp.exit) unless already finished. */
        void cancel() {
            cancelled = true;
        }

        /** Ends the session without further events (a new start replaced it). */
        void drop() {
            dropped = true;
            cancelled = true;
        }

        @Override
        public void run() {
            JSONObject p;
            try {
                p = new JSONObject(params == null || params.isEmpty() ? "{}" : params);
            } catch (JSONException e) {
                p = new JSONObject();
            }
            endpointMs = p.optInt("vad.endpoint-timeout", 800);
            String infile = p.optString("infile", "");
            boolean own = !infile.startsWith("#");
            String openError = null;
            try {
                in = open(infile);
            } catch (Exception e) {
                openError = "audio input unavailable: " + infile + " (" + e + ")";
            }
            try {
                if (wakeup) {
                    runWakeup(openError);
                } else {
                    runAsr(openError, p.optBoolean("accept-audio-volume"), p.optBoolean("accept-audio-data"));
                }
            } catch (IOException e) {
                if (!wakeup) {
                    post("asr.finish", status(3, 3002, "audio read failed: " + e));
                    post("asr.exit", null);
                }
            } finally {
                finished = true;
                if (own && in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        private void runAsr(String openError, boolean volume, boolean audioData) throws IOException {
            post("asr.ready", null);
            // With no infile this stub reports error 3 at once, while the Baidu SDK records from
            // the microphone when no infile is given.
            if (in == null) {
                post("asr.finish", status(3, 3001, openError != null ? openError : "no audio input (set infile)"));
                post("asr.exit", null);
                return;
            }
            ByteArrayOutputStream audio = new ByteArrayOutputStream();
            byte[] chunk;
            while ((chunk = next()) != null && chunk.length > 0) {
                if (audio.size() == 0) post("asr.begin", null);
                audio.write(chunk);
                if (volume) post("asr.volume", volumeJson(chunk));
                if (audioData) post("asr.audio", null, chunk);
                String text = textOf(audio.toByteArray());
                if (!text.isEmpty()) post("asr.partial", result(text, "partial_result"));
            }
            if (cancelled) {
                post("asr.cancel", null);
                post("asr.exit", null);
                return;
            }
            if (audio.size() > 0) post("asr.end", null);
            String text = textOf(audio.toByteArray());
            if (text.isEmpty()) {
                post("asr.finish", status(7, 7001, "No recognition result match"));
            } else {
                post("asr.partial", result(text, "final_result"));
                post("asr.finish", status(0, 0, "Speech Recognize success."));
            }
            post("asr.exit", null);
        }

        private void runWakeup(String openError) throws IOException {
            post("wp.enter", null);
            if (openError != null) {
                JSONObject o = new JSONObject();
                try {
                    o.put("errorCode", 3).put("errorDesc", openError);
                } catch (JSONException ignored) {
                }
                post("wp.error", o.toString());
            }
            ByteArrayOutputStream audio = new ByteArrayOutputStream();
            while (!cancelled) {
                // With no infile this stub's wake-up session hears nothing and only waits for
                // wp.stop, while the Baidu SDK's wake-up listens on the microphone.
                byte[] chunk = in == null ? null : next();
                if (chunk != null && chunk.length > 0) {
                    audio.write(chunk);
                    continue;
                }
                String word = textOf(audio.toByteArray());
                audio.reset();
                heard = false;
                if (!word.isEmpty() && !cancelled) {
                    JSONObject o = new JSONObject();
                    try {
                        o.put("errorCode", 0).put("word", word);
                    } catch (JSONException ignored) {
                    }
                    post("wp.data", o.toString());
                }
                if (chunk == null) {
                    // nothing more to hear: wait for wp.stop
                    while (!cancelled) sleep(50);
                }
            }
            post("wp.exit", null);
        }

        /**
         * Next audio chunk; an empty one after endpointMs without new bytes, null when the input
         * has ended (end of file, asr.stop with nothing buffered, cancel).
         */
        private byte[] next() throws IOException {
            byte[] buf = new byte[3200];
            while (!cancelled) {
                boolean stopping = stopped;
                int n = stopping && in.available() <= 0 ? -1 : in.read(buf, 0, buf.length);
                long now = System.currentTimeMillis();
                if (n > 0) {
                    heard = true;
                    lastData = now;
                    return Arrays.copyOf(buf, n);
                }
                if (n < 0) return null;
                if (heard && endpointMs > 0 && now - lastData >= endpointMs) return new byte[0];
                sleep(10);
            }
            return null;
        }

        private void sleep(int ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException ignored) {
            }
        }

        private void post(String name, String json) {
            post(name, json, null);
        }

        private void post(final String name, final String json, final byte[] data) {
            if (dropped) return;
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener l : listeners) {
                        l.onEvent(name, json, data, 0, data == null ? 0 : data.length);
                    }
                }
            });
        }
    }

    private static InputStream open(String infile) throws Exception {
        if (infile.isEmpty()) return null;
        if (infile.startsWith("#")) {
            String ref = infile.substring(1);
            if (ref.endsWith("()")) ref = ref.substring(0, ref.length() - 2);
            int dot = ref.lastIndexOf('.');
            Method m = Class.forName(ref.substring(0, dot)).getMethod(ref.substring(dot + 1));
            return (InputStream) m.invoke(null);
        }
        return new FileInputStream(infile);
    }

    /** The bytes as UTF-8 text, without a cut-off last character and surrounding blanks/NULs. */
    private static String textOf(byte[] bytes) {
        String s = new String(bytes, UTF_8);
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == '\uFFFD') end--;
        return s.substring(0, end).trim();
    }

    private static String result(String text, String type) {
        JSONObject o = new JSONObject();
        try {
            JSONObject origin = new JSONObject();
            origin.put("err_no", 0).put("result", new JSONObject().put("word", new JSONArray().put(text)));
            o.put("results_recognition", new JSONArray().put(text))
                    .put("result_type", type)
                    .put("best_result", text)
                    .put("origin_result", origin)
                    .put("error", 0);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    private static String status(int error, int subError, String desc) {
        JSONObject o = new JSONObject();
        try {
            o.put("error", error).put("sub_error", subError).put("desc", desc);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    /** Level of a chunk read as 16-bit little-endian PCM: RMS amplitude and its percentage. */
    private static String volumeJson(byte[] pcm) {
        long sum = 0;
        int count = pcm.length / 2;
        for (int i = 0; i < count; i++) {
            int s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (long) s * s;
        }
        int volume = count == 0 ? 0 : (int) Math.sqrt((double) sum / count);
        JSONObject o = new JSONObject();
        try {
            o.put("volume-percent", Math.min(100, volume * 100 / 32768)).put("volume", volume);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}
