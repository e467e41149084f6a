// Stand-in for the Ximalaya open SDK's request entry. The open-platform service needs an app secret
// that this project never sets up, so every request reports error 1005 (secret key error) on the
// main looper.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

public class CommonRequest {

    public static final int ERROR_SECRET_KEY = 1005;

    /** params: "album_id" and the open platform's paging keys. */
    public static void getTracks(Map<String, String> params, final IDataCallBack<TrackList> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_SECRET_KEY, "no app secret: the open platform is not set up");
            }
        });
    }
}
