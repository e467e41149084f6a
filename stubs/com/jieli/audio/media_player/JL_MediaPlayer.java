// Stand-in for the audio library's JL_MediaPlayer: plays a list of Music through android.media.MediaPlayer
// and lists the phone's music from MediaStore. Callbacks and observers are called on the main thread.
package com.jieli.audio.media_player;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JL_MediaPlayer {
    private static final String TAG = "JL_MediaPlayer";
    /** Delay before a rescan after MediaStore reports a change, so a burst of changes scans once. */
    private static final long RESCAN_DELAY_MS = 500;

    /** Live players, so that pauseAllMusicPlayer reaches each of them. */
    private static final Set<JL_MediaPlayer> sPlayers =
            Collections.newSetFromMap(new WeakHashMap<JL_MediaPlayer, Boolean>());

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AudioManager mAudioManager;
    private final List<JL_MediaPlayerCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final List<WeakReference<MusicObserver>> mObservers = new CopyOnWriteArrayList<>();
    private final Random mRandom = new Random();

    /** The same object until the next scan: callers compare it by reference with getData(). */
    private List<Music> mPhoneMusicList = new ArrayList<>();
    private List<Music> mData;
    private int mIndex = -1;
    private Music mCurrentMusic;
    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    /** Playback wanted: true from play() until pause, error or the end of the list, also while preparing. */
    private boolean mPlaying;
    private boolean mHasFocus;
    private boolean mPausedByFocusLoss;
    private JL_PlayMode mPlayMode = JL_PlayMode.ALL_LOOP;
    private int mScanId;
    private boolean mReleased;

    public JL_MediaPlayer(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        synchronized (sPlayers) {
            sPlayers.add(this);
        }
        try {
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mMediaStoreObserver);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot observe MediaStore: " + e);
        }
        scanPhoneMusic();
    }

    // ---------------------------------------------------------------- lists

    /**
     * The phone's music (local = 0), filled by a MediaStore scan in the background. It is empty
     * until the first scan ends; observers are told when it does.
     */
    public synchronized List<Music> getPhoneMusicList() {
        return mPhoneMusicList;
    }

    /**
     * Replaces the phone music list (as a finished scan does) and tells the observers. A scan still
     * running is dropped.
     */
    public synchronized void setPhoneMusicList(List<Music> list) {
        mScanId++;
        applyPhoneMusicList(list);
    }

    /** The list set last, or null; play(int), playNext and playPrev use the phone list while it is null. */
    public synchronized List<Music> getData() {
        return mData;
    }

    /** Keeps the given list object itself; playback goes on until play(int) is called. */
    public synchronized void setData(List<Music> data) {
        mData = data;
    }

    public synchronized Music getCurrentPlayMusic() {
        return mCurrentMusic;
    }

    // ---------------------------------------------------------------- transport

    /** Opens the track at index of the current list and plays it. */
    public synchronized void play(int index) {
        List<Music> list = getPlayList();
        if (list == null || index < 0 || index >= list.size()) {
            Log.w(TAG, "play: no track at " + index);
            return;
        }
        if (!requestFocus()) {
            Log.w(TAG, "play: audio focus refused");
            return;
        }
        open(list, index);
    }

    /** Resumes the current track, or starts the current list when nothing is open. */
    public synchronized void play() {
        if (mMediaPlayer == null) {
            List<Music> list = getPlayList();
            if (list == null || list.isEmpty()) return;
            int index = indexOfCurrent(list);
            play(index < 0 ? 0 : index);
            return;
        }
        if (mPlaying) return;
        if (!requestFocus()) {
            Log.w(TAG, "play: audio focus refused");
            return;
        }
        mPlaying = true;
        mPausedByFocusLoss = false;
        if (mPrepared) {
            mMediaPlayer.start();
        }
        dispatchPlay();
    }

    public synchronized void pause() {
        mPausedByFocusLoss = false;
        if (!mPlaying) return;
        mPlaying = false;
        if (mMediaPlayer != null && mPrepared) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "pause: " + e);
            }
        }
        dispatchPause();
    }

    public synchronized boolean isPlaying() {
        return mPlaying;
    }

    /** Pauses every live player. */
    public void pauseAllMusicPlayer() {
        List<JL_MediaPlayer> players;
        synchronized (sPlayers) {
            players = new ArrayList<>(sPlayers);
        }
        for (JL_MediaPlayer player : players) {
            player.pause();
        }
    }

    /** Next track by the play mode; a random one in ALL_RANDOM, otherwise the following one, wrapping. */
    public synchronized void playNext() {
        List<Music> list = getPlayList();
        if (list == null || list.isEmpty()) return;
        int index;
        if (mPlayMode == JL_PlayMode.ALL_RANDOM) {
            index = randomIndex(list.size(), indexOfCurrent(list));
        } else {
            index = (indexOfCurrent(list) + 1) % list.size();
        }
        play(index);
    }

    /** Previous track by the play mode; a random one in ALL_RANDOM, otherwise the one before, wrapping. */
    public synchronized void playPrev() {
        List<Music> list = getPlayList();
        if (list == null || list.isEmpty()) return;
        int current = indexOfCurrent(list);
        int index;
        if (mPlayMode == JL_PlayMode.ALL_RANDOM) {
            index = randomIndex(list.size(), current);
        } else if (current < 0) {
            index = 0;
        } else {
            index = (current - 1 + list.size()) % list.size();
        }
        play(index);
    }

    /** Milliseconds; ignored until the track is prepared. */
    public synchronized void seekTo(int msec) {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(Math.max(0, msec));
        }
    }

    /** Milliseconds; 0 while nothing is prepared. */
    public synchronized int getCurrentPosition() {
        if (mMediaPlayer != null && mPrepared) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /** Milliseconds; the track's own value while it is not prepared or the stream gives none. */
    public synchronized int getDuration() {
        int duration = 0;
        if (mMediaPlayer != null && mPrepared) {
            duration = mMediaPlayer.getDuration();
        }
        if (duration <= 0 && mCurrentMusic != null) {
            duration = mCurrentMusic.getDuration();
        }
        return Math.max(duration, 0);
    }

    public synchronized void setPlayMode(JL_PlayMode playMode) {
        if (playMode != null) {
            mPlayMode = playMode;
        }
    }

    public synchronized JL_PlayMode getPlayMode() {
        return mPlayMode;
    }

    public synchronized void abandonAudioFocus() {
        mPausedByFocusLoss = false;
        if (mHasFocus && mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mFocusListener);
        }
        mHasFocus = false;
    }

    /** Stops playback and frees the MediaPlayer and the MediaStore observer; the owner calls it last. */
    public synchronized void release() {
        if (mReleased) return;
        mReleased = true;
        mPlaying = false;
        mScanId++;
        releaseMediaPlayer();
        abandonAudioFocus();
        mMainHandler.removeCallbacks(mRescanTask);
        try {
            mContext.getContentResolver().unregisterContentObserver(mMediaStoreObserver);
        } catch (RuntimeException e) {
            Log.w(TAG, "release: " + e);
        }
        synchronized (sPlayers) {
            sPlayers.remove(this);
        }
    }

    // ---------------------------------------------------------------- listeners

    public void registerMusicPlayerCallback(JL_MediaPlayerCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterMusicPlayerCallback(JL_MediaPlayerCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Held weakly, so an observer left registered does not keep its screen alive. */
    public void registerMusicObserver(MusicObserver observer) {
        if (observer == null) return;
        for (WeakReference<MusicObserver> ref : mObservers) {
            if (ref.get() == observer) return;
        }
        mObservers.add(new WeakReference<>(observer));
    }

    public void unregisterMusicObserver(MusicObserver observer) {
        for (WeakReference<MusicObserver> ref : mObservers) {
            MusicObserver o = ref.get();
            if (o == null || o == observer) {
                mObservers.remove(ref);
            }
        }
    }

    // ---------------------------------------------------------------- playback internals

    private List<Music> getPlayList() {
        return mData != null ? mData : mPhoneMusicList;
    }

    /** Index of the current track in list (by identity), or -1. */
    private int indexOfCurrent(List<Music> list) {
        if (mCurrentMusic == null) return -1;
        if (mIndex >= 0 && mIndex < list.size() && list.get(mIndex) == mCurrentMusic) {
            return mIndex;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == mCurrentMusic) return i;
        }
        return -1;
    }

    private int randomIndex(int size, int exclude) {
        if (size <= 1) return 0;
        int index;
        do {
            index = mRandom.nextInt(size);
        } while (index == exclude);
        return index;
    }

    private void open(List<Music> list, int index) {
        releaseMediaPlayer();
        final Music music = list.get(index);
        mIndex = index;
        mCurrentMusic = music;
        mPlaying = true;
        mPausedByFocusLoss = false;
        dispatchChanged(music);
        dispatchPlay();

        String url = music.getUrl();
        if (TextUtils.isEmpty(url)) {
            failed(music, "no url");
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        mMediaPlayer = mp;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(mPreparedListener);
        mp.setOnCompletionListener(mCompletionListener);
        mp.setOnErrorListener(mErrorListener);
        try {
            if (url.startsWith("content:")) {
                mp.setDataSource(mContext, Uri.parse(url));
            } else {
                mp.setDataSource(url);
            }
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            failed(music, e.toString());
        }
    }

    private void failed(Music music, String msg) {
        Log.w(TAG, "cannot play " + music + ": " + msg);
        releaseMediaPlayer();
        dispatchError(music, msg);
        if (mPlaying) {
            mPlaying = false;
            dispatchPause();
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            MediaPlayer mp = mMediaPlayer;
            mMediaPlayer = null;
            mPrepared = false;
            try {
                mp.reset();
            } catch (RuntimeException ignore) {
                // already unusable; release below
            }
            mp.release();
        }
    }

    /** Where the list goes when a track ends by itself, or -1 to stop. */
    private int indexAfterCompletion(List<Music> list) {
        int size = list.size();
        if (size == 0) return -1;
        int current = indexOfCurrent(list);
        switch (mPlayMode) {
            case ONE_LOOP:
                return current < 0 ? 0 : current;
            case ALL_RANDOM:
                return randomIndex(size, current);
            case SEQUENCE:
                return current + 1 < size ? current + 1 : -1;
            default:
                return (current + 1) % size;
        }
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            synchronized (JL_MediaPlayer.this) {
                if (mp != mMediaPlayer) return;
                mPrepared = true;
                if (mPlaying) {
                    mp.start();
                }
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            synchronized (JL_MediaPlayer.this) {
                if (mp != mMediaPlayer) return;
                final Music done = mCurrentMusic;
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (JL_MediaPlayerCallback cb : mCallbacks) {
                            cb.onMusicCompletion(done);
                        }
                    }
                });
                List<Music> list = getPlayList();
                int next = list == null ? -1 : indexAfterCompletion(list);
                if (next < 0 || !mPlaying) {
                    if (mPlaying) {
                        mPlaying = false;
                        dispatchPause();
                    }
                    return;
                }
                open(list, next);
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            synchronized (JL_MediaPlayer.this) {
                if (mp == mMediaPlayer) {
                    failed(mCurrentMusic, "error " + what + "/" + extra);
                }
            }
            return true;
        }
    };

    // ---------------------------------------------------------------- audio focus

    private boolean requestFocus() {
        if (mHasFocus || mAudioManager == null) return true;
        int result = mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        mHasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return mHasFocus;
    }

    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            synchronized (JL_MediaPlayer.this) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        mHasFocus = false;
                        pause();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if (mPlaying) {
                            pause();
                            mPausedByFocusLoss = true;
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        mHasFocus = true;
                        if (mPausedByFocusLoss) {
                            play();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // ---------------------------------------------------------------- phone music scan

    private final ContentObserver mMediaStoreObserver = new ContentObserver(mMainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            mMainHandler.removeCallbacks(mRescanTask);
            mMainHandler.postDelayed(mRescanTask, RESCAN_DELAY_MS);
        }
    };

    private final Runnable mRescanTask = new Runnable() {
        @Override
        public void run() {
            scanPhoneMusic();
        }
    };

    private void scanPhoneMusic() {
        final int scanId;
        synchronized (this) {
            if (mReleased) return;
            scanId = ++mScanId;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Music> list = queryPhoneMusic();
                synchronized (JL_MediaPlayer.this) {
                    if (scanId == mScanId) {
                        applyPhoneMusicList(list);
                    }
                }
            }
        }, "PhoneMusicScan").start();
    }

    private List<Music> queryPhoneMusic() {
        List<Music> list = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA
        };
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, projection,
                    MediaStore.Audio.Media.IS_MUSIC + "!=?", new String[]{"0"},
                    MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            if (cursor == null) return list;
            while (cursor.moveToNext()) {
                Music music = new Music();
                long id = cursor.getLong(0);
                music.setId(id);
                music.setTitle(cursor.getString(1));
                music.setArtist(cursor.getString(2));
                music.setAlbum(cursor.getString(3));
                music.setDuration(cursor.getInt(4));
                String path = cursor.getString(5);
                // Files the app may not open by path are played through their content uri.
                if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
                    path = ContentUris.withAppendedId(uri, id).toString();
                }
                music.setUrl(path);
                music.setLocal(0);
                list.add(music);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read MediaStore: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private void applyPhoneMusicList(List<Music> list) {
        final List<Music> musics = list != null ? list : new ArrayList<Music>();
        mPhoneMusicList = musics;
        post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<MusicObserver> ref : mObservers) {
                    MusicObserver observer = ref.get();
                    if (observer == null) {
                        mObservers.remove(ref);
                    } else {
                        observer.onChange(musics);
                    }
                }
            }
        });
    }

    // ---------------------------------------------------------------- dispatch

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private void dispatchChanged(final Music music) {
        post(new Runnable() {
            @Override
            public void run() {
                for (JL_MediaPlayerCallback cb : mCallbacks) {
                    cb.onMusicChanged(music);
                }
            }
        });
    }

    private void dispatchPlay() {
        post(new Runnable() {
            @Override
            public void run() {
                for (JL_MediaPlayerCallback cb : mCallbacks) {
                    cb.onMusicPlay();
                }
            }
        });
    }

    private void dispatchPause() {
        post(new Runnable() {
            @Override
            public void run() {
                for (JL_MediaPlayerCallback cb : mCallbacks) {
                    cb.onMusicPause();
                }
            }
        });
    }

    private void dispatchError(final Music music, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                for (JL_MediaPlayerCallback cb : mCallbacks) {
                    cb.onMusicError(music, msg);
                }
            }
        });
    }
}
