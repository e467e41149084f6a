/*
 * Shows playback controls for music stored on the connected device's SD card or USB storage, and
 * hosts a DeviceListFragment for browsing that storage; the "type" intent extra picks which one (0
 * SD, any other value USB in the title). PlayControlImpl pushes title, play state and time into
 * the bound views through playControlCallback, and clicks and seek-bar releases go back to the
 * same singleton. The screen closes itself on a Bluetooth discovery event, on removal of its
 * storage, on a custom-data mode change or on the back key. The listener registrations made in
 * onCreate are paired with removals in onDestroy.
 */
package com.vellenia.aimate.usb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.music.device.DeviceListFragment;
import com.vellenia.aimate.music.device.FileListFragment;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.base.BaseActivity;
import com.vellenia.aimate.utils.CustomToast;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import java.util.Date;
import java.util.List;

public class SdMusicActivity extends BaseActivity implements FileObserver {
    /**
     * Log tag used only by the two dialog helpers, which just write a log line.
     */
    private static final String tag = FileListFragment.class.getSimpleName();
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.back_image)
    ImageView backImage;
    @BindView(R.id.tv_music_title)
    TextView tvMusicTitle;
    @BindView(R.id.iv_music_play_Pause)
    ImageView ivPlayOrPause;
    @BindView(R.id.iv_music_play_prev)
    ImageView ivMusicPlayPrev;
    @BindView(R.id.iv_music_play_next)
    ImageView ivMusicPlayNext;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.current_val)
    TextView currentValTv;
    @BindView(R.id.total_val)
    TextView totalValTv;
    @BindView(R.id.play_control_layout)
    RelativeLayout playControlLayout;
    /**
     * Storage kind for this screen: 0 SD, 1 USB, defaulting to 1 when the intent has no extra; it
     * is matched against SDCardBean.getType() and the custom-data mode.
     */
    int type;
    Unbinder unbinder;
    /**
     * Set in onCreate for one device brand, matched case-insensitively against Build.BRAND.
     */
    private boolean needDelayPlay = false;
    /**
     * Closes the screen on every discovery status report, whether it starts or stops and whether
     * local or remote.
     */
    private BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onDiscoveryStatus(boolean bStart, boolean bRemote) {
            super.onDiscoveryStatus(bStart, bRemote);
            finish();
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Seeking is sent only when the drag ends, so one drag causes one seek; progress uses the
        // same units as the cur value set in onTimeChange.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            PlayControlImpl.getInstance().seekTo(seekBar.getProgress());
        }
    };
    private JL_MediaPlayerCallback jl_mediaPlayerCallback = new JL_MediaPlayerCallback() {
        /**
         * 当前音乐变更
         */
        @Override
        public void onMusicChanged(Music music) {
            // Shows title and artist joined by a separator character, e.g. "Song" and "Band" give
            // "Song一Band".
            String text = music.getTitle() + "一" + music.getArtist();
            tvMusicTitle.setText(text);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  内容延伸到状态栏并改变状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.parseColor("#569FFA"));
        }
        setContentView(R.layout.activity_sd_music);
        // ButterKnife.bind must run after setContentView and before initView, because initView
        // reads seekBar, which is only filled in by the binding.
        type = getIntent().getIntExtra("type", 1);
        unbinder = ButterKnife.bind(this, this);
        init();
        initView();
        if (type == 0) {
            titleText.setText("SD");
        } else {
            titleText.setText("USB");
        }
        // The fragment receives the same type so its listing matches the storage named in the
        // title.
        changeFragment(R.id.file_browse_contain, DeviceListFragment.newInstance(type), DeviceListFragment.class.getSimpleName());
        // These four registrations are undone in onDestroy. The callbacks write to bound views,
        // so they must not outlive the binding.
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicPlayerCallback(jl_mediaPlayerCallback);
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
        FileBrowseManager.getInstance().addFileObserver(this);
        if (Build.BRAND.equalsIgnoreCase("oppo")) {
            needDelayPlay = true;
        }

    }

    private void initView() {
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    @OnClick(R.id.back_image)
    public void onBackClick() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        //   同步设备当前音乐状态
        if (BluetoothClient.getInstance().getDeviceInfo() != null &&
                !BluetoothClient.getInstance().getDeviceInfo().isStSdk()) {
            PlayControlImpl.getInstance().onStart();
        }
        PlayControlImpl.getInstance().refresh();
    }

    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onTitleChange(String title) {
            tvMusicTitle.setText(title);
            // In mode 1 a lyrics read is started for the new title; an empty or null title is
            // replaced by the current time in milliseconds so the FileStruct still has a non-empty
            // name.
            if (PlayControlImpl.getInstance().getMode() == 1) {
                FileStruct fileStruct = new FileStruct();
                fileStruct.setName(TextUtils.isEmpty(title) ? "" + (new Date().getTime()) : title);
                FileBrowseManager.getInstance().startLrcRead(fileStruct);
            }
        }

        @Override
        public void onPlayStateChange(boolean isPlay) {
            ivPlayOrPause.setSelected(isPlay);
        }

        @Override
        public void onTimeChange(int cur, int total) {
            super.onTimeChange(cur, total);
            // The max is set before the progress so a position past the old max is not clamped.
            seekBar.setMax(total);
            seekBar.setProgress(cur);
            currentValTv.setText(formatTime(cur));
            totalValTv.setText(formatTime(total));
        }
    };

    @Override
    public void onDestroy() {
        // Listeners are removed before unbinding, since their callbacks write to views that unbind
        // sets to null.
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicPlayerCallback(jl_mediaPlayerCallback);
        FileBrowseManager.getInstance().removeFileObserver(this);
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void custemData(String data) {
        super.custemData(data);
        // Expects at least 10 characters: an 8-character head compared case-insensitively, then a
        // 2-digit mode. Shorter data throws StringIndexOutOfBoundsException and non-digit mode
        // characters throw NumberFormatException. For example "BBB2B2F103" gives mode 3, so the
        // mode is returned to the caller and the screen closes, while "BBB2B2F101" or "...02"
        // keeps it open.
        String strHead = data.substring(0, 8);
        if ("BBB2B2F1".equalsIgnoreCase(strHead)) {
            String strModel = data.substring(8, 10);
            int targetModel = Integer.parseInt(strModel);
            // Both storage types keep the screen open for modes 1 and 2 and close it for every
            // other mode.
            if (type == 0) {
                if (targetModel != 2 && targetModel != 1) {
                    Intent intent = new Intent();
                    intent.putExtra("targetModel", targetModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (type == 1) {
                if (targetModel != 1 && targetModel != 2) {
                    Intent intent = new Intent();
                    intent.putExtra("targetModel", targetModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        }
    }

    @Override
    public void onFileReceiver(List<FileStruct> list) {

    }

    @Override
    public void onFileReadFailed(int fileError) {

    }

    @Override
    public void onFileReadStart() {
        showLoadDialog();
    }

    @Override
    public void onFileReadStop(boolean result) {

    }

    @Override
    public void onSdCardStatusChange(List<SDCardBean> list) {
        boolean isAlive = false;
        // Storage counts as present when any entry has this screen's type (0 SD, 1 USB). An empty
        // list therefore counts as removed.
        for (SDCardBean sdCardBean : list) {
            if (sdCardBean.getType() == type) {
                isAlive = true;
                break;
            }
        }
        if (!isAlive) {
            switch (type) {
                case 0:
                    CustomToast.showToast(this, "SD card out", 1500);
                    finish();
                    break;
                case 1:
                    CustomToast.showToast(this, "USB device unplug", 1500);
                    finish();
                    break;
                default:
                    break;

            }
        }
    }

    private void init() {

    }


    @Override
    public void OnFlayCallback(boolean isPlay) {
        // Pauses the local media player if it is playing; when the device is connected and reports
        // isStSdk, device music info is also requested with a null callback.
        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying()) {
            JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
        }
        if (BluetoothClient.getInstance().isConnected() &&
                BluetoothClient.getInstance().getDeviceInfo().isStSdk()) {
            BluetoothClient.getInstance().getDeviceMucicInfo(null);
        }

    }

    private void showLoadDialog() {
        JL_Log.e(tag, "-------------------showLoadDialog------------------");
    }

    private void dismissLoadDialog() {
        JL_Log.e(tag, "-------------------dismissLoadDialog------------------");
    }

    @OnClick({R.id.iv_music_play_Pause, R.id.iv_music_play_prev, R.id.iv_music_play_next})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.iv_music_play_Pause:
                PlayControlImpl.getInstance().playOrPause();
                break;
            case R.id.iv_music_play_prev:
                PlayControlImpl.getInstance().playPre();
                break;
            case R.id.iv_music_play_next:
                PlayControlImpl.getInstance().playNext();
                break;
            default:
                break;
        }
    }

    /**
     * Treats time as milliseconds and drops any remainder below one second; zero or negative gives
     * "00:00". Hours appear only when at least one hour is present: 3725000 gives second 3725,
     * hour 1, minutes (3725 % 3600) / 60 = 2, seconds 5, so "01:02:05"; 65000 gives "01:05"; 500
     * gives "00:00".
     */
    static String formatTime(int time) {
        if (time <= 0) return "00:00";
        StringBuilder sb = new StringBuilder();
        int second = time / 1000;
        int hour = second / 3600;
        if (hour > 0) {
            sb.append(String.format("%02d", hour)).append(":");
        }
        int min = second / 60;
        if (min > 0) {
            sb.append(String.format("%02d", (second % 3600) / 60)).append(":");
        } else {
            sb.append("00:");
        }
        sb.append(String.format("%02d", second % 60));
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always closes the screen, after the base class has seen the event; the
        // method returns false for every key.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
