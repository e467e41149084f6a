/*
 * Contract for a speech synthesis engine: init, speak text aloud or synthesize it to a file under
 * an utterance id, control playback, release, and report through TtsCallback.
 */
package com.jieli.jlAI.interfaces.tts;

import com.jieli.jlAI.interfaces.ParamConfigAction;

/**
 * 语音合成接口
 */
public interface TtsAction extends ParamConfigAction {

    void init();

    void speak(String text, String utteranceId);

    /**
     * 合成到文件
     */
    void synthesize(String text, String utteranceId, String savePath);

    void pauseTts();

    void stopTts();

    void resumeTts();

    void release();

    void setTtsCallback(TtsCallback callback);
}
