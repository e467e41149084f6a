package com.vellenia.aimate.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown for a given time in milliseconds (at most the system's long toast, about 3.5 s).
 * A new toast replaces the one still showing. Safe to call from any thread.
 */
public class CustomToast {

    private static final int SHORT_TOAST_MS = 2000;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private static final Runnable sCancelTask = new Runnable() {
        @Override
        public void run() {
            if (sToast != null) {
                sToast.cancel();
                sToast = null;
            }
        }
    };

    public static void showToast(final Context context, final String text, final int durationMs) {
        if (context == null) return;
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                sHandler.removeCallbacks(sCancelTask);
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(appContext, text,
                        durationMs > SHORT_TOAST_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                sToast.show();
                sHandler.postDelayed(sCancelTask, Math.max(durationMs, 0));
            }
        });
    }
}
