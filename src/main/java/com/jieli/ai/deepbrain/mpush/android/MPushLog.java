/*
 * Logger for the MPush library that forwards to android.util.Log under the tag MPUSH and stays
 * silent until enable(true) is called.
 */
package com.jieli.ai.deepbrain.mpush.android;

import android.util.Log;

import com.mpush.api.Logger;

public final class MPushLog implements Logger{
    
    public static final String sTag = "MPUSH";
    
    private boolean enable = false;
    
    @Override
    public void enable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void d(String format, Object... args) {
        // The check comes before String.format, so disabled logging skips formatting, and a bad
        // format string only throws once logging is on.
        if(enable) {
            Log.d(sTag, String.format(format, args));
        }
    }

    @Override
    public void i(String format, Object... args) {
        if(enable) {
            Log.i(sTag, String.format(format, args));
        }
    }

    @Override
    public void w(String format, Object... args) {
        if(enable) {
            Log.w(sTag, String.format(format, args));
        }
    }

    @Override
    public void e(Throwable e, String format, Object... args) {
        if(enable) {
            Log.e(sTag, String.format(format, args), e);
        }
    }
    
}
