/*
 * Links the detail screen to the PlayControlImpl playback singleton, the FileBrowseManager lyric
 * reader and the BluetoothClient. The constructor registers three listeners and release removes
 * them. In between, playback events are forwarded to the activity's update methods, and the
 * activity's commands are forwarded to PlayControlImpl. A title change in mode 1 starts a lyric
 * read whose file path returns through the lyric observer. The last device mode is stored so the
 * screen reacts only when the mode changes.
 */
package com.vellenia.aimate.music.detail;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.bluetooth.constant.AttrAndFunCode;
import com.jieli.component.Logcat;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.interfaces.lrc.LrcReadObserver;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;

import java.io.File;
import java.util.Date;

public class MusicDetailController {

    /**
     * Dereferenced by every callback and set to null in release.
     */
    private MusicDetailActivity mMusicDetailActivity;
    private String tag;

    /**
     * Starts at -1 so the first mode report counts as a change, assuming modes are never negative.
     */
    private int deviceMode;
    public MusicDetailController(MusicDetailActivity activity) {
        tag = getClass().getSimpleName();
        this.deviceMode = -1;
        this.mMusicDetailActivity = activity;
        //register
        FileBrowseManager.getInstance().addLrcReadObserver(lrcReadObserver);
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
    }

    void playNext() {
        PlayControlImpl.getInstance().playNext();
    }

    void playPrev() {
        PlayControlImpl.getInstance().playPre();
    }

    void playOrPause() {
        PlayControlImpl.getInstance().playOrPause();
    }

    void nextPlayMode() {
        PlayControlImpl.getInstance().setNextPlaymode();
    }

    void adjustPosition(int position) {
        PlayControlImpl.getInstance().seekTo(position);
    }

    void adjustVolume(int volume) {
        PlayControlImpl.getInstance().setVolume(volume);
    }

    /**
     * Undoes the constructor's three registrations and drops the activity reference.
     */
    void release() {
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        mMusicDetailActivity=null;
        FileBrowseManager.getInstance().removeLrcReadObserver(lrcReadObserver);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
    }

    /**
     * Does nothing without device info or when the device reports isStSdk.
     */
    void onPause(){
        if(BluetoothClient.getInstance().getDeviceInfo()==null) return;
        if(!BluetoothClient.getInstance().getDeviceInfo().isStSdk()){
            PlayControlImpl.getInstance().onPause();
        }
    }

    /**
     * Same guards as onPause.
     */
    void  onStart(){
        if(BluetoothClient.getInstance().getDeviceInfo()==null) return;
        if(!BluetoothClient.getInstance().getDeviceInfo().isStSdk()){
            PlayControlImpl.getInstance().onStart();
        }
    }


    private BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {


        @Override
        public void onDeviceFunChange(byte deviceFun) {
            // The base handling runs first. Switching to the FM function then closes the detail
            // screen.
            super.onDeviceFunChange(deviceFun);

            // a switch to the FM function closes the detail screen
            if (deviceFun == AttrAndFunCode.FUN_FM) {
                Logcat.e(tag, "mMusicDetailActivity---finish");
                mMusicDetailActivity.finish();
            }
        }

    };


    /**
     * Forwards each playback event to the matching activity method.
     */
    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onTitleChange(String title) {
            Logcat.e("sen", "onTitleChange --->" + title + "\tmode=" + PlayControlImpl.getInstance().getMode());

            mMusicDetailActivity.onMusicNameChange(title);
            // Clears the lyrics so the previous track's lines are not shown under the new title.
            mMusicDetailActivity.lrcView.loadLrc("");
            // lyrics are only read in mode 1
            if (PlayControlImpl.getInstance().getMode() == 1) {
                FileStruct fileStruct = new FileStruct();
                // An empty or null title is replaced by the current time in milliseconds, so the
                // read always gets a name.
                fileStruct.setName(TextUtils.isEmpty(title) ? (new Date().getTime()) + "" : title);
                FileBrowseManager.getInstance().startLrcRead(fileStruct);
            }
        }

        @Override
        public void onArtistChange(String artist) {
            mMusicDetailActivity.onMusicArtistChange(artist);
        }

        @Override
        public void onFailed(String msg) {

        }

        @Override
        public void onPlayStateChange(boolean isPlaying) {
            Logcat.i(tag, "onPlayStateChange="+isPlaying);
            mMusicDetailActivity.onPlayStateChange(isPlaying);
        }

        @Override
        public void onPlayModeChange(JL_PlayMode mode) {
            // getPlayRes may return 0, and in that case it has already requested the next mode.
            mMusicDetailActivity.onPlayModeChange(getPlayRes(mode));
        }

        @Override
        public void onTimeChange(int currentPos, int total) {
            mMusicDetailActivity.onPositionChange(currentPos, total);
            // Keeps the lyric highlight in step with the playback position.
            mMusicDetailActivity.lrcView.updateTime(currentPos);
        }

        @Override
        public void onValumeChange(int volume, int max) {
            mMusicDetailActivity.onVolumeChange(volume, max);

        }

        @Override
        public void onCoverChange(Bitmap bitmap) {
            mMusicDetailActivity.onCoverChange(bitmap);
        }

        @Override
        public void onModeChange(int mode) {

            // Repeated reports of the same mode are ignored. A change, for example from 1 to 3,
            // updates the visibility and then restarts and refreshes playback state. Unlike
            // onStart in this class, this restart is not skipped for isStSdk devices.
            if (deviceMode != mode) {
                deviceMode = mode;
                mMusicDetailActivity.onModeChange((byte) mode);
                PlayControlImpl.getInstance().onStart();
                PlayControlImpl.getInstance().refresh();
            }

        }

        @Override
        public void onDownloadStateChange(boolean inDownload) {

        }
    };


    private LrcReadObserver lrcReadObserver = new LrcReadObserver() {
        @Override
        public void onLrcReadStart() {
        }


        @Override
        public void onLrcReadStop(String lrcFilePath) {
            File lrcFile = new File(lrcFilePath);
            // The lyric file is always read as UTF-8.
            mMusicDetailActivity.onLrcReadSuccssed(lrcFile, "utf-8");

        }

        @Override
        public void onLrcReadFailed(int lrcStatus) {

        }


    };

    /**
     * Maps the six known play modes to their icons. Any other value leaves the result at 0.
     */
    private int getPlayRes(JL_PlayMode mode){
        int res = 0;
        switch (mode){


            case SEQUENCE://顺序播放
                res = R.mipmap.ic_default_play_mode_sequence;
                break;
            case ONE_LOOP://单曲循环
                res = R.mipmap.ic_default_play_mode_single;
                break;
            case ALL_LOOP://列表循环
                res = R.mipmap.ic_default_play_mode_looper;
                break;
            case ALL_RANDOM://随机
                res = R.mipmap.ic_default_play_mode_random;
                break;
            case FOLDER_LOOP://文件夹循环
                res = R.mipmap.ic_default_play_mode_floder_cycle;
                break;
            case DEVICE_LOOP://所有磁盘循环
                res = R.mipmap.ic_default_play_mode_device_cycle;

                break;
        }
        // unsupported mode: switch on to the next one
        if(res == 0){
            nextPlayMode();
        }
        return res;
    }
}
