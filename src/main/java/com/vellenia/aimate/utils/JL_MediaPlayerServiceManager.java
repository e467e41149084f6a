/*
 * Keeps one process-wide handle on the phone music player by binding JL_MediaPlayerService with
 * the context that ContextUtil holds. bindService only starts the binding. The ServiceConnection
 * callback fills mJl_mediaPlayer later, on connection, from the PlayerBinder, and empties it again
 * on disconnect. Callers of getJl_mediaPlayer must therefore expect null before the connection and
 * after it is lost. ContextUtil must have its context set before bindService, or the call only
 * logs and returns.
 */
package com.vellenia.aimate.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.jieli.audio.media_player.JL_MediaPlayer;

/**
 * Binds JL_MediaPlayerService through ContextUtil's context and hands out its player.
 * getJl_mediaPlayer() is null until the service is connected.
 */
public class JL_MediaPlayerServiceManager {
    private static final String TAG = "JL_MediaPlayerService";
    private static volatile JL_MediaPlayerServiceManager mInstance;

    /**
     * Volatile because the connection callbacks write it while any thread may read it through
     * getJl_mediaPlayer.
     */
    private volatile JL_MediaPlayer mJl_mediaPlayer;
    private boolean isBound;

    public static JL_MediaPlayerServiceManager getInstance() {
        if (mInstance == null) {
            synchronized (JL_MediaPlayerServiceManager.class) {
                if (mInstance == null) {
                    mInstance = new JL_MediaPlayerServiceManager();
                }
            }
        }
        return mInstance;
    }

    private JL_MediaPlayerServiceManager() {
    }

    /**
     * Binds once; later calls do nothing while the binding stands.
     */
    public synchronized void bindService() {
        // isBound holds whether the last bind request succeeded, so a failed or context-less
        // attempt leaves it false and a later call retries.
        if (isBound) return;
        Context context = ContextUtil.getContext();
        if (context == null) {
            Log.e(TAG, "bindService: no context set");
            return;
        }
        Intent intent = new Intent(context, JL_MediaPlayerService.class);
        // bindService returns false when the service cannot be found; isBound then stays false.
        isBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!isBound) {
            Log.e(TAG, "bindService: service not found");
        }
    }

    public JL_MediaPlayer getJl_mediaPlayer() {
        return mJl_mediaPlayer;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type is ignored and the player stays null.
            if (service instanceof JL_MediaPlayerService.PlayerBinder) {
                mJl_mediaPlayer = ((JL_MediaPlayerService.PlayerBinder) service).getJl_mediaPlayer();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mJl_mediaPlayer = null;
        }
    };
}
