/*
 * Receives raw recognizer events by name and turns each into a typed call on an IRecogListener.
 * JSON event parameters are parsed into RecognizeResult or VolumeParam, and error results are
 * routed to onAsrFinishError with a translated message. The last event's parameter string is kept
 * for getCurrentJson. If no listener was given, every event is ignored.
 */
package com.jieli.jl_ai_oldtree.baidu.nlu;

import com.baidu.speech.EventListener;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.impl.baidu.asr.RecognizeResult;
import com.jieli.jl_ai_oldtree.baidu.bean.VolumeParam;
import com.jieli.jl_ai_oldtree.baidu.util.ErrorTranslation;
import com.jieli.jl_ai_oldtree.baidu.util.IRecogListener;

/**
 * @ClassName: RecogEventAdapter
 * @Description: 事件回调处理者
 */


public class RecogEventAdapter implements EventListener {
    private static final String TAG = "RecogEventAdapter";
    /**
     * Holds the params of the most recent event, including unrecognised ones; it is left unchanged
     * when the listener is null.
     */
    private String currentJson;
    private IRecogListener listener;

    public RecogEventAdapter(IRecogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        if (null == listener) return;
        this.currentJson = params;
        switch (name) {
            case "asr.loaded":
                listener.onOfflineLoaded();
                break;
            case "asr.unloaded":
                listener.onOfflineUnLoaded();
                break;
            case "asr.ready":
                listener.onAsrReady();
                break;
            case "asr.begin":
                listener.onAsrBegin();
                break;
            case "asr.finish":
                // A parsed result with an error goes to onAsrFinishError with the code, sub-code,
                // translated text and description; otherwise onAsrFinish receives the result.
                RecognizeResult result = RecognizeResult.parseJson(params);
                if (!result.hasError()) {
                    listener.onAsrFinish(result);
                } else {
                    int errorCode = result.getError();
                    int subErrorCode = result.getSubError();
                    Debug.e(TAG, "asr error:" + params);
                    listener.onAsrFinishError(errorCode, subErrorCode, ErrorTranslation.recogError(errorCode), result.getDesc());
                }
                break;
            case "asr.partial":
                // 返回中间结果，可以根据 isFinalResult/isPartialResult/isNluResult判断属于哪种结果
                RecognizeResult recogResult = RecognizeResult.parseJson(params);
                String[] results = recogResult.getResultsRecognition();
                if (recogResult.isFinalResult()) {
                    listener.onAsrFinalResult(results, recogResult);
                } else if (recogResult.isPartialResult()) {
                    listener.onAsrPartialResult(results, recogResult);
                } else if (recogResult.isNluResult()) {
                    // 识别结果，适用于在线语义功能
                    listener.onAsrOnlineNluResult(new String(data, offset, length));
                }
                break;
            case "asr.end":
                listener.onAsrEnd();
                break;
            case "asr.volume":
                // 音量变化回调
                VolumeParam volumeParam = VolumeParam.parseJson(params);
                if (volumeParam != null) {
                    listener.onAsrVolume(volumeParam.getVolumePercent(), volumeParam.getVolume());
                }
                break;
            case "asr.audio":
                // 音频数据回调
                if (data.length != length) {
                    Debug.d(TAG, "internal error: asr.audio callback data length is not equal to length param");
                }
                listener.onAsrAudio(data, offset, length);
                break;
            case "asr.exit":
                listener.onAsrExit();
                break;
            case "asr.long-speech.finish":
                listener.onAsrLongFinish();
                break;
            default:
                // 未处理回调
                RecognizeResult eventResult = RecognizeResult.parseJson(params);
                if (eventResult == null) return;
                if (eventResult.hasError()) {
                    int errorCode = eventResult.getError();
                    int subErrorCode = eventResult.getSubError();
                    Debug.e(TAG, "asr unknown error:" + params);
                    listener.onAsrFinishError(errorCode, subErrorCode, ErrorTranslation.recogError(errorCode), eventResult.getDesc());
                }
                break;
        }
    }

    public String getCurrentJson() {
        return currentJson;
    }
}
