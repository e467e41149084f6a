/*
 * Holds one shared application context for push handling; init stores it on the first call and
 * ignores later calls.
 */
package com.jieli.ai.deepbrain.mpush.android;

import android.content.Context;

/**
 * 推送通知。本应用的推送都是播放指令（由 MPushReceiver 处理），不弹出通知栏消息，
 * 这里只保存 context。
 */
public final class Notifications {
    public static final Notifications I = new Notifications();

    private Context mContext;

    private Notifications() {
    }

    public void init(Context context) {
        if (mContext == null) {
            // Storing the application context keeps this singleton from holding a shorter-lived
            // context such as an Activity.
            mContext = context.getApplicationContext();
        }
    }
}
