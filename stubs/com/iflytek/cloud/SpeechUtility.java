// Stand-in for the iFlytek SDK's SpeechUtility: holds the app id given as "appid=..."; the engines
// report an init error while there is none.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String appId;

    private SpeechUtility(String appId) {
        this.appId = appId;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    /** params: "key=value" pairs joined by ','. Returns null (and keeps none) without an appid. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        String appId = null;
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && "appid".equals(pair.substring(0, eq).trim())) appId = pair.substring(eq + 1).trim();
            }
        }
        if (context == null || appId == null || appId.isEmpty() || "null".equals(appId)) return null;
        utility = new SpeechUtility(appId);
        return utility;
    }
}
