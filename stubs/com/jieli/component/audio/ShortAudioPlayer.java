// Stand-in for the component library's ShortAudioPlayer: plays a short sound (file path or URL)
// through MediaPlayer, stopping the previous one.
package com.jieli.component.audio;

import android.media.MediaPlayer;
import android.text.TextUtils;

public class ShortAudioPlayer {
    private static volatile ShortAudioPlayer instance;
    private MediaPlayer mPlayer;

    public static ShortAudioPlayer getInstance() {
        if (instance == null) {
            synchronized (ShortAudioPlayer.class) {
                if (instance == null) {
                    instance = new ShortAudioPlayer();
                }
            }
        }
        return instance;
    }

    public synchronized void play(String path) {
        release();
        if (TextUtils.isEmpty(path)) return;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releasePlayer(mp);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                releasePlayer(mp);
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer(player);
        }
    }

    private synchronized void releasePlayer(MediaPlayer mp) {
        if (mp == mPlayer) {
            release();
        } else {
            mp.release();
        }
    }

    private void release() {
        if (mPlayer != null) {
            try {
                mPlayer.reset();
            } catch (IllegalStateException ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
