/*
 * Receives every speech AI event: recognition status, text, volume and audio, semantic and final
 * results, wake-up events, and synthesis and speech status, progress and errors.
 */
package com.jieli.jlAI.interfaces;

import com.jieli.jlAI.bean.AISpeechError;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;

/**
 * 语音AI事件监听器。状态值见 {@link com.jieli.jlAI.util.IStatus}
 */
public interface SpeechAiListener {

    void changeAsrStatus(int status);

    /**
     * Gives only the recognised text; the AsrResult overload adds the session id and the final
     * flag.
     */
    void onAsrResult(String asrText);

    void onAsrResult(AsrResult asrResult);

    void onAsrFinishError(AISpeechError error);

    /**
     * Gives the volume as a percentage and as the raw engine value.
     */
    void onAsrVolume(int volumePercent, int volume);

    /**
     * Only data from offset to offset plus length is valid.
     */
    void onAsrAudio(byte[] data, int offset, int length);

    void handlerNluResult(NluResult nluResult);

    void onSpeechAiResult(SpeechAiResult speechAiResult);

    void onWakeUpSuccess(String word);

    void onWakeUpStop();

    void onWakeUpError(AISpeechError error);

    void onWakeUpAudio(byte[] data, int offset, int length);

    /**
     * @param status 8000 合成开始，8001 合成结束
     */
    void onSynthesizeStatus(int status, String utteranceId);

    void onSynthesizeProgress(String utteranceId, byte[] data, int progress);

    /**
     * @param status 8233 开始播报，8234 播报结束
     */
    void onSpeechStatus(int status, String utteranceId);

    void onSpeechProgress(String utteranceId, int progress);

    void onSpeechError(String utteranceId, AISpeechError error);
}
