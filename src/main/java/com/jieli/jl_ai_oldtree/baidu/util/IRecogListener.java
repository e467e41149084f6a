package com.jieli.jl_ai_oldtree.baidu.util;

import com.jieli.jlAI.impl.baidu.asr.RecognizeResult;

/**
 * 识别事件回调，由 RecogEventAdapter 分发
 */
public interface IRecogListener {

    /**
     * 离线命令词资源已加载
     */
    void onOfflineLoaded();

    void onOfflineUnLoaded();

    /**
     * 引擎就绪，可以说话
     */
    void onAsrReady();

    /**
     * 检测到开始说话
     */
    void onAsrBegin();

    /**
     * 检测到说话结束
     */
    void onAsrEnd();

    /**
     * 识别引擎退出
     */
    void onAsrExit();

    /**
     * 长语音识别结束
     */
    void onAsrLongFinish();

    /**
     * 一次识别完成且没有错误
     */
    void onAsrFinish(RecognizeResult result);

    /**
     * @param errorCode    错误码
     * @param subErrorCode 子错误码
     * @param errorMessage 错误码的说明，见 ErrorTranslation
     * @param descMessage  引擎给出的描述
     */
    void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, String descMessage);

    void onAsrFinalResult(String[] results, RecognizeResult recogResult);

    void onAsrPartialResult(String[] results, RecognizeResult recogResult);

    /**
     * 在线语义结果
     */
    void onAsrOnlineNluResult(String nluResult);

    void onAsrVolume(int volumePercent, int volume);

    void onAsrAudio(byte[] data, int offset, int length);
}
