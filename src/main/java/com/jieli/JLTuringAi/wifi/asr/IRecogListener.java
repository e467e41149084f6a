/*
 * Callbacks for one online recognition: the upload starting, an error code with text, or the
 * semantic JSON result.
 */
package com.jieli.JLTuringAi.wifi.asr;

/**
 * TuringRecognizer 的识别回调，在主线程回调
 */
public interface IRecogListener {
    /**
     * 开始上传语音识别
     */
    void onAsrOnlineNluBegin();

    void onAsrError(int err, String description);

    /**
     * 服务器返回的语义结果 json
     */
    void onAsrOnlineNluResult(String json);
}
