/*
 * Lists the phone's local music and drives playback through two shared components: the
 * JL_MediaPlayer held by JL_MediaPlayerServiceManager and the PlayControlImpl controller. onCreate
 * binds views and builds the list adapter from the player's phone music list. It then registers
 * three listeners: a music observer that replaces the adapter data, a player callback that updates
 * the title and highlighted row, and a play-control callback that drives the play button, seek bar
 * and time labels. onDestroy unregisters all three. Play/pause, previous, next and seek-bar
 * releases go to PlayControlImpl, while a list tap plays that position on the player directly.
 * Mode-switch reports in custemData close the screen and return the target mode, unless it is 3.
 */
package com.vellenia.aimate.music;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.Music;
import com.jieli.audio.media_player.MusicObserver;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.music.detail.MusicDetailController;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.adapter.MusicAdapter;
import com.vellenia.aimate.ui.base.BaseActivity;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import java.util.Date;
import java.util.List;

public class MusicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These two views are found with findViewById in init rather than bound, so init must run
     * after setContentView.
     */
    private ImageView backImage;
    private RecyclerView mRecyclerView;
    private int deviceMode = -1;
    private MusicAdapter mMusicAdapter;
    private byte curFun;
    private MusicDetailController mMusicDetailController;

    @BindView(R.id.iv_music_play_Pause)
    ImageView ivPlayOrPause;
    @BindView(R.id.tv_music_title)
    TextView tvMusicTitle;
    @BindView(R.id.iv_music_play_prev)
    ImageView ivMusicPlayPrev;
    @BindView(R.id.iv_music_play_next)
    ImageView ivMusicPlayNext;
    @BindView(R.id.seek_bar)
    SeekBar  seekBar;
    @BindView(R.id.current_val)
    TextView currentValTv;
    @BindView(R.id.total_val)
    TextView totalValTv;
    @BindView(R.id.play_control_layout)
    RelativeLayout playControlLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.parseColor("#569FFA"));
        }
        setContentView(R.layout.activity_music);
        // Binding comes before init and initView, because initView attaches a listener to the
        // bound seekBar.
        ButterKnife.bind(this);
        init();
        initView();
        // Listeners are registered only after initView, so the adapter they update already exists.
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicObserver(musicObserver);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicPlayerCallback(jl_mediaPlayerCallback);
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        // refresh is called after the play-control listener is registered, so anything it reports
        // can reach the screen.
        PlayControlImpl.getInstance().refresh();
    }

    private void init() {
        backImage = findViewById(R.id.back_image);
        mRecyclerView = findViewById(R.id.local_music_rc);
    }

    private void initView() {
        backImage.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // The adapter starts with the player's phone music list. Later changes arrive through
        // musicObserver.
        mMusicAdapter = new MusicAdapter(this, JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getPhoneMusicList());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        int color = Color.parseColor("#ffffff");
        mRecyclerView.addItemDecoration(new CommonDecoration(this, 0, color, 2));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mMusicAdapter);
        mMusicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mMusicAdapter != null) {
                        // Make sure the player is on the phone's music list before playing the tapped item
                        JL_MediaPlayer mediaPlayer = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
                        // This is a reference comparison, so setData runs only when the player
                        // holds a different list object, for example after another screen loaded
                        // its own list.
                        if (mediaPlayer.getData() != mediaPlayer.getPhoneMusicList()) {
                            mediaPlayer.setData(mediaPlayer.getPhoneMusicList());
                        }
                        PlayControlImpl.getInstance().onStart();
                        // The tapped position indexes both the adapter data and the player's list.
                        // Both come from the phone music list, so their order must match for the
                        // highlighted row to be the one that plays.
                        mMusicAdapter.setSelectedMusic(mMusicAdapter.getData().get(position).getId());
                        mediaPlayer.play(position);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void custemData(String data) {
        super.custemData(data);
        // A mode-switch report for any other mode closes this screen and hands the target mode back
        if ("BBB2B2F1".equalsIgnoreCase(data.substring(0, 8))) {
            // The same length and decimal rules as the line-in screen apply. For example,
            // "BBB2B2F101" finishes with targetModel 1, while "BBB2B2F103" returns and keeps this
            // screen open.
            final int targetModel = Integer.parseInt(data.substring(8, 10));
            if (targetModel == 3) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("targetModel", targetModel);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private MusicObserver musicObserver = new MusicObserver() {
        @Override
        public void onChange(List<Music> musics) {
            if (mMusicAdapter != null) {
                // setNewData replaces the whole list. The null check covers a change reported
                // before the adapter exists.
                mMusicAdapter.setNewData(musics);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Re-highlights the current track on return, since playback may have moved on while the
        // screen was hidden.
        refleshSelectedMusic();
        PlayControlImpl.getInstance().onStart();
        if (BluetoothClient.getInstance().getDeviceInfo() != null){
            BluetoothClient.getInstance().getDeviceInfo().isStSdk();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player and controller are shared and outlive this activity, so each listener added
        // in onCreate is removed here to stop callbacks into a destroyed screen.
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicPlayerCallback(jl_mediaPlayerCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicObserver(musicObserver);
    }

    public void refleshSelectedMusic() {
        Music music = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic();
        // With no current track or no adapter, the existing selection is left unchanged.
        if (music != null && mMusicAdapter != null) {
            mMusicAdapter.setSelectedMusic(music.getId());
        }
    }

    @OnClick({R.id.iv_music_play_Pause, R.id.iv_music_play_prev, R.id.iv_music_play_next})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.iv_music_play_Pause:
                    // All three transport buttons go through PlayControlImpl rather than calling
                    // the player directly.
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
    private JL_MediaPlayerCallback jl_mediaPlayerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicChanged(Music music) {
            // Shows the title and the artist separated by the literal in the middle.
            // refleshSelectedMusic then moves the highlight to the new track.
            tvMusicTitle.setText(music.getTitle()+"  一  "+music.getArtist());
            refleshSelectedMusic();
        }
    };

    // Formats milliseconds as [hh:]mm:ss
    static String formatTime(int time) {
        // Zero or negative input gives "00:00". Tracing 3725000: value 3725, hour 1 gives "01:",
        // then 3725/60 is positive so (3725%3600)/60=2 gives "02:", and 3725%60=5 gives
        // "01:02:05". 65000 gives "01:05" and 30000 gives "00:30", so hours appear only from
        // 3600000.
        if (time <= 0) return "00:00";
        StringBuilder builder = new StringBuilder();
        int value = time / 1000;
        int hour = value / 3600;
        if (hour > 0) {
            builder.append(String.format("%02d", hour)).append(":");
        }
        // The total minutes serve only as a zero check. The printed figure is the minutes within
        // the current hour.
        hour = (value) / 60;
        if (hour > 0) {
            builder.append(String.format("%02d", (value % 3600) / 60)).append(":");
        } else {
            builder.append("00:");
        }
        hour = value % 60;
        return builder.append(String.format("%02d", hour)).toString();
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only when the finger lifts, so dragging sends no commands. Progress uses the
            // same units that onTimeChange sets.
            PlayControlImpl.getInstance().seekTo(seekBar.getProgress());
        }
    };
    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onTitleChange(String title) {
            tvMusicTitle.setText(title);
            // In mode 1 the title starts a lyric read. An empty title is replaced by the current
            // time in milliseconds, so the FileStruct name is never empty.
            if (PlayControlImpl.getInstance().getMode() == 1) {
                FileStruct fileStruct = new FileStruct();
                fileStruct.setName(TextUtils.isEmpty(title) ? ("" + new Date().getTime()) : title);
                FileBrowseManager.getInstance().startLrcRead(fileStruct);
            }
        }

        @Override
        public void onPlayStateChange(boolean play) {
            // When aux is enabled, the button follows the controller's own isPlay instead of the
            // reported argument.
            if (BluetoothClient.getInstance().isAuxEnable()){
                ivPlayOrPause.setSelected(PlayControlImpl.getInstance().isPlay());
            } else {
                ivPlayOrPause.setSelected(play);
            }

        }

        @Override
        public void onTimeChange(int curTime, int totalTime) {
            super.onTimeChange(curTime, totalTime);
            // The max is set before the progress so the new position is not clamped to the
            // previous track's length. For example, with an old max of 180000, a curTime of 200000
            // on a longer track would otherwise stop at 180000.
            seekBar.setMax(totalTime);
            seekBar.setProgress(curTime);
            currentValTv.setText(formatTime(curTime));
            totalValTv.setText(formatTime(totalTime));
        }
    };
}
