/*
 * Shows a single play/pause button for the device's line-in (AUX) input. The button's selected
 * state mirrors the shared play controller. It is read once when the view is created and then
 * updated through a play-state listener registered at the same time. The listener is removed in
 * onDestroyView. Taps send an AUX play/pause request to BluetoothClient.
 */
package com.vellenia.btmate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.base.BaseFragment;

public class LineinFragment extends BaseFragment {

    @BindView(R.id.iv_music_play_Pause)
    ImageView ivPlayOrPause;

    public static LineinFragment newInstance() {
        return new LineinFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_btmate_aux, container, false);
        ButterKnife.bind(this, view);
        Log.e("sen", "line layControlImpl.getInstance().isPlay():" + PlayControlImpl.getInstance().isPlay());
        // Seeds the button from the controller's current state, so it is correct before any
        // callback arrives.
        ivPlayOrPause.setSelected(PlayControlImpl.getInstance().isPlay());
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the page comes back to the front; the button itself changes only through
        // the registered callback.
        PlayControlImpl.getInstance().refresh();
    }

    @OnClick(R.id.iv_music_play_Pause)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_music_play_Pause:
                // Passes no callback, so the button isn't changed here; it follows when
                // onPlayStateChange reports the new state.
                BluetoothClient.getInstance().auxPlayOrPause(null);
                break;

        }
    }

    /**
     * Declared below the methods but set when the object is built, so it is non-null by the time
     * onCreateView registers it.
     */
    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean play) {
            super.onPlayStateChange(play);
            Log.e("sen", "line onPlayStateChange:" + play);
            // Selected means playing, which the layout can use to draw the pause state.
            if (null != ivPlayOrPause) {
                ivPlayOrPause.setSelected(play);
            }
        }
    };


    @Override
    public void onDestroyView() {
        //取消监听听音乐状态
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        // Unregistered before super so no state change arrives while the view is being torn down.
        super.onDestroyView();
    }

}
