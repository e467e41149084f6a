package com.jieli.jlAI.util;

/**
 * 语音AI状态值，经 SpeechAiListener 的 changeAsrStatus / onSpeechStatus / onSynthesizeStatus 回调
 */
public interface IStatus {
    // 语音识别
    int ASR_STATUS_START = 1;          //开始识别
    int ASR_STATUS_AUTH_SUCCESS = 2;   //设备认证成功
    int ASR_STATUS_LISTENING = 3;      //引擎就绪，正在收音
    int ASR_STATUS_RECOGNIZED = 6;     //得到最终识别结果
    int ASR_STATUS_STOP = 10;          //识别结束
    int ASR_STATUS_ERROR = 13;         //识别出错或取消

    // 语音唤醒
    int WAKEUP_STATUS_SUCCESS = 7001;  //唤醒成功
    int WAKEUP_STATUS_STOP = 7003;     //唤醒停止

    // 语音合成
    int TTS_STATUS_SYNTHESIZE_START = 8000;  //开始合成
    int TTS_STATUS_SYNTHESIZE_END = 8001;    //合成结束
    int TTS_STATUS_SPEAK_BEGIN = 8233;       //开始播报
    int TTS_STATUS_SPEAK_END = 8234;         //播报结束
}
