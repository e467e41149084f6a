/*
 * Line-in (AUX) screen with a play/pause button and a volume bar. User actions go to
 * BluetoothClient, and the state reported through PlayControlImpl updates the views. onCreate
 * shows the current play state, registers a play-control callback and schedules a status check
 * three seconds later. onDestroy cancels that check and unregisters the callback, so the two must
 * stay paired. onResume asks the controller to refresh.
 */
package com.vellenia.aimate.music.linein;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.component.utils.HandlerManager;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.base.BaseActivity;

public class AuxActivity extends BaseActivity {
    @BindView(R.id.circle_iv_back)
    ImageView circleIvBack;
    @BindView(R.id.iv_music_play_Pause)
    ImageView ivPlayOrPause;
    @BindView(R.id.voice_seek_bar)
    SeekBar voiceSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_aux);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        Log.e("sen", "line layControlImpl.getInstance().isPlay():" + PlayControlImpl.getInstance().isPlay());
        // Sets the initial button state, since the callback reports only later changes.
        ivPlayOrPause.setSelected(PlayControlImpl.getInstance().isPlay());
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is sent only when the drag ends, so one gesture sends one command.
                // Progress set from onValumeChange doesn't trigger this method, so device updates
                // are not echoed back.
                BluetoothClient.getInstance().adjustVolme(seekBar.getProgress());
            }
        });
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);


        // Posted on the main handler so the check runs on the UI thread, and it is removed in
        // onDestroy.
        HandlerManager.getInstance().getMainHandler().postDelayed(auxStatusTask, 3000);
    }


    @Override
    protected void onResume() {
        super.onResume();
        PlayControlImpl.getInstance().refresh();
    }

    @OnClick({R.id.circle_iv_back, R.id.iv_music_play_Pause})

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.circle_iv_back:
                finish();
                break;
            case R.id.iv_music_play_Pause:
                // Only sends the toggle; the button's selected state changes when
                // onPlayStateChange reports the new state.
                BluetoothClient.getInstance().auxPlayOrPause(null);
                break;
        }
    }

    /**
     * 进入界面延时三秒后，若仍处于模式 3 则获取 AUX 状态
     */
    private Runnable auxStatusTask = new Runnable() {
        @Override
        public void run() {
            if (PlayControlImpl.getInstance().getMode() == 3){
                BluetoothClient.getInstance().getAuxStatusInfo(null);
            }
        }
    };


    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onModeChange(int mode) {
            super.onModeChange(mode);
        }



        @Override
        public void onPlayStateChange(boolean btplay) {
            super.onPlayStateChange(btplay);
            Log.e("sen", "line onPlayStateChange:" + btplay);
            if (ivPlayOrPause != null)
                ivPlayOrPause.setSelected(btplay);
        }

        @Override
        public void onValumeChange(int value, int max) {
            super.onValumeChange(value,max);
            if (voiceSeekBar != null) {
                // Max is set before progress so the value isn't clamped to the old max. For
                // example, with old max 30, a new value of 50 and a new max of 100, setting
                // progress first would leave it at 30.
                voiceSeekBar.setMax(max);
                voiceSeekBar.setProgress(value);
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Cancels a check still pending if the screen closes within three seconds. Unregistering
        // stops callbacks from touching this activity's views.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(auxStatusTask);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        super.onDestroy();
    }
}
