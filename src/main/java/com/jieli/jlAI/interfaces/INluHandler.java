/*
 * Turns one semantic result into a SpeechAiResult and hands it back through a listener instead of
 * returning it.
 */
package com.jieli.jlAI.interfaces;

import com.jieli.jlAI.bean.SpeechAiResult;

/**
 * 语义结果处理接口：把一个语义结果转换成 SpeechAiResult，经 listener 返回
 */
public interface INluHandler<T> {

    /**
     * Returns nothing, so an implementation may answer later on another thread.
     */
    void onHandler(T data, HandlerResultListener listener);

    /**
     * 处理结果回调
     */
    interface HandlerResultListener {
        void onResult(SpeechAiResult result);
    }
}
