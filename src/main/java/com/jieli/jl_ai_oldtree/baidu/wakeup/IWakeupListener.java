package com.jieli.jl_ai_oldtree.baidu.wakeup;

import com.jieli.jl_ai_oldtree.baidu.bean.WakeUpResult;

/**
 * 唤醒回调接口
 */
public interface IWakeupListener {

    /**
     * 唤醒成功的回调
     */
    void onSuccess(String word, WakeUpResult result);

    /**
     * 唤醒停止的回调
     */
    void onStop();

    /**
     * 传递音频数据的回调
     *
     * @param data
     * @param offset
     * @param length
     */
    void onASrAudio(byte[] data, int offset, int length);

    /**
     * 错误回调函数
     *
     * @param errorCode
     * @param errorMessge
     */
    void onError(int errorCode, String errorMessge, WakeUpResult result);
}
