// Stand-in for the component library's PlayAudio: plays raw PCM (16 kHz, mono, 16-bit) on an
// AudioTrack in a background thread; listener calls go to the main thread.
package com.jieli.component.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.jieli.component.utils.HandlerManager;

public class PlayAudio {
    private static final int SAMPLE_RATE = 16000;
    private static final int ERR_NO_DATA = 1;
    private static final int ERR_INIT = 2;
    private static final int ERR_PLAY = 3;

    private final byte[] mData;
    private final PlayAudioListener mListener;
    private Thread mThread;

    public PlayAudio(byte[] pcmData, PlayAudioListener listener) {
        mData = pcmData;
        mListener = listener;
    }

    public synchronized void start() {
        if (mThread != null) return;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, "PlayAudio");
        mThread.start();
    }

    private void play() {
        if (mData == null || mData.length < 2) {
            notifyError(ERR_NO_DATA, "no pcm data");
            return;
        }
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minSize, 4096);
        AudioTrack track = null;
        try {
            track = new AudioTrack(android.media.AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                notifyError(ERR_INIT, "AudioTrack init failed");
                return;
            }
            track.play();
            notifyState(true);
            int offset = 0;
            int length = mData.length & ~1;
            while (offset < length) {
                int count = track.write(mData, offset, Math.min(bufferSize, length - offset));
                if (count < 0) {
                    notifyError(ERR_PLAY, "AudioTrack write error: " + count);
                    return;
                }
                offset += count;
            }
            // 等待缓冲区中的数据播放完
            int totalFrames = length / 2;
            long deadline = System.currentTimeMillis() + totalFrames * 1000L / SAMPLE_RATE + 1000;
            while (track.getPlaybackHeadPosition() < totalFrames && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            notifyState(false);
        } catch (Exception e) {
            notifyError(ERR_PLAY, String.valueOf(e.getMessage()));
        } finally {
            if (track != null) {
                try {
                    if (track.getState() == AudioTrack.STATE_INITIALIZED) track.stop();
                } catch (IllegalStateException ignored) {
                }
                track.release();
            }
        }
    }

    private void notifyState(final boolean start) {
        if (mListener == null) return;
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    mListener.playAudioStart();
                } else {
                    mListener.playAudioComplete();
                }
            }
        });
    }

    private void notifyError(final int code, final String message) {
        if (mListener == null) return;
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mListener.playAudioError(code, message);
            }
        });
    }
}
