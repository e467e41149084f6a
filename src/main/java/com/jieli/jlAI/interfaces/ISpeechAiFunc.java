/*
 * The speech AI facade: listener registration, recognition, speech output, wake-up and release.
 */
package com.jieli.jlAI.interfaces;

/**
 * 语音AI功能接口
 */
public interface ISpeechAiFunc {

    boolean registerSpeechAiListener(SpeechAiListener listener);

    boolean unregisterSpeechAiListener(SpeechAiListener listener);

    /**
     * @param type 识别来源，"stream" 表示由 writeData 写入音频
     */
    void startAsr(String type);

    /**
     * Feeds audio only after startAsr("stream") has been called.
     */
    void writeData(byte[] data);

    void cancelAsr();

    void stopAsr();

    void speak(String text, String utteranceId);

    void synthesize(String text, String utteranceId);

    void pauseTts();

    void stopTts();

    void resumeTts();

    void startWakeup();

    void stopWakeup();

    /**
     * Frees all engines; call it once the facade is no longer used.
     */
    void release();
}
