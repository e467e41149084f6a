// Stand-in for the component library's ToastUtil: shows toasts with the application context,
// from any thread (posted to the main thread).
package com.jieli.component.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void showToastShort(int resId) {
        if (sContext == null) return;
        show(sContext.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        final Context context = sContext;
        if (context == null || msg == null) return;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HandlerManager.getInstance().getMainHandler().post(task);
        }
    }
}
