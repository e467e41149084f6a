// Stand-in for the component library's PlayAudioListener: PCM playback events (main thread).
package com.jieli.component.audio;

public interface PlayAudioListener {
    void playAudioStart();

    void playAudioComplete();

    void playAudioError(int code, String message);
}
