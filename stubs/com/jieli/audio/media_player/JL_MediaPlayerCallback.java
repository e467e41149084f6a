// Stand-in for the audio library's JL_MediaPlayerCallback: player events, empty by default, called on the main thread.
package com.jieli.audio.media_player;

public class JL_MediaPlayerCallback {

    public void onMusicPlay() {
    }

    public void onMusicPause() {
    }

    /** The track ended by itself; the player then moves on by its play mode. */
    public void onMusicCompletion(Music music) {
    }

    /** A new track became current. */
    public void onMusicChanged(Music music) {
    }

    /** The track could not be opened or played. */
    public void onMusicError(Music music, String msg) {
    }
}
