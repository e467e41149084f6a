/*
 * Keeps one app-wide controller that routes play controls to the active source and sends state
 * back to listeners. Mode 0 drives the phone player got from JL_MediaPlayerServiceManager. Modes 1
 * and 3 send Bluetooth commands through BluetoothClient and cache what the device reports back in
 * events. The player, device and command callbacks update that cache and forward changes through
 * mDispatcher, which moves to the main thread before calling each listener. refresh sends the
 * current state again, and onStart and onPause run a one-second loop that pushes phone positions
 * or polls the device.
 */
package com.vellenia.aimate.playcontroller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.constant.AttrAndFunCode;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.component.Logcat;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.DeviceInfo;
import com.vellenia.aimate.bluetooth.bean.MusicNameInfo;
import com.vellenia.aimate.bluetooth.bean.MusicStatusInfo;
import com.vellenia.aimate.bluetooth.bean.PlayModeInfo;
import com.vellenia.aimate.bluetooth.bean.VolumeInfo;
import com.vellenia.aimate.utils.ContextUtil;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One play control for whatever is playing now. Mode 0 is the phone's player, mode 1 the device's
 * own music (SD/USB), mode 3 the device's AUX input. Controls go to the current mode's source and
 * its state comes back to the registered PlayControlCallbacks, always on the main thread.
 */
public class PlayControlImpl {
    private static final String TAG = "PlayControlImpl";
    /** Time updates while started: every second. */
    private static final long TRACK_INTERVAL = 1000;

    /**
     * volatile, so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    private static volatile PlayControlImpl mInstance;

    /**
     * Tied to the main looper: dispatches posted from other threads, the cover result and the
     * track loop all run there.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener can unregister itself while a dispatch loop is iterating
     * without a ConcurrentModificationException.
     */
    private final List<PlayControlCallback> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Starts at 0 and changes only through updateMode. Any value other than 0, 1 or 3 makes play,
     * pause, skip, seek and play-mode calls do nothing and makes isPlay return false.
     */
    private byte mode = 0;
    /**
     * True between onStart and onPause. The track task checks it, so a run that was already
     * dequeued still ends the loop.
     */
    private boolean isStarted;
    /**
     * Guards refresh against nested calls from listeners.
     */
    private boolean isRefreshing;
    /**
     * The player that mPlayerCallback is registered on. getPlayer compares it by identity to spot
     * a new player from the service.
     */
    private JL_MediaPlayer mPlayer;

    /* mode 1: last state the device reported */
    private boolean deviceMusicPlay;
    /**
     * Filled from the device events below so that refresh and seekTo need not wait on the device,
     * and cleared on disconnect.
     */
    private String deviceMusicName;
    /**
     * Treated as milliseconds, because it goes to onTimeChange and seekTo subtracts it from a
     * millisecond position.
     */
    private int deviceCurrentTime;
    private int deviceTotalTime;
    /**
     * Null until the device reports a mode that toPlayMode maps, and again after disconnect;
     * refresh then skips the play mode.
     */
    private JL_PlayMode devicePlayMode;
    /* mode 3 */
    private boolean auxPlay;

    /* cover of the phone track */
    private Music mCoverMusic;
    /**
     * Belongs to mCoverMusic, and updateCover resets both together. It stays null until the
     * background read for that track posts its result.
     */
    private Bitmap mCover;

    /**
     * The first call also runs the constructor, which registers for Bluetooth events and binds the
     * player.
     */
    public static PlayControlImpl getInstance() {
        if (mInstance == null) {
            synchronized (PlayControlImpl.class) {
                if (mInstance == null) {
                    mInstance = new PlayControlImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * Field initializers run before this body, so the callbacks passed here already exist even
     * though they are declared further down.
     */
    private PlayControlImpl() {
        BluetoothClient.getInstance().registerEventListener(mBluetoothEventCallback);
        getPlayer();
    }

    public byte getMode() {
        return mode;
    }

    /**
     * Sets the mode and tells the listeners when it changes.
     */
    public void updateMode(byte mode) {
        // Returns early on an equal mode, so this path never sends a duplicate onModeChange;
        // refresh and registration still send it.
        if (this.mode == mode) return;
        Logcat.i(TAG, "updateMode " + this.mode + " -> " + mode);
        this.mode = mode;
        // Leaving the phone source blanks the listeners' cover but keeps mCover. A later refresh
        // in mode 0 with the same track then sends it again through updateCover.
        if (mode != 0 && mCover != null) {
            mDispatcher.onCoverChange(null);
        }
        mDispatcher.onModeChange(mode);
    }

    /**
     * Modes 1 and 3 answer from the last state the device reported, not from the result of a
     * command still waiting for its reply.
     */
    public boolean isPlay() {
        switch (mode) {
            case 0:
                JL_MediaPlayer player = getPlayer();
                return player != null && player.isPlaying();
            case 1:
                return deviceMusicPlay;
            case 3:
                return auxPlay;
            default:
                return false;
        }
    }

    /**
     * Device modes send a command only when the cached flag says the source is stopped. On
     * success, mDeviceCommandCallback reads the state back.
     */
    public void play() {
        switch (mode) {
            case 0:
                JL_MediaPlayer player = getPlayer();
                if (player != null) player.play();
                break;
            case 1:
                // the device only has a toggle
                if (!deviceMusicPlay) BluetoothClient.getInstance().deviceMusicPlay(mDeviceCommandCallback);
                break;
            case 3:
                // AUX has one toggle command for both directions, so the cached flag decides
                // whether sending it means play.
                if (!auxPlay) BluetoothClient.getInstance().auxPlayOrPause(mDeviceCommandCallback);
                break;
            default:
                break;
        }
    }

    public void pause() {
        switch (mode) {
            case 0:
                JL_MediaPlayer player = getPlayer();
                if (player != null) player.pause();
                break;
            case 1:
                // Both device modes pause only when the cached flag says playing, so a toggle
                // cannot start a stopped source.
                if (deviceMusicPlay) BluetoothClient.getInstance().deviceMusicPause(mDeviceCommandCallback);
                break;
            case 3:
                if (auxPlay) BluetoothClient.getInstance().auxPlayOrPause(mDeviceCommandCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Decides from isPlay, so in device modes the choice rests on cached device state.
     */
    public void playOrPause() {
        if (isPlay()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Only modes 0 and 1 act. In mode 1 the new title and time arrive later through the device
     * events.
     */
    public void playNext() {
        if (mode == 0) {
            JL_MediaPlayer player = getPlayer();
            if (player != null) player.playNext();
        } else if (mode == 1) {
            BluetoothClient.getInstance().deviceMusicPlayNext(mDeviceCommandCallback);
        }
    }

    public void playPre() {
        if (mode == 0) {
            JL_MediaPlayer player = getPlayer();
            if (player != null) player.playPrev();
        } else if (mode == 1) {
            BluetoothClient.getInstance().deviceMusicPlayPrev(mDeviceCommandCallback);
        }
    }

    /**
     * Milliseconds. The device is moved by fast forward or rewind over the difference, in seconds.
     */
    public void seekTo(int position) {
        if (mode == 0) {
            JL_MediaPlayer player = getPlayer();
            if (player == null) return;
            player.seekTo(position);
            // Listeners get the target position at once instead of waiting for the next tick of
            // the track loop.
            mDispatcher.onTimeChange(position, player.getDuration());
        } else if (mode == 1) {
            // Example: target 95000 with cached 60000 gives 35 (fast forward 35 s), and target
            // 30000 gives -30 (rewind 30 s).
            int seconds = (position - deviceCurrentTime) / 1000;
            // Integer division truncates, so any difference under one second in either direction
            // sends nothing. The cached time is left alone, and the device's next status report
            // moves it.
            if (seconds == 0 || !BluetoothClient.getInstance().isConnected()) return;
            // Capped at Short.MAX_VALUE so the short cast cannot wrap negative; rewind negates the
            // count before capping.
            CommandBase cmd = seconds > 0
                    ? CommandBuilder.buildFastForwardCmd((short) Math.min(seconds, Short.MAX_VALUE))
                    : CommandBuilder.buildRetreatQuicklyCmd((short) Math.min(-seconds, Short.MAX_VALUE));
            BluetoothClient.getInstance().sendCommandAsync(cmd, mDeviceCommandCallback);
        }
    }

    /**
     * Phone: sequence, list loop, single loop, random, then sequence again. Device: its own next
     * mode.
     */
    public void setNextPlaymode() {
        if (mode == 0) {
            JL_MediaPlayer player = getPlayer();
            if (player == null) return;
            JL_PlayMode next;
            // Example: ONE_LOOP goes to ALL_RANDOM, while ALL_RANDOM, FOLDER_LOOP, DEVICE_LOOP or
            // any other mode falls to SEQUENCE.
            switch (player.getPlayMode()) {
                case SEQUENCE:
                    next = JL_PlayMode.ALL_LOOP;
                    break;
                case ALL_LOOP:
                    next = JL_PlayMode.ONE_LOOP;
                    break;
                case ONE_LOOP:
                    next = JL_PlayMode.ALL_RANDOM;
                    break;
                default:
                    next = JL_PlayMode.SEQUENCE;
                    break;
            }
            player.setPlayMode(next);
            // The phone player's new mode is sent at once.
            mDispatcher.onPlayModeChange(next);
        } else if (mode == 1) {
            // The device picks its next mode itself. The result comes back through
            // onPlayModeChange and is mapped by toPlayMode.
            BluetoothClient.getInstance().deviceMusicNextPlaymode(mDeviceCommandCallback);
        }
    }

    /**
     * The device's volume while connected, otherwise the phone's music volume.
     */
    public void setVolume(int volume) {
        // adjustVolme is called in every mode. Listeners get a value right away only when
        // disconnected, read from the phone's music stream by dispatchVolume.
        BluetoothClient.getInstance().adjustVolme(volume);
        if (!BluetoothClient.getInstance().isConnected()) {
            dispatchVolume();
        }
    }

    public void volumeUp() {
        BluetoothClient.getInstance().adjustVolmeUp();
        if (!BluetoothClient.getInstance().isConnected()) {
            dispatchVolume();
        }
    }

    public void volumeDown() {
        BluetoothClient.getInstance().adjustVolmeDown();
        if (!BluetoothClient.getInstance().isConnected()) {
            dispatchVolume();
        }
    }

    /**
     * Sends the whole state of the current mode to the listeners again (mode, title, artist, play
     * state, time, play mode, volume) and asks the device for fresh values. A refresh asked for
     * by a listener while one is being sent is covered by the one running.
     */
    public void refresh() {
        // A listener may call refresh from inside a callback this method triggers; the flag makes
        // that nested call return. The finally block clears the flag even if a listener throws.
        if (isRefreshing) return;
        isRefreshing = true;
        try {
            mDispatcher.onModeChange(mode);
            switch (mode) {
                case 0:
                    JL_MediaPlayer player = getPlayer();
                    if (player == null) break;
                    // A null current track sends an empty title and artist, so stale text is
                    // cleared.
                    Music music = player.getCurrentPlayMusic();
                    mDispatcher.onTitleChange(music == null ? "" : music.getTitle());
                    mDispatcher.onArtistChange(music == null ? "" : music.getArtist());
                    mDispatcher.onPlayStateChange(player.isPlaying());
                    mDispatcher.onTimeChange(player.getCurrentPosition(), player.getDuration());
                    mDispatcher.onPlayModeChange(player.getPlayMode());
                    // Sends the cached cover again when the track is unchanged; otherwise it
                    // starts a new read.
                    updateCover(music);
                    break;
                case 1:
                    // Only a name is cached for device music, so the artist is blanked.
                    mDispatcher.onTitleChange(deviceMusicName == null ? "" : deviceMusicName);
                    mDispatcher.onArtistChange("");
                    mDispatcher.onPlayStateChange(deviceMusicPlay);
                    mDispatcher.onTimeChange(deviceCurrentTime, deviceTotalTime);
                    if (devicePlayMode != null) {
                        mDispatcher.onPlayModeChange(devicePlayMode);
                    }
                    // Asks for fresh values, which arrive through the Bluetooth events below and
                    // replace what was just sent. No callback is passed, so nothing here learns
                    // whether the query failed.
                    BluetoothClient.getInstance().getDeviceMucicInfo(null);
                    break;
                case 3:
                    mDispatcher.onPlayStateChange(auxPlay);
                    // The AUX answer arrives as onAuxStatusChange.
                    BluetoothClient.getInstance().getAuxStatusInfo(null);
                    break;
                default:
                    break;
            }
            // Volume is sent in every mode: the device's when connected, otherwise the phone's
            // music stream.
            dispatchVolume();
        } finally {
            isRefreshing = false;
        }
    }

    /**
     * Starts sending time updates of the current mode (the device is asked once a second while it
     * plays).
     */
    public void onStart() {
        // Binds a newly connected player even when the loop is already running.
        getPlayer();
        if (isStarted) return;
        isStarted = true;
        // Clears any queued run so only one self-rescheduling chain exists.
        mHandler.removeCallbacks(mTrackTask);
        mHandler.post(mTrackTask);
    }

    public void onPause() {
        isStarted = false;
        // A run already taken off the queue sees isStarted false and does not reschedule.
        mHandler.removeCallbacks(mTrackTask);
    }

    /**
     * A new listener is told the current mode at once.
     */
    public void registerPlayControlListener(PlayControlCallback callback) {
        // Picks up a player the service may have connected since the last call, so mode 0 events
        // reach this listener.
        getPlayer();
        // Null and duplicate listeners are ignored. The mode goes only to the new listener,
        // straight on the caller's thread rather than through mDispatcher.
        if (callback != null && !mListeners.contains(callback)) {
            mListeners.add(callback);
            callback.onModeChange(mode);
        }
    }

    public void unregisterPlayControlListener(PlayControlCallback callback) {
        mListeners.remove(callback);
    }

    /**
     * Passes each call on to every registered listener (on the main thread).
     */
    public PlayControlCallback getControlCallback() {
        // Other code can push events through it, for example onDownloadStateChange, to every
        // listener.
        return mDispatcher;
    }

    /**
     * The bound phone player, with this controller's callback on it; null until the service is
     * connected.
     */
    private JL_MediaPlayer getPlayer() {
        // When the service returns a different instance, the callback moves from the old player to
        // the new one, so events never arrive twice. A null result unregisters from the old player
        // and leaves mPlayer null.
        JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        if (player != mPlayer) {
            if (mPlayer != null) mPlayer.unregisterMusicPlayerCallback(mPlayerCallback);
            mPlayer = player;
            if (player != null) player.registerMusicPlayerCallback(mPlayerCallback);
        }
        return player;
    }

    private void dispatchVolume() {
        BluetoothClient client = BluetoothClient.getInstance();
        if (client.isConnected()) {
            // Connected: the device's cached volume and maximum.
            DeviceInfo info = client.getDeviceInfo();
            mDispatcher.onValumeChange(info.getVolume(), info.getMaxVolume());
        } else {
            Context context = ContextUtil.getContext();
            // With no Context or AudioManager nothing is dispatched.
            if (context == null) return;
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) return;
            mDispatcher.onValumeChange(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /**
     * Sends the cover of a phone track: null at once, then the embedded picture when one is read.
     */
    private void updateCover(final Music music) {
        // An identity match, including null with null, sends the cached bitmap again without a new
        // read.
        if (music == mCoverMusic) {
            mDispatcher.onCoverChange(mCover);
            return;
        }
        mCoverMusic = music;
        // Cleared before the read so listeners never show the previous track's picture while the
        // new one loads.
        mCover = null;
        mDispatcher.onCoverChange(null);
        if (music == null) return;
        final String url = music.getUrl();
        // Empty URLs and any URL starting with http are not read, which leaves the cover null.
        if (TextUtils.isEmpty(url) || url.startsWith("http")) return;
        // The read runs off the main thread, and mHandler brings the result back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = readEmbeddedCover(url);
                if (bitmap == null) return;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the bitmap if the track changed during the read, so a slow read
                        // for an earlier track cannot replace a newer cover.
                        if (mCoverMusic != music) return;
                        mCover = bitmap;
                        // Cached even outside mode 0, so a later refresh in mode 0 can show it.
                        if (mode == 0) {
                            mDispatcher.onCoverChange(bitmap);
                        }
                    }
                });
            }
        }, "MusicCover").start();
    }

    private static Bitmap readEmbeddedCover(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A content: URI needs a Context to open; anything else is treated as a file path.
            if (url.startsWith("content:")) {
                retriever.setDataSource(ContextUtil.getContext(), Uri.parse(url));
            } else {
                retriever.setDataSource(url);
            }
            byte[] picture = retriever.getEmbeddedPicture();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Frees the retriever in every case, including after a failure.
                retriever.release();
            } catch (Exception ignore) {
                // nothing left to free
            }
        }
    }

    private final Runnable mTrackTask = new Runnable() {
        @Override
        public void run() {
            // Ends the chain if onPause ran after this run was dequeued.
            if (!isStarted) return;
            if (mode == 0) {
                JL_MediaPlayer player = getPlayer();
                // Pushes time only while playing; onMusicPause sends the final position when
                // playback stops.
                if (player != null && player.isPlaying()) {
                    mDispatcher.onTimeChange(player.getCurrentPosition(), player.getDuration());
                }
            } else if (mode == 1 && deviceMusicPlay) {
                // Polls the device. The reply arrives as onMusicStatusChange, which dispatches the
                // time.
                BluetoothClient.getInstance().getDeviceMucicStatusInfo(null);
            }
            // Reschedules itself in every mode until onPause.
            mHandler.postDelayed(this, TRACK_INTERVAL);
        }
    };

    /**
     * After a device control went through, the new state is read back.
     */
    private final CommandCallback mDeviceCommandCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(CommandBase command) {
            // A non-zero status is reported as a failure and skips the read-back.
            if (command.getStatus() != 0) {
                mDispatcher.onFailed("command failed, status " + command.getStatus());
                return;
            }
            // Reads back state for the mode current when the reply arrives, not when the command
            // was sent; other modes read nothing.
            if (mode == 1) {
                BluetoothClient.getInstance().getDeviceMucicInfo(null);
            } else if (mode == 3) {
                BluetoothClient.getInstance().getAuxStatusInfo(null);
            }
        }

        @Override
        public void onErrCode(BaseError error) {
            mDispatcher.onFailed(String.valueOf(error));
        }
    };

    /**
     * Phone player events count in mode 0 only.
     */
    private final JL_MediaPlayerCallback mPlayerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicPlay() {
            // Phone events that arrive while another source is active are dropped, not queued;
            // refresh reads the player again.
            if (mode == 0) {
                mDispatcher.onPlayStateChange(true);
            }
        }

        @Override
        public void onMusicPause() {
            if (mode == 0) {
                mDispatcher.onPlayStateChange(false);
                // Pushes the final position, because the track loop sends time only while playing.
                JL_MediaPlayer player = getPlayer();
                if (player != null) {
                    mDispatcher.onTimeChange(player.getCurrentPosition(), player.getDuration());
                }
            }
        }

        @Override
        public void onMusicChanged(Music music) {
            // A null track or another mode is ignored. A new track resets time to 0 with its own
            // duration and starts the cover read.
            if (mode != 0 || music == null) return;
            mDispatcher.onTitleChange(music.getTitle());
            mDispatcher.onArtistChange(music.getArtist());
            mDispatcher.onTimeChange(0, music.getDuration());
            updateCover(music);
        }

        @Override
        public void onMusicError(Music music, String msg) {
            if (mode == 0) {
                // Only phone player errors in mode 0 reach listeners.
                mDispatcher.onFailed(msg);
            }
        }
    };

    private final BluetoothEventCallbackImpl mBluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // disconnected: back to the phone player
            if (status == BluetoothConstant.CONNECT_STATE_DISCONNECT) {
                // Clears the cached device state so a later refresh cannot show the old track.
                // updateMode then sends onModeChange only if the mode was not already 0.
                deviceMusicPlay = false;
                auxPlay = false;
                deviceMusicName = null;
                deviceCurrentTime = 0;
                deviceTotalTime = 0;
                devicePlayMode = null;
                updateMode((byte) 0);
            }
        }

        @Override
        public void onDeviceFunChange(byte fun) {
            super.onDeviceFunChange(fun);
            // The function code itself becomes the mode byte; other codes leave the mode as it
            // was.
            if (fun == AttrAndFunCode.FUN_BT || fun == AttrAndFunCode.FUN_MUSIC || fun == AttrAndFunCode.FUN_AUX) {
                updateMode(fun);
            }
        }

        @Override
        public void onMusicNameChange(MusicNameInfo musicNameInfo) {
            super.onMusicNameChange(musicNameInfo);
            // Cached in every mode, so refresh can send it after a switch to mode 1.
            deviceMusicName = musicNameInfo.getName();
            if (mode == 1) {
                mDispatcher.onTitleChange(deviceMusicName == null ? "" : deviceMusicName);
                mDispatcher.onArtistChange("");
            }
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo musicStatusInfo) {
            super.onMusicStatusChange(musicStatusInfo);
            // Cached whatever the mode, and the cached flag drives play, pause and the track
            // loop's polling in mode 1.
            deviceMusicPlay = musicStatusInfo.isPlay();
            deviceCurrentTime = musicStatusInfo.getCurrentTime();
            deviceTotalTime = musicStatusInfo.getTotalTime();
            if (mode == 1) {
                mDispatcher.onPlayStateChange(deviceMusicPlay);
                mDispatcher.onTimeChange(deviceCurrentTime, deviceTotalTime);
            }
        }

        @Override
        public void onPlayModeChange(PlayModeInfo playModeInfo) {
            super.onPlayModeChange(playModeInfo);
            // An unknown device code maps to null, which is cached but not dispatched.
            devicePlayMode = toPlayMode(playModeInfo.getPlayMode());
            if (mode == 1 && devicePlayMode != null) {
                mDispatcher.onPlayModeChange(devicePlayMode);
            }
        }

        @Override
        public void onAuxStatusChange(boolean status) {
            super.onAuxStatusChange(status);
            // Feeds play, pause and isPlay in mode 3.
            auxPlay = status;
            if (mode == 3) {
                mDispatcher.onPlayStateChange(status);
            }
        }

        @Override
        public void onVolumeChange(VolumeInfo volumeInfo) {
            super.onVolumeChange(volumeInfo);
            // A maximum of 0 or below falls back to the device info's maximum. Volume events are
            // dispatched in every mode.
            int max = volumeInfo.getMax();
            DeviceInfo info = BluetoothClient.getInstance().getDeviceInfo();
            if (max <= 0 && info != null) {
                max = info.getMaxVolume();
            }
            mDispatcher.onValumeChange(volumeInfo.getVolume(), max);
        }
    };

    /**
     * The device's play mode byte as a JL_PlayMode, or null for an unknown one.
     */
    private static JL_PlayMode toPlayMode(byte playMode) {
        // Six device codes map one to one, for example PLAY_MODE_FOLDER_LOOP to FOLDER_LOOP.
        switch (playMode) {
            case AttrAndFunCode.PLAY_MODE_SEQUENCE:
                return JL_PlayMode.SEQUENCE;
            case AttrAndFunCode.PLAY_MODE_ONE_LOOP:
                return JL_PlayMode.ONE_LOOP;
            case AttrAndFunCode.PLAY_MODE_ALL_LOOP:
                return JL_PlayMode.ALL_LOOP;
            case AttrAndFunCode.PLAY_MODE_ALL_RANDOM:
                return JL_PlayMode.ALL_RANDOM;
            case AttrAndFunCode.PLAY_MODE_FOLDER_LOOP:
                return JL_PlayMode.FOLDER_LOOP;
            case AttrAndFunCode.PLAY_MODE_DEVICE_LOOP:
                return JL_PlayMode.DEVICE_LOOP;
            default:
                return null;
        }
    }

    /**
     * Runs r on the main thread later when called from another thread; returns whether it did.
     */
    private boolean postToMain(Runnable r) {
        // Compares loopers to find the thread. A call already on the main thread returns false, so
        // the caller dispatches right away.
        if (Looper.myLooper() == Looper.getMainLooper()) return false;
        mHandler.post(r);
        return true;
    }

    /**
     * When called off the main thread, each override posts a runnable that calls the same override
     * again. That second call runs on the main thread and loops over mListeners.
     */
    private final PlayControlCallback mDispatcher = new PlayControlCallback() {
        @Override
        public void onTitleChange(final String title) {
            if (postToMain(new Runnable() {
                @Override
                public void run() {
                    // Resolves to the dispatcher's own onTitleChange, not a listener's, so this
                    // second call takes the direct path. The other overrides work the same way.
                    onTitleChange(title);
                }
            })) return;
            // Iterates a snapshot, so listeners added or removed during the loop affect only later
            // events.
            for (PlayControlCallback cb : mListeners) cb.onTitleChange(title);
        }

        @Override
        public void onArtistChange(final String artist) {
            if (postToMain(new Runnable() {
                @Override
                public void run() {
                    onArtistChange(artist);
                }
            })) return;
            for (PlayControlCallback cb : mListeners) cb.onArtistChange(artist);
        }

        @Override
        public void onFailed(final String msg) {
            if (postToMain(new Runnable() {
                @Override
                public void run() {
                    onFailed(msg);
                }
            })) return;
            for (PlayControlCallback cb : mListeners) cb.onFailed(msg);
        }

        @Override
        public void onPlayStateChange(final boolean isPlay) {
            if (postToMain(new Runnable() {
                @Override
                public void run() {
                    onPlayStateChange(isPlay);
                }
            })) return;
            for (PlayControlCallback cb : mListeners) cb.onPlayStateChange(isPlay);
        }

        @Override
        public void onPlayModeChange(final JL_PlayMode playMode) {
            if (postToMain(new Runnable() {
                @Override
                public void run() {
                    onPlayModeChange(playMode);
                }
            })) return;
            for (PlayControlCallback cb : mListeners) cb.onPlayModeChange(playMode);
        }

        @Override
        public void onTimeChange(final int current, final int total) {
            if (postToMain(new Runnable() {
                @Override
                public void run() {
                    onTimeChange(current, total);
                }
            })) return;
            for (PlayControlCallback cb : mListeners) cb.onTimeChange(current, total);
        }

        @Override
        public void onValumeChange(final int volume, final int max) {
            if (postToMain(new Runnable() {
                @Override
                public void run() {
                    onValumeChange(volume, max);
                }
            })) return;
            for (PlayControlCallback cb : mListeners) cb.onValumeChange(volume, max);
        }

        @Override
        public void onCoverChange(final Bitmap bitmap) {
            if (postToMain(new Runnable() {
                @Override
                public void run() {
                    onCoverChange(bitmap);
                }
            })) return;
            for (PlayControlCallback cb : mListeners) cb.onCoverChange(bitmap);
        }

        @Override
        public void onModeChange(final int mode) {
            if (postToMain(new Runnable() {
                @Override
                public void run() {
                    onModeChange(mode);
                }
            })) return;
            for (PlayControlCallback cb : mListeners) cb.onModeChange(mode);
        }

        @Override
        public void onDownloadStateChange(final boolean inDownload) {
            if (postToMain(new Runnable() {
                @Override
                public void run() {
                    onDownloadStateChange(inDownload);
                }
            })) return;
            for (PlayControlCallback cb : mListeners) cb.onDownloadStateChange(inDownload);
        }
    };
}
