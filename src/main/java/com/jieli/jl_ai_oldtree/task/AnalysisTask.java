/*
 * Runs one natural-language query on a background thread. The text goes to the Analysis engine's
 * ask call, and the listener then gets either a success that wraps the parsed result or an error
 * code with a message.
 */
package com.jieli.jl_ai_oldtree.task;

import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.interfaces.IDataListener;
import com.jieli.jl_ai_oldtree.util.OldTreeCode;
import com.valdelix.talk.Analysis;
import com.valdelix.talk.AnalysisResult;

public class AnalysisTask extends Thread {
    private IDataListener<NluResult<AnalysisResult>> listener;
    private Analysis mAnalysis;
    private String text;

    public AnalysisTask(Analysis mAnalysis, String text, IDataListener<NluResult<AnalysisResult>> listener) {
        this.mAnalysis = mAnalysis;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A missing engine is reported as a parameter error before any request is made.
        if (null == mAnalysis) {
            this.notifyErrorEvent(OldTreeCode.CODE_PARAMS_ERROR, OldTreeCode.translateCode(OldTreeCode.CODE_PARAMS_ERROR));
            return;
        }
        try {
            AnalysisResult result = mAnalysis.ask(text);
            if (null == result) {
                notifyErrorEvent(OldTreeCode.CODE_ANALYSIS_ERROR, OldTreeCode.translateCode(OldTreeCode.CODE_ANALYSIS_ERROR));
                return;
            }
            NluResult<AnalysisResult> nluResult = new NluResult<>();
            // The query text itself, not a server reply, is stored as the original JSON.
            nluResult.setOriginalJson(text);
            nluResult.setParseResult(result);
            if (null != listener) {
                listener.onSuccess(nluResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception has no code of its own, so its hash code is sent as the error code,
            // along with its message.
            this.notifyErrorEvent(e.hashCode(), e.getMessage());
        }
    }

    private void notifyErrorEvent(int errorCode, String errorMessage) {
        if (null != listener) {
            listener.onError(errorCode, errorMessage);
        }
    }
}
