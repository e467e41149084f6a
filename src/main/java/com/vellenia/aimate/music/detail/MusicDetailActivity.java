/*
 * Shows the now-playing screen: title, artist, cover or blurred background, scrolling lyrics,
 * position and volume bars, and the playback buttons. User input goes from the bars and buttons to
 * MusicDetailController, which forwards it to the PlayControlImpl singleton. Playback events come
 * back from the controller as calls to the package-private on... methods, which only write into
 * the views. The controller is built in onCreate, started in onResume, paused in onPause and
 * released in onDestroy. onModeChange hides the track-related views in one device mode.
 */
package com.vellenia.aimate.music.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jieli.audio.media_player.Music;
import com.jieli.jlAI.util.Debug;
import com.vellenia.aimate.R;
import com.vellenia.aimate.eq.EqActivity;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.base.BaseActivity;
import com.vellenia.aimate.ui.widget.DefaultMusicSeekBar;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.wcy.lrcview.LrcView;

import skin.support.content.res.SkinCompatResources;

public class MusicDetailActivity extends BaseActivity {
    @BindView(R.id.iv_ablum_cover)
    ImageView ivAblumCover;

    @BindView(R.id.circle_iv_back)
    ImageView circleIvBack;

    @BindView(R.id.music_seek_bar)
    DefaultMusicSeekBar musicSeekBar;

    @BindView(R.id.tv_music_start_position)
    TextView tvMusicStartPosition;

    @BindView(R.id.tv_music_end_position)
    TextView tvMusicEndPosition;

    @BindView(R.id.tv_music_title)
    TextView tvMusicTitle;

    @BindView(R.id.tv_music_artist)
    TextView tvMusicArtist;

    @BindView(R.id.iv_music_play_Pause)
    ImageView ivPlayOrPause;

    @BindView(R.id.iv_play_mode)
    ImageView ivPlayMode;

    @BindView(R.id.voice_seek_bar)
    SeekBar voiceSeekBar;

    @BindView(R.id.ll_play_time_text)
    LinearLayout llPlayTimeText;

    @BindView(R.id.iv_music_play_prev)
    ImageView ivMusicPlayPrev;

    @BindView(R.id.iv_music_play_next)
    ImageView ivMusicPlayNext;

    @BindView(R.id.lrc_view)
    LrcView lrcView;

    @BindView(R.id.iv_music_collect)
    ImageView ivMusicCollect;

    @BindView(R.id.play_control)
    RelativeLayout playControl;

    @BindView(R.id.voice_dec)
    ImageView voiceDec;

    @BindView(R.id.voice_inc)
    ImageView voiceInc;

    @BindView(R.id.voice_control)
    RelativeLayout voiceControl;

    private MusicDetailController mMusicDetailController;

    /**
     * Set to true when the position bar is dragged while the playback mode is not 0, since no live
     * seek happens then.
     */
    private boolean adjustPos = false;

    /**
     * Converts milliseconds to "MM:SS", or "HH:MM:SS" from one hour up; zero or negative input
     * gives "00:00". For example 3,725,000 ms gives sec 3725, hour 1 ("01:"), minutes (3725 %
     * 3600) / 60 = 2 ("02:") and seconds 3725 % 60 = 5, so "01:02:05". Input under 1000 ms rounds
     * down to "00:00".
     */
    static String formatTime(int timeMs) {
        if(timeMs <= 0) return "00:00";
        StringBuilder builder = new StringBuilder();
        int sec = timeMs / 1000;
        int hour = sec / 3600;
        if(hour > 0){
            builder.append(String.format("%02d", hour)).append(":");
        }
        // Below one hour sec / 60 is the whole minute count. Under a minute it is 0, so "00:" is
        // written and 59,000 ms becomes "00:59".
        if ((sec / 60) > 0) {
            builder.append(String.format("%02d", (sec % 3600) / 60)).append(":");
        } else {
            builder.append("00:");
        }
        builder.append(String.format("%02d", sec % 60));
        return builder.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_music_detail);
        ButterKnife.bind(this);
        // The listeners read mMusicDetailController only when they fire, so it can be created
        // after they are set.
        musicSeekBar.setOnProgressChange(new DefaultMusicSeekBar.OnProgressChange() {
            @Override
            public void onStartMove(int seek) {

            }

            @Override
            public void onChange(int currentPos) {
                // only seek live while dragging in mode 0
                if (PlayControlImpl.getInstance().getMode() == 0) {
                    // In mode 0 each drag step seeks at once, and the release in onStopMove seeks
                    // again to the final value. In other modes only the release seeks.
                    mMusicDetailController.adjustPosition(currentPos);
                } else {
                    adjustPos = true;
                }
            }

            @Override
            public void onStopMove(int seek) {
                mMusicDetailController.adjustPosition(seek);
            }
        });

        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Volume is sent only when the touch ends, so one drag sends one value. Because
            // onProgressChanged is empty, the setProgress call in onVolumeChange does not send the
            // device's own value back to it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mMusicDetailController.adjustVolume(seekBar.getProgress());
            }
        });

        // The constructor registers the playback, lyric and Bluetooth listeners. It runs after
        // ButterKnife.bind, so every callback finds its views already bound.
        mMusicDetailController = new MusicDetailController(this);

        // Applies the current mode once so the visibility is right before any mode callback
        // arrives.
        onModeChange(PlayControlImpl.getInstance().getMode());
    }

    /**
     * Mode 3 hides the position bar, play-mode button, title, artist, time texts and prev/next
     * buttons. Cover, lyrics, play/pause and volume stay visible. INVISIBLE keeps the hidden
     * views' space, so the layout does not shift. Any other mode shows them all again.
     */
    void onModeChange(byte mode){
        // mode 3 hides the track related controls
        if (mode == 3) {
            musicSeekBar.setVisibility(View.INVISIBLE);
            ivPlayMode.setVisibility(View.INVISIBLE);
            tvMusicArtist.setVisibility(View.INVISIBLE);
            tvMusicTitle.setVisibility(View.INVISIBLE);
            llPlayTimeText.setVisibility(View.INVISIBLE);
            ivMusicPlayNext.setVisibility(View.INVISIBLE);
            ivMusicPlayPrev.setVisibility(View.INVISIBLE);
        } else {
            musicSeekBar.setVisibility(View.VISIBLE);
            ivPlayMode.setVisibility(View.VISIBLE);
            tvMusicArtist.setVisibility(View.VISIBLE);
            tvMusicTitle.setVisibility(View.VISIBLE);
            llPlayTimeText.setVisibility(View.VISIBLE);
            ivMusicPlayNext.setVisibility(View.VISIBLE);
            ivMusicPlayPrev.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // The controller skips this when there is no device info or the device reports isStSdk.
        mMusicDetailController.onStart();
        super.onResume();
    }

    @Override
    protected void onPause(){
        mMusicDetailController.onPause();
        super.onPause();
    }

    /**
     * Called on each time update from the device. Both labels go through formatTime, so 65,000 ms
     * shows as "01:05".
     */
    void onPositionChange(int currentPosition, int duration) {
        Debug.e(tag," --onPositionChange--------pos="+currentPosition+"\tmax="+duration);
        tvMusicStartPosition.setText(formatTime(currentPosition));
        tvMusicEndPosition.setText(formatTime(duration));
        musicSeekBar.setMax(duration);
        musicSeekBar.setProgress(currentPosition);
    }

    void onVolumeChange(int volume,int maxVolume) {
        // SeekBar clamps progress to the current max, so the max is set first. With an old max of
        // 15 and a new max of 30, a volume of 20 would otherwise stay at 15.
        voiceSeekBar.setMax(maxVolume);
        voiceSeekBar.setProgress(volume);
        Debug.i(tag," onVolumeChange  --------max"+maxVolume+"\tvolume="+volume);
    }

    /**
     * A modeRes of 0 means the controller found no icon for the mode, so the current icon is kept.
     */
    void onPlayModeChange(int modeRes) {
        if(modeRes != 0)
            ivPlayMode.setImageDrawable(SkinCompatResources.getDrawable(this,modeRes));
    }

    /**
     * Updates the text fields and the end time from a Music object. The start time and the bar are
     * left unchanged.
     */
    void onMusicChange(Music music) {
        tvMusicArtist.setText(music.getArtist());
        tvMusicTitle.setText(music.getTitle());
        tvMusicEndPosition.setText(formatTime(music.getDuration()));
        Debug.e(tag, " cover url--------" + music.getCoverUrl());
    }

    void onMusicNameChange(String title) {
        tvMusicTitle.setText(title);
    }

    void onMusicArtistChange(String artist) {
        tvMusicArtist.setText(artist);
    }

    /**
     * Selected means playing.
     */
    void onPlayStateChange(boolean state) {
        ivPlayOrPause.setSelected(state);
    }


    /**
     * A null bitmap falls back to the bg_music_detail image.
     */
    void onCoverChange(Bitmap bitmap) {
        if (bitmap != null) {
            ivAblumCover.setImageBitmap(bitmap);
        } else {
            ivAblumCover.setImageResource(R.mipmap.bg_music_detail);
        }
    }

    /**
     * After the lyrics load, Glide asynchronously replaces the cover with a blurred
     * bg_music_detail_blue (radius 24, sampling 8). A later onCoverChange would put a cover bitmap
     * back.
     */
    void onLrcReadSuccssed(File file, String charset) {
        lrcView.loadLrc(file,charset);

        Glide.with(this)
                .load(R.mipmap.bg_music_detail_blue)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(24, 8)))
                .into(ivAblumCover);
    }

    void onLrcReadFailed(String msg) {

    }

    /**
     * One handler serves the six buttons bound through ButterKnife and dispatches on the view id.
     * Back closes the screen, and the playback buttons forward to the controller.
     */
    @OnClick({R.id.circle_iv_back, R.id.iv_music_play_Pause, R.id.iv_play_mode,
            R.id.iv_music_play_prev, R.id.iv_music_play_next, R.id.iv_music_collect
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_iv_back:
                finish();
                break;
            case R.id.iv_music_play_Pause:
                mMusicDetailController.playOrPause();
                break;
            case R.id.iv_play_mode:
                mMusicDetailController.nextPlayMode();
                break;
            case R.id.iv_music_play_prev:
                mMusicDetailController.playPrev();
                break;
            case R.id.iv_music_play_next:
                mMusicDetailController.playNext();

                break;
            case R.id.iv_music_collect:

                break;
            default:
                break;

        }
    }

    public void toEqActivity(View view) {
        startActivity(new Intent(this, EqActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Releasing before super.onDestroy removes the listeners and drops the controller's
        // activity reference, so later playback events no longer reach this screen's views.
        mMusicDetailController.release();
        super.onDestroy();
    }
}
