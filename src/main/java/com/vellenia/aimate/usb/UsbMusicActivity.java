/*
 * Browses the folders of a USB storage source on a connected Bluetooth device and plays its
 * tracks, with a play-control bar at the bottom. The source comes in as the serializable
 * "sdCardBean" extra. initView reads the current folder from FileBrowseManager, fills
 * FileListAdapter and registers the activity as a FileObserver, so read start, stop and failure
 * events drive the adapter's load-more footer and onFileReceiver appends new entries. Tapping a
 * folder descends with appenBrowse, and tapping the path header climbs with backBrowse. Tapping a
 * file asks the device to play it and records its device index and cluster, which onResume and the
 * Bluetooth callbacks use to keep the highlighted row in step.
 */
package com.vellenia.aimate.usb;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.Logcat;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.component.utils.HandlerManager;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ai.AiManager;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.bean.MusicNameInfo;
import com.vellenia.aimate.bluetooth.bean.MusicStatusInfo;
import com.vellenia.aimate.music.detail.MusicDetailActivity;
import com.vellenia.aimate.music.device.FileListAdapter;
import com.vellenia.aimate.music.device.FileListFragment;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.base.BaseActivity;
import com.vellenia.aimate.utils.CustomToast;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance acts as the list's item-click listener, its load-more listener and the browse
 * observer, so adapter events and FileBrowseManager calls meet here.
 */
public class UsbMusicActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, FileObserver, BaseQuickAdapter.RequestLoadMoreListener {
    private static final String tag = FileListFragment.class.getSimpleName();

    @BindView(R.id.iv_device_current)
    ImageView ivDeviceCurrent;
    @BindView(R.id.tv_device_current)
    TextView tvDeviceCurrent;
    @BindView(R.id.rc_file_list)
    RecyclerView rcFileList;
    Unbinder unbinder;

    /**
     * Set in onCreate by the brand check. When true, a file tap that had to pause the local player
     * posts DelayPlayTask instead of playing at once.
     */
    private boolean needDelayPlay = false;

    /**
     * A single reusable task, so a new tap can cancel the pending one with removeCallbacks before
     * reposting it; onDestroy removes it as well.
     */
    private DelayPlayTask delayPlayTask = new DelayPlayTask();

    @BindView(R.id.back_image)
    ImageView backImage;

    /**
     * Replaces the source used by every later browse and play call; onCreate overwrites it from
     * the intent extra, and onSdCardStatusChange reassigns it.
     */
    public void setSdCardBean(SDCardBean sdCardBean) {
        this.sdCardBean = sdCardBean;
    }

    /**
     * Repeats the play-and-select steps of the immediate branch of onItemClick for the file stored
     * last by setFileStruct. A null file makes it do nothing.
     */
    private class DelayPlayTask implements Runnable {

        FileStruct fileStruct;

        public void setFileStruct(FileStruct fileStruct) {
            this.fileStruct = fileStruct;
        }

        @Override
        public void run() {
            if (fileStruct == null) {
                return;
            }
            FileBrowseManager.getInstance().playFile(fileStruct, sdCardBean);
            // Mode 1 is the value onTitleChange checks before starting a lyric read, so setting it
            // here marks device-file playback.
            PlayControlImpl.getInstance().updateMode((byte) 1);
            // Stored on the shared device info so onResume can reselect the row after the user
            // returns from another screen.
            BluetoothClient.getInstance().getDeviceInfo().setCurrentDevIndex(fileStruct.getDevIndex());
            BluetoothClient.getInstance().getDeviceInfo().setCluster(fileStruct.getCluster());

            fileListAdapter.setSelected(fileStruct.getDevIndex(), fileStruct.getCluster());
        }
    }

    private FileListAdapter fileListAdapter;
    private SDCardBean sdCardBean;

    /**
     * Keeps the highlight in step with device reports. A name change moves the selection to the
     * new cluster on the adapter's current device index, and a status change moves it to the
     * reported device while keeping the selected cluster.
     */
    private BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onMusicNameChange(MusicNameInfo musicNameInfo) {
            super.onMusicNameChange(musicNameInfo);
            if (fileListAdapter != null) {
                fileListAdapter.setSelected(fileListAdapter.getDevIndex(), musicNameInfo.getCluster());
            }
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo musicStatusInfo) {
            super.onMusicStatusChange(musicStatusInfo);
            if (fileListAdapter != null) {
                fileListAdapter.setSelected(musicStatusInfo.getCurrentDev(), fileListAdapter.getSelectedCluster());
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_music);
        Intent intent=getIntent();
        if(intent!=null){
            // The extra may be absent, which leaves sdCardBean null; onResume skips its selection
            // check in that case.
            sdCardBean = (SDCardBean) intent.getSerializableExtra("sdCardBean");
        }
        // Binding must come before initView, which uses seekBar, rcFileList and tvDeviceCurrent.
        unbinder = ButterKnife.bind(this, this);
        init();
        initView();
        // Each of these three registrations is undone in onDestroy, so any new listener added here
        // needs a matching removal there.
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicPlayerCallback(jl_mediaPlayerCallback);
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
        // OPPO devices start device playback with a short delay after pausing the local player
        if (Build.BRAND.equalsIgnoreCase("oppo")) {
            needDelayPlay = true;
        }
    }

    private void init() {
    }

    private void initView() {
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // Reads the folder the browse manager currently has open for this source, so the list
        // resumes at the folder where browsing last stood.
        Folder root = FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean);
        fileListAdapter = new FileListAdapter();
        fileListAdapter.setOnItemClickListener(this);
        rcFileList.setLayoutManager(new LinearLayoutManager(this));
        rcFileList.setAdapter(fileListAdapter);
        CommonDecoration decoration = new CommonDecoration(this, 1,
                getResources().getColor(R.color.line_color), 1);
        rcFileList.addItemDecoration(decoration);
        tvDeviceCurrent.setText(root.getPathString());
        FileBrowseManager.getInstance().addFileObserver(this);
        fileListAdapter.setNewData(root.getChildFileStructs());
        // Stops the footer from firing when the first batch does not fill the screen.
        fileListAdapter.disableLoadMoreIfNotFullPage(rcFileList);
        fileListAdapter.setOnLoadMoreListener(this, rcFileList);
        fileListAdapter.setEmptyView(R.layout.item_empty_view_no_data);
        // For a fully read folder the footer is ended directly in the branch below, and once more
        // through this posted runnable.
        if (root.isLoadFinished(false)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fileListAdapter.loadMoreEnd();
                }
            });
        }
        // Load-more normally fires only when scrolling reaches the end, so an empty, unfinished
        // folder starts its first read here. For example, a freshly opened folder with 0 entries
        // calls onLoadMoreRequested once.
        if (fileListAdapter.getData().size() < 1 && !root.isLoadFinished(false)) {
            onLoadMoreRequested();
        } else if (root.isLoadFinished(false)) {
            fileListAdapter.loadMoreEnd();
        }

    }

    @OnClick(R.id.back_image)
    public void onBackClick() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sdCardBean != null) {
            // Compares the device's recorded play position with the adapter's selection and
            // reselects only on a mismatch. For example, devIndex 1 and cluster 42 against a
            // selected cluster of 40 moves the highlight to 42.
            byte devIndex = BluetoothClient.getInstance().getDeviceInfo().getCurrentDevIndex();
            int cluster = BluetoothClient.getInstance().getDeviceInfo().getCluster();
            Logcat.d("Sen", "======onresume=========devIndex=" + devIndex + "\tcluster=" + cluster);
            if (fileListAdapter.getDevIndex() != devIndex || fileListAdapter.getSelectedCluster() != cluster) {
                Logcat.d("Sen", "======onresume setSelected=========");
                fileListAdapter.setSelected(devIndex, cluster);
            }
        }
        // The play controller is started only for devices whose info does not report isStSdk;
        // refresh runs in both cases to reload the control bar's state.
        if (BluetoothClient.getInstance().getDeviceInfo() != null && !BluetoothClient.getInstance().getDeviceInfo().isStSdk()) {
            PlayControlImpl.getInstance().onStart();
        }
        PlayControlImpl.getInstance().refresh();
    }

    @Override
    public void onDestroy() {
        // The pending delayed play is removed first so it cannot run during teardown. unbind comes
        // last because the listeners removed before it touch bound views.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(delayPlayTask);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicPlayerCallback(jl_mediaPlayerCallback);
        FileBrowseManager.getInstance().removeFileObserver(this);
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.ll_device_current)
    public void onViewClicked() {
        // Moves up only when the shown path contains a slash, treating a path without one as the
        // top level. The list is cleared before backBrowse so the parent folder's entries can
        // arrive through onFileReceiver.
        if (tvDeviceCurrent == null || tvDeviceCurrent.getText().toString().contains("/")) {
            fileListAdapter.setNewData(new ArrayList<FileStruct>());
            FileBrowseManager.getInstance().backBrowse(sdCardBean);
            tvDeviceCurrent.setText(FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean).getPathString());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileStruct fileStruct = fileListAdapter.getItem(position);
        if (fileStruct.isFile()) {
            // Before a file plays, any running speech recognition and speech output are stopped,
            // but only when connected to a non-isStSdk device that has a speech handler.
            if (BluetoothClient.getInstance().isConnected() && !BluetoothClient.getInstance().getDeviceInfo().isStSdk()
                    && AiManager.getInstance().getSpeechAiHandler() != null) {
                AiManager.getInstance().getSpeechAiHandler().cancelAsr();
                AiManager.getInstance().getSpeechAiHandler().stopTts();
            }
            // Captured before pausing, because the delay decision below needs the player's state
            // from before the pause.
            boolean isPlaying = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying();
            if (isPlaying) {
                Logcat.e("sen", "-----pause------" + Build.BRAND);
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
            }
            // The delay applies only when the brand flag is set and the local player was actually
            // playing; otherwise playback starts at once with the same steps as DelayPlayTask.
            if (needDelayPlay && isPlaying) {
                HandlerManager.getInstance().getMainHandler().removeCallbacks(delayPlayTask);
                delayPlayTask.setFileStruct(fileStruct);
                HandlerManager.getInstance().getMainHandler().postDelayed(delayPlayTask, 100);
            } else {
                FileBrowseManager.getInstance().playFile(fileStruct, sdCardBean);
                PlayControlImpl.getInstance().updateMode((byte) 1);
                BluetoothClient.getInstance().getDeviceInfo().setCurrentDevIndex(fileStruct.getDevIndex());
                BluetoothClient.getInstance().getDeviceInfo().setCluster(fileStruct.getCluster());

                fileListAdapter.setSelected(fileStruct.getDevIndex(), fileStruct.getCluster());
            }
        } else {
            // Descends into the folder and clears the list, so onFileReceiver fills it with the
            // new folder's entries.
            FileBrowseManager.getInstance().appenBrowse(fileStruct, sdCardBean);
            fileListAdapter.setNewData(new ArrayList<FileStruct>());
            tvDeviceCurrent.setText(FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean).getPathString());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        JL_Log.e("sen", "--------onLoadMoreRequested-----");
        // The request is sent even before the adapter exists. All read ends loading, a read
        // already running completes the footer, a started read leaves it unchanged, and any other
        // value shows a failure.
        int result = FileBrowseManager.getInstance().loadMore(sdCardBean);
        if (fileListAdapter == null) {
            return;
        }
        if (result == FileBrowseManager.LOAD_END) {
            fileListAdapter.loadMoreEnd();
        } else if (result == FileBrowseManager.LOAD_BUSY) {
            fileListAdapter.loadMoreComplete();
        } else if (result != FileBrowseManager.LOAD_STARTED) {
            fileListAdapter.loadMoreFail();
        }
    }

    @Override
    public void onFileReceiver(final List<FileStruct> fileStructs) {
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fileListAdapter != null && !isDestroyed()) {
                    fileListAdapter.addData(fileStructs);
                }
            }
        });
    }

    @Override
    public void onFileReadStop(boolean isLoadLastFile) {
        JL_Log.e("sen", "--------onFileReadStop-----" + isLoadLastFile);
        if (isLoadLastFile) {
            fileListAdapter.loadMoreEnd();
        } else {
            fileListAdapter.loadMoreComplete();
        }
        dismissLoadDialog();
    }

    @Override
    public void onFileReadStart() {
        showLoadDialog();
    }

    @Override
    public void onFileReadFailed(int fileError) {
        fileListAdapter.loadMoreFail();
        dismissLoadDialog();
    }

    @Override
    public void onSdCardStatusChange(List<SDCardBean> list) {
        boolean isContain = false;
        for (SDCardBean bean : list) {
            if (bean.getType() == 1) {
                isContain = true;
                sdCardBean = bean;
                Folder root = FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean);
                fileListAdapter.setNewData(root.getChildFileStructs());
                break;
            }
        }
        if (!isContain) {
            CustomToast.showToast(UsbMusicActivity.this, "USB device unplug", 1500);
            finish();
        }

    }

    @Override
    public void OnFlayCallback(boolean isFirstFlay) {
        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying()) {
            JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
        }
        if (BluetoothClient.getInstance().isConnected() && BluetoothClient.getInstance().getDeviceInfo().isStSdk()) {
            BluetoothClient.getInstance().getDeviceMucicInfo(null);
        }
    }

    @BindView(R.id.current_val)
    TextView currentValTv;
    @BindView(R.id.total_val)
    TextView totalValTv;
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
    @BindView(R.id.play_control_layout)
    RelativeLayout playControlLayout;

    /**
     * Only the end of a drag seeks, so the controller receives one seek per gesture rather than
     * one per progress step.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            PlayControlImpl.getInstance().seekTo(seekBar.getProgress());
        }
    };

    private JL_MediaPlayerCallback jl_mediaPlayerCallback = new JL_MediaPlayerCallback() {

        @Override
        public void onMusicChanged(Music music) {
            tvMusicTitle.setText(music.getTitle() + " 一 " + music.getArtist());
        }
    };

    private PlayControlCallback playControlCallback = new PlayControlCallback() {

        @Override
        public void onTitleChange(String title) {
            tvMusicTitle.setText(title);
            // In mode 1, each title change starts a lyric read named after the title. An empty
            // title is replaced by the current time in milliseconds, so the name is never empty.
            if (PlayControlImpl.getInstance().getMode() == 1) {
                FileStruct toRead = new FileStruct();
                toRead.setName(TextUtils.isEmpty(title) ? "" + new Date().getTime() : title);
                FileBrowseManager.getInstance().startLrcRead(toRead);
            }
        }

        @Override
        public void onPlayStateChange(boolean isRunning) {
            ivPlayOrPause.setSelected(isRunning);
        }

        @Override
        public void onTimeChange(int current, int total) {
            super.onTimeChange(current, total);
            // The total becomes the seek bar maximum, so the progress and seekTo use the same unit
            // as these times, which formatTime treats as milliseconds.
            seekBar.setMax(total);
            seekBar.setProgress(current);
            currentValTv.setText(formatTime(current));
            totalValTv.setText(formatTime(total));
        }
    };

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up; zero or negative input gives
     * 00:00. For example, 3725000 ms is 3725 s: hour 1, minute 3725 % 3600 / 60 = 2 and second 5,
     * giving 01:02:05, while 59000 ms gives 00:59.
     */
    static String formatTime(int ms) {
        if (ms <= 0) return "00:00";
        StringBuilder formatStr = new StringBuilder();
        int second = ms / 1000;
        int hour = second / 60 / 60;
        if (hour > 0) {
            formatStr.append(String.format("%02d", hour));
            formatStr.append(":");
        }
        int minute = second % 3600 / 60;
        if (second / 60 > 0) {
            formatStr.append(String.format("%02d", minute));
            formatStr.append(":");
        } else {
            formatStr.append("00:");
        }
        second = second % 60;
        formatStr.append(String.format("%02d", second));
        return formatStr.toString();
    }

    /**
     * Only writes a log line; the read-start callback calls it, and the stop and fail callbacks
     * call the matching dismissLoadDialog.
     */
    private void showLoadDialog() {
        JL_Log.e(tag, "-------------------showLoadDialog------------------");
    }

    private void dismissLoadDialog() {
        JL_Log.e(tag, "-------------------dismissLoadDialog------------------");
    }

    @OnClick({R.id.iv_music_play_prev, R.id.iv_music_play_Pause, R.id.iv_music_play_next})
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ablum_cover:
                startActivity(new Intent(this, MusicDetailActivity.class));
                break;
            case R.id.iv_music_play_prev:
                PlayControlImpl.getInstance().playPre();
                break;
            case R.id.iv_music_play_Pause:
                PlayControlImpl.getInstance().playOrPause();
                break;
            case R.id.iv_music_play_next:
                PlayControlImpl.getInstance().playNext();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
               finish();
                break;
        }
        return false;
    }
}
