/*
 * Callback that receives the TtsResult of a finished text-to-speech synthesis.
 */
package com.jieli.jl_ai_oldtree.baidu.util;

import com.jieli.jl_ai_oldtree.bean.TtsResult;

/**
 * TTS合成回调接口
 */
public interface ITtsSynthesizeListener {
    void onSuccess(TtsResult result);
}
