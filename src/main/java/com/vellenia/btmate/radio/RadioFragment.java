/*
 * Shows and controls the FM radio of a connected Bluetooth device: a frequency scale and readout,
 * a four-column grid of stored channels, a volume bar, play/pause and step buttons, and a progress
 * dialog while a scan runs. User actions go through sendCmdToDevice, which first switches the
 * device into FM mode when it reports another function. Device events arrive through a
 * BluetoothClient listener registered in onCreateView and a PlayControlImpl listener registered in
 * onActivityCreated. Both listeners are removed in onDestroyView before the views are unbound.
 * onFmStatusChange drives the scale, readout, adapter frequency and play button, and
 * onFmChannelsChange supplies the grid's contents.
 */
package com.vellenia.btmate.radio;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.constant.AttrAndFunCode;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.component.Logcat;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.component.utils.ValueUtil;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.bean.Channel;
import com.vellenia.aimate.bluetooth.bean.FmStatusInfo;
import com.vellenia.aimate.music.detail.MusicDetailActivity;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RadioFragment extends BaseFragment {
    @BindView(R.id.tv_cur_freq)
    TextView tvCurFreq;
    @BindView(R.id.rc_radio_channle)
    RecyclerView rcRadioChannle;
    /**
     * Starts with an empty list and gets data only when the device reports its channels through
     * onFmChannelsChange.
     */
    ChannelAdapter channelAdapter;
    @BindView(R.id.freq_view)
    JL_ScrollRadioView freqView;
    @BindView(R.id.ibtn_radio_play_or_pause)
    ImageButton ibtnRadioPlayOrPause;
    Unbinder unbinder;
    @BindView(R.id.iv_radio_rigth)
    ImageView ivRadioRigth;
    @BindView(R.id.voice_seek_bar)
    SeekBar voiceSeekBar;

    /**
     * Mirrors play state into the right-hand animation and the device volume into the seek bar;
     * registered in onActivityCreated and removed in onDestroyView.
     */
    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean isPlay) {
            super.onPlayStateChange(isPlay);
            updateMusicIcPlayStatus(isPlay);
        }

        @Override
        public void onValumeChange(int volume, int maxVolume) {
            super.onValumeChange(volume, maxVolume);
            voiceSeekBar.setMax(maxVolume);
            voiceSeekBar.setProgress(volume);
        }

    };
    /**
     * Built lazily by the first showScanDialog call and reused for every later scan.
     */
    private Jl_Dialog scanDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio, container, false);
        unbinder = ButterKnife.bind(this, view);
        List<Channel> channels = new ArrayList<>();
        // Four columns, so for example eight channels fill two rows.
        rcRadioChannle.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        channelAdapter = new ChannelAdapter(getContext(), channels);
        rcRadioChannle.setAdapter(channelAdapter);
        rcRadioChannle.addItemDecoration(new CommonDecoration(getContext(), 1, 0, ValueUtil.dp2px(getContext(), 12)));
        rcRadioChannle.addItemDecoration(new CommonDecoration(getContext(), 0, 0, ValueUtil.dp2px(getContext(), 12)));
        channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the device's own channel index rather than the list position, and moves
                // the scale at once without waiting for the device to confirm.
                selectChannel(channelAdapter.getData().get(position).getIndex());
                updateFreqView(channelAdapter.getData().get(position).getFreq());
            }
        });
        // Dragging only moves the readout; the frequency is sent to the device once, when the
        // finger lifts in onActionUp.
        freqView.setOnValueChangeListener(new JL_ScrollRadioView.OnValueChangeListener() {
            @Override
            public void onChange(JL_ScrollRadioView view, int position, float freq) {
                updateFreqView(freq);
            }

            @Override
            public void onFling(float freq) {

            }

            @Override
            public void onActionUp(float freq) {
                selectFreq(freq);
            }
        });
        // Seeds the bar from cached device info when it exists; otherwise the bar keeps its layout
        // values until onValumeChange fires.
        if (BluetoothClient.getInstance().getDeviceInfo() != null) {
            voiceSeekBar.setMax(BluetoothClient.getInstance().getDeviceInfo().getMaxVolume());
            voiceSeekBar.setProgress(BluetoothClient.getInstance().getDeviceInfo().getVolume());
        }
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            // Volume is sent only when the drag ends, so one drag produces one command rather than
            // one per step.
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                PlayControlImpl.getInstance().setVolume(bar.getProgress());
            }
        });
        // Registered last so the bound views and the adapter all exist before the first event can
        // reach the handlers.
        BluetoothClient.getInstance().registerEventListener(callback);
        return view;
    }

    /**
     * Every handler touches bound views, which is why this listener is unregistered in
     * onDestroyView before unbind clears them.
     */
    private BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onFmChannelsChange(List<Channel> channels) {
            super.onFmChannelsChange(channels);
            // Replaces the whole list rather than merging with the previous one.
            channelAdapter.setNewData(channels);
        }

        @Override
        public void onDeviceFunChange(byte deviceFun) {
            super.onDeviceFunChange(deviceFun);
            // Function codes below 4 close any open scan dialog; other codes leave it as it is.
            if (deviceFun < 4) {
                dismissScanDialog();
            }
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // Any connection state change closes the scan dialog.
            dismissScanDialog();
        }

        @Override
        public void onFmStatusChange(FmStatusInfo fmStatusInfo) {
            super.onFmStatusChange(fmStatusInfo);
            // band lower limit depends on the device's FM mode; set before the frequency is
            // checked against it
            if(fmStatusInfo.getMode()==0){
                freqView.setMinValue(87.5f);
            }else{
                freqView.setMinValue(76);
            }
            // Example: in mode 0 a reported 80.0 is below the 87.5 minimum, so updateFreqView
            // returns early and the scale and text keep their old values, while the adapter on the
            // next line still receives 80.0.
            updateFreqView(fmStatusInfo.getFreq());
            channelAdapter.setFreq(fmStatusInfo.getFreq());
            if (fmStatusInfo.isPlay()) {
                dismissScanDialog();
            }
            dismissScanDialog();
            Log.e("sen", "onFmStatusChange---play status -->" + fmStatusInfo.isPlay());
            // Selected state and icon follow the device's report, not the button press, so a tap
            // shows no change until this event arrives.
            ibtnRadioPlayOrPause.setSelected(fmStatusInfo.isPlay());
            ibtnRadioPlayOrPause.setImageResource(fmStatusInfo.isPlay() ? R.mipmap.ic_radio_pause : R.mipmap.ic_radio_play);
        }
    };

    /**
     * Ignores frequencies below the scale's current minimum; otherwise moves the scale and shows
     * one decimal, so 98.25 is shown as 98.3.
     */
    private void updateFreqView(float freq) {
        if (freq < freqView.getMinValue()) return;

        freqView.setSelectedValue(freq);
        tvCurFreq.setText(String.format("%.1f", freq));
    }

    /**
     * Does nothing when the image has no drawable; otherwise the drawable is cast to
     * AnimationDrawable and started or stopped.
     */
    private void updateMusicIcPlayStatus(boolean isPlaying) {
        if (ivRadioRigth.getDrawable() != null) {
            AnimationDrawable drawable = (AnimationDrawable) ivRadioRigth.getDrawable();
            if (isPlaying) drawable.start();
            else drawable.stop();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroyView, so play and volume updates reach this
        // fragment only while its views exist.
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Asks for fresh FM info each time the page becomes visible, but only when the device
        // already reports FM as its function; no mode switch is attempted here.
        if (isVisibleToUser) {
            if (BluetoothClient.getInstance().getDeviceInfo() != null && BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == AttrAndFunCode.FUN_FM)
                BluetoothClient.getInstance().getFmInfo(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Both listeners are removed before unbind nulls the view fields, so no later event
        // reaches a cleared view.
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroyView();
        unbinder.unbind();
    }

    public static RadioFragment newInstance() {
        // The bundle is empty; this class reads no arguments.
        Bundle args = new Bundle();
        RadioFragment fragment = new RadioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void selectChannel(byte index) {
        sendCmdToDevice(CommandBuilder.buildFmSelChannelCmd(index), null);
    }

    private void selectFreq(float freq) {
        sendCmdToDevice(CommandBuilder.buildFmSelectFreqCmd(freq), null);
    }

    @OnClick(R.id.ibtn_down_freq)
    public void onIbtnDownFreqClicked() {
        sendCmdToDevice(CommandBuilder.buildFmPrevFreqCmd(), null);
    }

    @OnClick(R.id.ibtn_last_channle)
    public void onIbtnLastChannleClicked() {
        sendCmdToDevice(CommandBuilder.buildFmPrevChannelCmd(), null);
    }

    @OnClick(R.id.ibtn_radio_play_or_pause)
    public void onIbtnRadioPlayOrPauseClicked() {
        sendCmdToDevice(CommandBuilder.buildFmPlayOrPauseCmd(), null);
    }

    @OnClick(R.id.ibtn_next_channle)
    public void onIbtnNextChannleClicked() {
        sendCmdToDevice(CommandBuilder.buildFmNextChannelCmd(), null);
    }

    @OnClick(R.id.ibtn_add_freq)
    public void onIbtnAddFreqClicked() {
        sendCmdToDevice(CommandBuilder.buildFmNextFreqCmd(), null);
    }

    @OnClick(R.id.btn_radio_scan_forward)
    public void onBtnRadioScanForwardClicked() {
        showScanDialog();
        // Each scan button opens the progress dialog first, then sends the scan command with its
        // own argument byte; the dialog closes on a later device event or through its button.
        sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 0x01), null);
    }

    @OnClick(R.id.ibtn_radio_scan)
    public void onIbtnRadioScanClicked() {
        showScanDialog();
        sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 0x00), null);
    }

    @OnClick(R.id.btn_radio_scan_back)
    public void onBtnRadioScanBackClicked() {
        showScanDialog();
        sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 0x02), null);
    }

    @OnClick(R.id.iv_radio_rigth)
    public void onBtnRadioToMusicDetail() {
        getActivity().startActivity(new Intent(getActivity(), MusicDetailActivity.class));
    }


    private void showScanDialog() {
        // The left button, labelled with the cancel string, sends the scan command with 0x03 and
        // then dismisses the dialog.
        if (scanDialog == null) {
            scanDialog = Jl_Dialog.builder().width(0.8f).cancel(false).showProgressBar(true)
                    .title(getString(R.string.tips)).content("In the search")
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            sendCmdToDevice(CommandBuilder.buildFmScanCmd((byte) 0x03), null);
                            fragment.dismiss();
                        }
                    }).left(getString(R.string.cancel)).build();
        }
        // Prevents a second show while the dialog is already up, for example when two scan buttons
        // are pressed in a row.
        if (!scanDialog.isShow())
            scanDialog.show(getFragmentManager(), "scandialog");
    }

    private void dismissScanDialog() {
        // Does nothing when the dialog was never built or is not showing, so the event handlers
        // can call it on every event.
        if (scanDialog != null && scanDialog.isShow())
            scanDialog.dismiss();
    }

    // switches the device into FM mode first when it is not already there
    private void sendCmdToDevice(CommandBase cmd, final CommandCallback commandCallback) {
        // Without cached device info the command is dropped and the callback is never called.
        if (BluetoothClient.getInstance().getDeviceInfo() == null) return;
        if (BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == AttrAndFunCode.FUN_FM) {
            BluetoothClient.getInstance().sendCommandAsync(cmd, commandCallback);
        } else {
            Logcat.e("sen", "----------- switch fm--------------" + cmd.toString());
            // The switch command goes first, and the original command is sent only from the switch
            // command's response.
            BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSwitchFMModeCmd(), new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase cmdBase) {
                    // Only status 0 lets the original command through; any other status or an
                    // error drops it with no notice to the caller.
                    if (cmdBase.getStatus() == 0) {
                        BluetoothClient.getInstance().sendCommandAsync(cmd, commandCallback);
                    }
                }

                @Override
                public void onErrCode(BaseError baseError) {

                }
            });
        }
    }
}
