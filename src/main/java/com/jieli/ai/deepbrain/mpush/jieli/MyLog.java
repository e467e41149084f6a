/*
 * Logger that sends each debug, info, warning and error call both to an MPushLog instance and to
 * an on-screen EditText. Each log method first hands the raw format and arguments to MPushLog,
 * then calls append, which formats the message and posts the text change to the activity's UI
 * thread. Error calls also append the throwable's full stack trace under the message.
 */
package com.jieli.ai.deepbrain.mpush.jieli;

import android.app.Activity;
import android.widget.EditText;

import com.jieli.ai.deepbrain.mpush.android.MPushLog;
import com.mpush.api.Constants;
import com.mpush.api.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class MyLog implements Logger {
    private Activity activity;
    private EditText logView;
    private MPushLog mPushLog;

    public MyLog(Activity activity, EditText logView) {
        this.activity = activity;
        this.logView = logView;
        mPushLog = new MPushLog();
    }

    @Override
    public void enable(boolean enable) {
        mPushLog.enable(enable);
    }

    @Override
    public void d(String format, Object... args) {
        mPushLog.d(format, args);
        append(null, format, args);
    }

    @Override
    public void i(String format, Object... args) {
        mPushLog.i(format, args);
        append(null, format, args);
    }

    @Override
    public void w(String format, Object... args) {
        mPushLog.w(format, args);
        append(null, format, args);
    }

    @Override
    public void e(Throwable throwable, String format, Object... args) {
        mPushLog.e(throwable, format, args);
        append(throwable, format, args);
    }

    /**
     * The null check on logView runs inside the posted Runnable, so a null view silently skips the
     * on-screen copy while MPushLog still gets the message.
     */
    private void append(final Throwable throwable, final String format, final Object... args){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(logView == null){return;}
                // Each message ends in two newlines, leaving a blank line between entries; a
                // following stack trace gets no extra separator.
                logView.getText().append(String.format(format,args)).append('\n').append('\n');
                if(throwable != null) {
                    // The trace is printed into an in-memory buffer and decoded with
                    // Constants.UTF_8, so it can be appended as ordinary text.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    PrintStream printStream = new PrintStream(outputStream);
                    throwable.printStackTrace(printStream);
                    String s = new String(outputStream.toByteArray(), Constants.UTF_8);
                    logView.getText().append(s);
                }
            }
        });
    }
}
