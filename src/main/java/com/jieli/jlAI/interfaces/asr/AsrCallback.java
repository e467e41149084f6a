/*
 * Engine-level recognition events that the facade turns into SpeechAiListener calls.
 */
package com.jieli.jlAI.interfaces.asr;

import com.jieli.jlAI.bean.AsrResult;

/**
 * 语音识别回调
 */
public interface AsrCallback {

    void onBeginOfAsr();

    void onEndOfAsr();

    /**
     * Gives the volume level along with the audio bytes it was measured from.
     */
    void onVolumeChanged(int volume, byte[] data);

    /**
     * 最终识别文本
     */
    void onResult(String text);

    /**
     * 中间或最终结果，见 {@link AsrResult#isLast()}
     */
    void onResult(AsrResult result);

    void onError(int code, String message);

    void onCancelOfAsr();

    void onStopOfAsr();
}
