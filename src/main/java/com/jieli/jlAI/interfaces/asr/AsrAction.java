package com.jieli.jlAI.interfaces.asr;

import com.jieli.jlAI.interfaces.ParamConfigAction;

/**
 * 语音识别接口
 */
public interface AsrAction extends ParamConfigAction {

    /**
     * 必须在 startAsr 之前调用
     */
    void init();

    /**
     * @param type "stream" 表示由 writeAudioData 写入音频，其他非空值为音频文件路径
     */
    void startAsr(String type);

    void stopAsr();

    void cancelAsr();

    void release();

    void setAsrCallback(AsrCallback callback);

    void writeAudioData(byte[] data);
}
