// Stand-in for the component library's HandlerManager: one shared Handler on the main looper.
package com.jieli.component.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerManager {
    private static volatile HandlerManager instance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static HandlerManager getInstance() {
        if (instance == null) {
            synchronized (HandlerManager.class) {
                if (instance == null) {
                    instance = new HandlerManager();
                }
            }
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }
}
