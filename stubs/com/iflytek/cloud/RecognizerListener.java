// Stand-in for the iFlytek SDK's dictation listener.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

    /** volume 0..30 of the audio just written, and that audio. */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
