/*
 * Events for one utterance id: begin, pause, resume, completion, and errors with a code and
 * message.
 */
package com.jieli.JLTuringAi.wifi.tts;

/**
 * TTSManager 的播报回调
 */
public interface TtsCallback {
    void onSpeakBegin(String utteranceId);

    void onSpeakPaused(String utteranceId);

    void onSpeakResumed(String utteranceId);

    void onSpeakCompleted(String utteranceId);

    void onSpeakError(String utteranceId, int errorCode, String errorMessage);
}
