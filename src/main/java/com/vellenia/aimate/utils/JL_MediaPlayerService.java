package com.vellenia.aimate.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jieli.audio.media_player.JL_MediaPlayer;

/**
 * Owns the app's one phone music player for as long as something is bound to it. Bound through
 * JL_MediaPlayerServiceManager.
 */
public class JL_MediaPlayerService extends Service {

    private JL_MediaPlayer mJl_mediaPlayer;
    private final IBinder mBinder = new PlayerBinder();

    public class PlayerBinder extends Binder {
        public JL_MediaPlayer getJl_mediaPlayer() {
            return mJl_mediaPlayer;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mJl_mediaPlayer = new JL_MediaPlayer(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        if (mJl_mediaPlayer != null) {
            mJl_mediaPlayer.release();
        }
        super.onDestroy();
    }
}
