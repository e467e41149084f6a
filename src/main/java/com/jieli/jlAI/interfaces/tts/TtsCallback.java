/*
 * Receives speech synthesis events, each tagged with the utterance id given to speak or
 * synthesize; playback has begin, pause, resume, progress, completion and error events, and file
 * synthesis has its own.
 */
package com.jieli.jlAI.interfaces.tts;

/**
 * 语音合成回调
 */
public interface TtsCallback {

    void onSpeakBegin(String utteranceId);

    void onSpeakPaused(String utteranceId);

    void onSpeakResumed(String utteranceId);

    void onSpeakProgress(String utteranceId, int percent);

    void onSpeakCompleted(String utteranceId);

    void onSpeakError(String utteranceId, int code, String message);

    void onSynthesizeCompleted(String utteranceId, String savePath);

    void onSynthesizeError(String utteranceId, int code, String message);
}
