/*
 * Runs the static Translate.translate call on a file with a source and a target value on a
 * background thread. The listener gets the TranslateResult, or CODE_TRANSLATE_ERROR.
 */
package com.jieli.jl_ai_oldtree.task;

import android.text.TextUtils;

import com.jieli.jlAI.interfaces.IDataListener;
import com.jieli.jlAI.util.Debug;
import com.jieli.jl_ai_oldtree.util.OldTreeCode;
import com.valdelix.talk.Translate;
import com.valdelix.talk.TranslateResult;

import java.io.File;
import java.util.Date;

public class TranslateTask extends Thread {
    private static final String TAG = "TranslateTask";
    private File file;
    private IDataListener<TranslateResult> listener;
    private String source;
    private String target;

    public TranslateTask(String filePath, String source, String target, IDataListener<TranslateResult> listener) {
        // Existence is checked in the constructor. A bad path therefore throws
        // IllegalArgumentException on the caller's thread before any thread is started.
        this.file = new File(filePath);
        if (!file.exists()) {
            throw new IllegalArgumentException("filePath:非法参数参数");
        }
        this.source = source;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void run() {
        Debug.e(TAG, "----------------translate  begin----------");
        Date start = new Date();
        TranslateResult result = Translate.translate(file, source,target);
        Debug.e(TAG, "----------------translate  take time----------" + (new Date().getTime() - start.getTime()));
        // A result whose source string is empty counts as a failure, just like a null result.
        if (null == result || TextUtils.isEmpty(result.getSourceString())) {
            this.notifyErrorEvent(OldTreeCode.CODE_TRANSLATE_ERROR, OldTreeCode.translateCode(OldTreeCode.CODE_TRANSLATE_ERROR));
            return;
        }
        if( null != listener){
            listener.onSuccess(result);
        }
    }

    private void notifyErrorEvent(int errorCode, String errorMessage){
        if(null != listener){
            listener.onError(errorCode, errorMessage);
        }
    }
}
