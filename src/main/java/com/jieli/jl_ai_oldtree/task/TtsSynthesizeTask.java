/*
 * Asks the Analysis engine's tts call for a URL for the given text on a background thread. On
 * success the listener gets a TtsResult holding the caller's id, that URL and the original text.
 */
package com.jieli.jl_ai_oldtree.task;

import com.jieli.jlAI.interfaces.IDataListener;
import com.jieli.jl_ai_oldtree.bean.TtsResult;
import com.jieli.jl_ai_oldtree.util.OldTreeCode;
import com.valdelix.talk.Analysis;

public class TtsSynthesizeTask extends Thread {
    private IDataListener<TtsResult> listener;
    private Analysis mAnalysis;
    private String text;
    private String id;

    public TtsSynthesizeTask(Analysis mAnalysis, String text, String id, IDataListener<TtsResult> listener) {
        this.mAnalysis = mAnalysis;
        this.text = text;
        this.id = id;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (null == mAnalysis) {
            // Every error path passes the id, not an OldTreeCode, as the code. Only the message
            // tells the failures apart.
            this.notifyErrorEvent(id, OldTreeCode.translateCode(OldTreeCode.CODE_PARAMS_ERROR));
            return;
        }
        try {
            String ttsUrl = mAnalysis.tts(text);
            // A null or empty URL is treated as a synthesis failure.
            if (null == ttsUrl || ttsUrl.length() <= 0) {
                this.notifyErrorEvent(id, OldTreeCode.translateCode(OldTreeCode.CODE_TTS_SYNC_ERROR));
                return;
            }
            TtsResult ttsResult = new TtsResult();
            ttsResult.setId(id);
            ttsResult.setTtsUrl(ttsUrl);
            ttsResult.setValue(text);
            if(null != listener){
                listener.onSuccess(ttsResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.notifyErrorEvent(id, e.getMessage());
        }
    }

    // The task id doubles as the error code reported to the listener
    private void notifyErrorEvent(String errorCode, String errorMessage) {
        if (null != listener) {
            // If the id is not a number, such as "abc", parsing throws, the exception is printed
            // and the listener gets code 0. An id of "42" gives code 42.
            int code = 0;
            try {
                code = Integer.valueOf(errorCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onError(code, errorMessage);
        }
    }
}
