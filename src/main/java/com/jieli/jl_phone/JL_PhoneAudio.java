package com.jieli.jl_phone;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;

/**
 * Adds looping audio playback on the voice-call stream to the SCO call handling. When an SCO
 * connection reports STATUS_OK, it asks the listener for a file path for that address and plays it
 * on repeat. The calling and hangup events stop and reset the player, and onPrepared starts
 * playback.
 */
public class JL_PhoneAudio extends JL_PhoneSco implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "JL_PhoneAudio";

    public interface JL_PhoneAudioListener extends JL_PhoneScoListener {

        String makeAudioFile(String address);
    }

    public JL_PhoneAudio(Context context) throws Exception{
        super(context);
        // Field initializers run after super(context) returns, so mMediaPlayer already exists
        // here.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private JL_PhoneAudioListener mJLPhoneAudioListener;

    @Override
    void callIncoming(String address) {
        super.callIncoming(address);
    }

    @Override
    void hangup() {
        // Stop then reset returns the player to idle, so the next playAudioFile can set a new data
        // source.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        super.hangup();
    }

    @Override
    void calling() {
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        super.calling();
    }

    @Override
    void onScoConnection(String address, int state) {
        super.onScoConnection(address, state);
        // Only STATUS_OK plays the file that the listener supplies for this address.
        if (state != STATUS_OK) {
            return;
        }
        // Reads the field into a local once, so the null check and the makeAudioFile call use the
        // same listener.
        JL_PhoneAudioListener listener = mJLPhoneAudioListener;
        if (listener == null) return;
        playAudioFile(listener.makeAudioFile(address));
    }

    /**
     * Does nothing for a null, empty or missing path; prepare errors are printed and swallowed, so
     * the caller is not told when playback fails to start.
     */
    public synchronized void playAudioFile(String file) {
        if (file == null || file.isEmpty()) return;
        if(!new File(file).exists()) return;
        try {
            // Reset first so a player that already holds a source can accept the new one.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(file);
            // Looping means the file never ends on its own; playback stops only through hangup or
            // calling.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPhoneAudioListener(JL_PhoneAudioListener listener) {
        this.mJLPhoneAudioListener = listener;
        setPhoneScoListener(listener);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Events from any other MediaPlayer are ignored.
        if (!mMediaPlayer.equals(mp)) {
            return;
        }
        Log.e(TAG, "onPrepared: ");
        try {
            // 反复调用start直到播放器进入播放状态
            while (true) {
                if (mMediaPlayer.isPlaying()) {
                    break;
                }
                mMediaPlayer.start();
                Thread.sleep(50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!mMediaPlayer.equals(mp)) {
            return;
        }
        Log.e(TAG, "onCompletion: ");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!mMediaPlayer.equals(mp)) {
            return false;
        }
        Log.e(TAG, "onError: ");
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion.
        return false;
    }
}
