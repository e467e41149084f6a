/*
 * Shows a play/pause screen for the device's line-in input and keeps its button in step with the
 * shared PlayControlImpl play state. On create it reads the current play state, registers a
 * listener that re-selects the button on each state change, and schedules a status request three
 * seconds later. onDestroy cancels that task and removes the listener, so the two stay paired. A
 * tap on play/pause first asks the device to switch to FUN_AUX when it reports another function,
 * then sends the aux play/pause command. Mode-switch reports arriving through custemData close the
 * screen and return the target mode, unless the target is 5.
 */
package com.vellenia.aimate.line_in;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.constant.AttrAndFunCode;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.component.utils.HandlerManager;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.base.BaseActivity;

public class LineInActivity extends BaseActivity {

    @BindView(R.id.iv_music_play_Pause)
    ImageView ivPlayOrPause;
    @BindView(R.id.back_image)
    ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status-bar colour call needs API 21. On older devices the window keeps its default
        // bar, and the layout flags let content draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.parseColor("#569FFA"));
        }
        setContentView(R.layout.activity_line_in);
        ButterKnife.bind(this);
        Log.e("sen","line layControlImpl.getInstance().isPlay():" + PlayControlImpl.getInstance().isPlay());
        ivPlayOrPause.setSelected(PlayControlImpl.getInstance().isPlay());
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        // The same Runnable instance is removed from the shared main handler in onDestroy, so it
        // cannot fire after this screen is gone.
        HandlerManager.getInstance().getMainHandler().postDelayed(delayPlayTask, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the shared controller to refresh each time the screen returns to the foreground,
        // not only at creation.
        PlayControlImpl.getInstance().refresh();
    }

    @OnClick({R.id.back_image, R.id.iv_music_play_Pause})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_image:
                finish();
                break;
            case R.id.iv_music_play_Pause:
                // Switch the device to line-in mode first if it is in another mode
                if (BluetoothClient.getInstance().getDeviceInfo() != null
                        && BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() != AttrAndFunCode.FUN_AUX){
                    // The switch command is sent asynchronously and auxPlayOrPause follows
                    // straight away, without waiting for the switch response. With no device info,
                    // no switch is attempted and only play/pause is sent.
                    switchDeviceMode(AttrAndFunCode.FUN_AUX);
                }
                BluetoothClient.getInstance().auxPlayOrPause(null);
                break;
        }
    }

    private Runnable delayPlayTask = new Runnable() {
        @Override
        public void run() {
            // The aux status is requested only when the shared controller reports mode 3. The null
            // callback means no reply is handled here.
            if(PlayControlImpl.getInstance().getMode() == 3) {
                BluetoothClient.getInstance().getAuxStatusInfo(null);
            }
        }
    };

    @Override
    public void custemData(String data) {
        super.custemData(data);
        // A mode-switch report for any other mode closes this screen and hands the target mode back
        if ("BBB2B2F1".equalsIgnoreCase(data.substring(0, 8))) {
            // data must hold at least 8 characters, and 10 once the prefix matches, or substring
            // throws. The two characters parse as decimal: "BBB2B2F103" gives 3 and finishes with
            // a result, "BBB2B2F105" gives 5 and the screen stays open, and non-digits throw
            // NumberFormatException.
            final int targetModel = Integer.parseInt(data.substring(8, 10));
            if (targetModel == 5) {
                return;
            }

            // The caller receives RESULT_OK with the parsed mode under the extra key
            // "targetModel".
            Intent intent = new Intent();
            intent.putExtra("targetModel", targetModel);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending task is cancelled and the listener removed before super.onDestroy, so
        // neither touches the activity after it is torn down.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(delayPlayTask);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        super.onDestroy();
    }
    /**
     * Builds the switch-mode command for the given function code and sends it without blocking.
     * The response status is read but not used, and the error callback takes no action.
     */
    private void switchDeviceMode(final byte mode) {
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSwitchModeCmd(mode), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase target) {
                target.getStatus();
            }

            @Override
            public void onErrCode(BaseError error) {

            }
        });
    }

    private PlayControlCallback playControlCallback = new PlayControlCallback(){
        @Override
        public void onPlayStateChange(boolean play) {
            super.onPlayStateChange(play);
            Log.e("sen", "line onPlayStateChange:" + play);
            if (ivPlayOrPause != null){
                // Reads the controller's own isPlay rather than the play argument. The null check
                // covers a callback arriving while the bound field is null.
                ivPlayOrPause.setSelected(PlayControlImpl.getInstance().isPlay());
            }
        }

        @Override
        public void onModeChange(int mode) {
            super.onModeChange(mode);
        }
    };
}
