/*
 * Shows volume, bass, treble and an eight-band equalizer for a connected Bluetooth device, and
 * sends the user's changes to it. onCreateView binds the views, registers the Bluetooth event
 * callback and the play-control callback, and sets up the arc and vertical bars; onDestroyView
 * unregisters both callbacks. Each vertical bar keeps its current level in its view tag, and
 * getEqValue reads these tags when the custom mode or save is sent through BluetoothClient. Bass
 * and treble go out as custom hex frames built by SendData, while device reports come back through
 * callback, which reads the frame headers and moves the bars.
 */
package com.vellenia.aimate.eq;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.constant.AttrAndFunCode;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.component.Logcat;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.bean.EqInfo;
import com.vellenia.aimate.bluetooth.bean.VolumeInfo;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.widget.ArcSeekBar;
import com.vellenia.aimate.ui.widget.SpinButton;

import java.util.ArrayList;
import java.util.List;

public class EqFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, ArcSeekBar.OnProgressChangeListener {
    public static EqFragment newInstance() {
        return new EqFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eq, container, false);
        // unbinder holds the binding that wires the preset, reset and save buttons to
        // onViewClicked.
        unbinder = ButterKnife.bind(this, view);
        // Registered here and removed in onDestroyView, so events reach this fragment only while
        // its view exists.
        BluetoothClient.getInstance().registerEventListener(callback);
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        // init must run before initView and initSeekbar, because both use the fields it fills from
        // the layout.
        init(view);
        initView();
        initSeekbar();

        // All ten preset bytes become 127, the largest byte value. The preset buttons send this
        // array, not the bar positions.
        for (int i = 0; i < value.length; i++) {
            value[i] = 127;
        }
        // Requests a refresh from PlayControlImpl, whose volume reports are handled by
        // playControlCallback.
        PlayControlImpl.getInstance().refresh();
        return view;
    }

    private SpinButton volSpinBut;
    private SpinButton bassSpinBut, trebleSpinBut;
    private ArcSeekBar volSeekBar, bassSeekBar, trebleSeekBar;
    private TextView volTv, eqTv;
    private LinearLayout volLayout, eqLayout;
    Unbinder unbinder;

    /**
     * Looks up each widget by id. seekBars and seekBarsTv are filled from index 0 to 7 in band
     * order, and getEqValue sends the bars in that same order.
     */
    private void init(View view) {
        volSpinBut = view.findViewById(R.id.vol_spin_but);
        volSeekBar = view.findViewById(R.id.arc_seek_bar);
        bassSpinBut = view.findViewById(R.id.bass_spin_but);
        bassSeekBar = view.findViewById(R.id.bass_seek_bar);
        trebleSpinBut = view.findViewById(R.id.tre_ble_but);
        trebleSeekBar = view.findViewById(R.id.tre_ble_seek_bar);
        volTv = view.findViewById(R.id.vol_text_view);
        eqTv = view.findViewById(R.id.eq_text_view);

        volLayout = view.findViewById(R.id.vol_layout);
        eqLayout = view.findViewById(R.id.eq_layout);

        seekBars[0] = view.findViewById(R.id.seek_bar_1);
        seekBars[1] = view.findViewById(R.id.seek_bar_2);
        seekBars[2] = view.findViewById(R.id.seek_bar_3);
        seekBars[3] = view.findViewById(R.id.seek_bar_4);
        seekBars[4] = view.findViewById(R.id.seek_bar_5);
        seekBars[5] = view.findViewById(R.id.seek_bar_6);
        seekBars[6] = view.findViewById(R.id.seek_bar_7);
        seekBars[7] = view.findViewById(R.id.seek_bar_8);

        seekBarsTv[0] = view.findViewById(R.id.seek_bar_1_tv);
        seekBarsTv[1] = view.findViewById(R.id.seek_bar_2_tv);
        seekBarsTv[2] = view.findViewById(R.id.seek_bar_3_tv);
        seekBarsTv[3] = view.findViewById(R.id.seek_bar_4_tv);
        seekBarsTv[4] = view.findViewById(R.id.seek_bar_5_tv);
        seekBarsTv[5] = view.findViewById(R.id.seek_bar_6_tv);
        seekBarsTv[6] = view.findViewById(R.id.seek_bar_7_tv);
        seekBarsTv[7] = view.findViewById(R.id.seek_bar_8_tv);
    }

    private void initView() {
        volSeekBar.setOnProgressChangeListener(this);
        bassSeekBar.setOnProgressChangeListener(this);
        trebleSeekBar.setOnProgressChangeListener(this);

        // Bass and treble run from 0 to 10 until an F1 report in onDeviceCommand sets a new
        // maximum.
        bassSeekBar.setMinValue(0);
        bassSeekBar.setMaxValue(10);
        trebleSeekBar.setMinValue(0);
        trebleSeekBar.setMaxValue(10);

        volTv.setSelected(true);
        volTv.setOnClickListener(this);
        eqTv.setOnClickListener(this);
    }

    /**
     * Eight bands. getEqValue copies them into a 10-byte array, so the last two bytes stay zero.
     */
    VerticalRangeSeekBar[] seekBars = new VerticalRangeSeekBar[8];
    TextView[] seekBarsTv = new TextView[8];


    /**
     * Each bar starts at 0 with tag 0, so a bar that was never moved sends 0. The cast in
     * getEqValue needs every tag to be an Integer, which both setTag calls here ensure.
     */
    private void initSeekbar() {
        for (VerticalRangeSeekBar seekBar : seekBars) {
            seekBar.setValue(0);
            seekBar.setTag(0);
            seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // The tag follows the left thumb, truncated to an int; for example, 3.7 is
                    // stored as 3.
                    view.setTag((int) leftValue);
                    Logcat.d("sen", "onRangeChanged---" + "leftValue=" + leftValue + "\trightValue=" + rightValue);
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    Logcat.d("sen", "onStopTrackingTouch ---" + "isLeft=" + isLeft + "\ttag" + view.getTag());

                    // A mode-6 command with all eight tags is sent only when the thumb is
                    // released, so dragging does not send one command per move.
                    sendEqValueToDevice((byte) 6);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, volume is refreshed and the F1 frame is sent
        // again. That is the same marker onDeviceCommand reads as treble and bass.
        if (!hidden) {
            PlayControlImpl.getInstance().refresh();
            // The frame is header AAA2, tag A1, marker F1, then content 00 padded to 28 digits, FF
            // and a CRC.
            SendData data = new SendData("A1", "F1");
            data.setContentStr("00");
            sendCmdToDevice(data.getSendCmd());

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SendData data = new SendData("A1", "F1");
        data.setContentStr("00");
        sendCmdToDevice(data.getSendCmd());


        // Both outcomes are ignored here. The bars change only in callback.onEqChange.
        BluetoothClient.getInstance().getEqInfo(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
            }

            @Override
            public void onErrCode(BaseError error) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Both listeners are removed before the views go away, because their handlers write to the
        // view fields.
        BluetoothClient.getInstance().unregisterEventListener(callback);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        super.onDestroyView();
    }


    /**
     * Builds a set-EQ command from the mode and band bytes and sends it without waiting. The
     * response and any error are only logged.
     */
    private void sendEqValueToDevice(byte mode, byte[] values) {
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSetEqValueCmd(mode, values), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                Logcat.d("sen", "sendEqValueToDevice --- =" + command.getName());
            }

            @Override
            public void onErrCode(BaseError error) {
                Logcat.d("sen", "sendEqValueToDevice --- =" + error.toString());
            }
        });
    }

    /**
     * Copies each bar's tag into bytes 0 to 7. For example, tags 3,0,-2,... become bytes
     * 3,0,-2,..., and bytes 8 and 9 stay 0. The byte cast wraps values outside -128..127, so 200
     * would become -56.
     */
    private byte[] getEqValue() {
        byte[] value = new byte[10];
        int j = 0;
        for (VerticalRangeSeekBar seekBar : seekBars) {
            int barValue = (int) seekBar.getTag();
            Logcat.d("sen", "sendEqValueToDevice --- =" + j + "\tvalue=" + barValue);
            value[j] = (byte) barValue;
            j++;
        }
        return value;
    }

    /**
     * Sends the given mode with the current bar values. Bar release and the save button both use
     * it.
     */
    private void sendEqValueToDevice(byte mode) {
        sendEqValueToDevice(mode, getEqValue());
    }

    /**
     * Sends mode 6 with ten zero bytes. The bars and their tags are left unchanged, so a later
     * save sends their previous values.
     */
    private void reset() {
        byte[] values = new byte[10];
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSetEqValueCmd((byte) 6, values), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                Logcat.d("sen", "reset  eq--- =" + command.getName());
            }

            @Override
            public void onErrCode(BaseError error) {
                Logcat.d("sen", "reset eq--- =" + error.toString());
            }
        });
    }


    /**
     * Builds seven EqBean entries, pairing mode i with name i from getEqName.
     */
    private void updateModeView() {
        List<EqBean> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            EqBean bean = new EqBean();
            bean.setName(getEqName(i));
            bean.setMode(i);
            list.add(bean);
        }

    }

    /**
     * mode must be 0 to 6; any other index throws ArrayIndexOutOfBoundsException.
     */
    private String getEqName(int mode) {
        String[] names = {"正常", "摇滚", "流行", "古典", "爵士", "乡村", "自定义"};
        return names[mode];
    }

    @Override
    public void onClick(View v) {
        // The two tabs are exclusive: the clicked tab becomes selected and shows its panel, and
        // the other tab is deselected and its panel gone.
        switch (v.getId()) {
            case R.id.vol_text_view:
                volTv.setSelected(true);
                eqTv.setSelected(false);
                volLayout.setVisibility(View.VISIBLE);
                eqLayout.setVisibility(View.GONE);
                break;
            case R.id.eq_text_view:
                eqTv.setSelected(true);
                volTv.setSelected(false);
                volLayout.setVisibility(View.GONE);
                eqLayout.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    /**
     * Preset buttons send their mode with the shared value array, not with the bar tags. The mode
     * numbers do not follow the button order: pop is 1, rock 2, jazz 3, classic 4, country 5.
     */
    @OnClick({R.id.normal_tv, R.id.rock_tv, R.id.classic_tv, R.id.jazz_tv, R.id.country_tv, R.id.pop_tv, R.id.user_tv, R.id.btn_eq_reset, R.id.btn_eq_save})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.normal_tv:
                sendEqValueToDevice((byte) 0,value);
                break;
            case R.id.rock_tv:
                sendEqValueToDevice((byte) 2,value);
                break;
            case R.id.pop_tv:
                sendEqValueToDevice((byte) 1,value);
                break;
            case R.id.classic_tv:
                sendEqValueToDevice((byte) 4,value);
                break;
            case R.id.jazz_tv:
                sendEqValueToDevice((byte) 3,value);
                break;
            case R.id.country_tv:
                sendEqValueToDevice((byte) 5,value);
                break;
            case R.id.user_tv:
                sendEqValueToDevice((byte) 6,value);
                break;
            case R.id.btn_eq_reset:
                reset();
                break;

            // Save sends mode 6 as the custom button does, but with the bar values.
            case R.id.btn_eq_save:
                sendEqValueToDevice((byte) 6);
                break;
            default:

                break;
        }
    }

    /**
     * Preset payload. onCreateView fills it with 127, and no other code in this class writes to
     * it.
     */
    private byte[] value = new byte[10];

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops the parent from intercepting the rest of the gesture. Returning false lets the
        // touched view handle the event as usual.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public void onProgressChanged(ArcSeekBar arcSeekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(ArcSeekBar arcSeekBar) {

    }

    /**
     * Acts only on release. Volume goes through PlayControlImpl, while bass (F3) and treble (F2)
     * go out as custom frames whose content is the progress converted by ten2SixteenOneZi and
     * padded to 28 digits.
     */
    @Override
    public void onStopTrackingTouch(ArcSeekBar arcSeekBar) {
        switch (arcSeekBar.getId()) {
            case R.id.arc_seek_bar:
                PlayControlImpl.getInstance().setVolume(arcSeekBar.getProgress());
                break;
            case R.id.bass_seek_bar:

                SendData bassData = new SendData("A1", "F3");
                bassData.setContentStr(StringHexUtils.ten2SixteenOneZi(arcSeekBar.getProgress()));
                sendCmdToDevice(bassData.getSendCmd());
                break;
            case R.id.tre_ble_seek_bar:

                SendData trebleData = new SendData("A1", "F2");
                trebleData.setContentStr(StringHexUtils.ten2SixteenOneZi(arcSeekBar.getProgress()));
                sendCmdToDevice(trebleData.getSendCmd());
                break;

            default:
        }
    }

    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onValumeChange(int volume, int max) {
            // The null check covers a volume report that arrives before init has set volSeekBar.
            if (volSeekBar != null) {
                volSeekBar.setMaxValue(max);
                volSeekBar.setMinValue(0);
                volSeekBar.setProgress(volume);
            }
        }
    };

    private BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onEqChange(EqInfo eqInfo) {
            super.onEqChange(eqInfo);
            eqInfo.getMode();
            // Copies only as many bands as both sides have: a report with 5 values updates bars 0
            // to 4, and one with 10 values updates all 8. The tag is set as well, so a later send
            // uses the reported level.
            for (int i = 0; i < seekBars.length; i++) {
                if (i < eqInfo.getValue().length) {
                    seekBars[i].setValue(eqInfo.getValue()[i]);
                    seekBars[i].setTag((int) eqInfo.getValue()[i]);
                }
            }

        }

        @Override
        public void onDeviceFunChange(byte fun) {
            super.onDeviceFunChange(fun);
            // When the device switches to FM, the screen closes, but only if it is hosted in
            // EqActivity.
            if (fun == AttrAndFunCode.FUN_FM) {
                if (getActivity() instanceof EqActivity) {
                    getActivity().finish();
                }
            }
        }

        @Override
        public void onDeviceData(BluetoothDevice device, byte[] data) {
            super.onDeviceData(device, data);
            Log.e("", "---------------------------------------" + StringHexUtils.Bytes2HexString(data));
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            Log.e("", "---------------------------------------" + command.toString());
            // Uses the response's raw bytes when a response exists, and otherwise the command's
            // own parameter bytes; either way they become hex text.
            if (command != null && command instanceof CommandWithParamAndResponse) {
                CommandWithParamAndResponse paramCommand = (CommandWithParamAndResponse) command;
                CommonResponse commonResponse = paramCommand.getResponse();
                String rawData = "";
                if (commonResponse == null) {
                    rawData = StringHexUtils.Bytes2HexString(paramCommand.getParam().getParamData());
                } else {
                    rawData = StringHexUtils.Bytes2HexString(commonResponse.getRawData());
                }

                // Frame header BBB2B1 followed by F1 (treble and bass), F2 (treble) or F3 (bass)
                if (rawData.length() >= 40) {
                    // The first 8 hex digits (4 bytes) are the header, and each value after it is
                    // one byte, or two digits. 40 digits is 20 bytes, the same length as a frame
                    // built by SendData.
                    String ret = rawData.substring(0, 8);
                    if ("BBB2B1F1".equals(ret)) {
                        // For F1, the digit pairs 8-9, 10-11, 12-13 and 14-15 give treble value,
                        // treble max, bass value and bass max.
                        int trebleValue = StringHexUtils.sixteenStr2Ten(rawData.substring(8, 10));
                        int trebleMax = StringHexUtils.sixteenStr2Ten(rawData.substring(10, 12));
                        trebleSeekBar.setMaxValue(trebleMax);
                        trebleSeekBar.setProgress(trebleValue);
                        int bassValue = StringHexUtils.sixteenStr2Ten(rawData.substring(12, 14));
                        int bassMax = StringHexUtils.sixteenStr2Ten(rawData.substring(14, 16));
                        bassSeekBar.setMaxValue(bassMax);
                        bassSeekBar.setProgress(bassValue);
                    } else if ("BBB2B1F2".equals(ret)) {
                        // F2 and F3 carry only a value at digits 8-9, and the current maximum is
                        // kept.
                        int trebleValue = StringHexUtils.sixteenStr2Ten(rawData.substring(8, 10));
                        trebleSeekBar.setProgress(trebleValue);
                    } else if ("BBB2B1F3".equals(ret)) {
                        int bassValue = StringHexUtils.sixteenStr2Ten(rawData.substring(8, 10));
                        bassSeekBar.setProgress(bassValue);
                    }

                }
            }
        }


        @Override
        public void onVolumeChange(VolumeInfo volumeInfo) {
            super.onVolumeChange(volumeInfo);
            // Applies the same update as playControlCallback, using the Bluetooth client's volume
            // report.
            volSeekBar.setMaxValue(volumeInfo.getMax());
            volSeekBar.setMinValue(0);
            volSeekBar.setProgress(volumeInfo.getVolume());

        }
    };

    /**
     * Silently drops the frame when there is no device info. Otherwise it converts the hex text to
     * bytes and sends a custom command with no callback, so failures are not reported.
     */
    private void sendCmdToDevice(String cmd) {
        if (BluetoothClient.getInstance().getDeviceInfo() == null) {
            return;
        }
        byte[] cmdData = StringHexUtils.hexString2Bytes(cmd);
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildCustomCmd(cmdData), null);

    }
}
