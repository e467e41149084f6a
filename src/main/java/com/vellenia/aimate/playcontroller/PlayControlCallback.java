package com.vellenia.aimate.playcontroller;

import android.graphics.Bitmap;

import com.jieli.audio.media_player.JL_PlayMode;

/**
 * Play state reported by PlayControlImpl for the current mode (0 phone, 1 device music, 3 AUX).
 * Every method is empty; listeners override the ones they need. Called on the main thread.
 */
public class PlayControlCallback {

    public void onTitleChange(String title) {
    }

    public void onArtistChange(String artist) {
    }

    public void onFailed(String msg) {
    }

    public void onPlayStateChange(boolean isPlay) {
    }

    public void onPlayModeChange(JL_PlayMode mode) {
    }

    /**
     * Both in milliseconds.
     */
    public void onTimeChange(int current, int total) {
    }

    public void onValumeChange(int volume, int max) {
    }

    /**
     * Null when the track has no cover.
     */
    public void onCoverChange(Bitmap bitmap) {
    }

    public void onModeChange(int mode) {
    }

    public void onDownloadStateChange(boolean inDownload) {
    }
}
