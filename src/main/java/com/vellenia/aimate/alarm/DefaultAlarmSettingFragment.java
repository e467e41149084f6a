/*
 * Edits one alarm, held as an AlarmBean parsed from JSON in the hosting activity's intent, and
 * sends it to the connected device through the BluetoothClient singleton. The hour and minute
 * wheels, the on/off switch and the name, repeat and weekday dialogs all write into that bean. The
 * device only sees the edits when the save icon calls saveAlarm, which checks the name and then
 * issues addAndChangeAlarm; the delete button issues delAlarm instead. A zero status in either
 * reply sets result 0 and finishes the activity. A Bluetooth listener, registered for the view's
 * lifetime, also closes the activity on any connection callback.
 */
package com.vellenia.aimate.alarm;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import com.google.gson.Gson;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.component.Logcat;
import com.jieli.component.base.Jl_BaseFragment;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DefaultAlarmSettingFragment extends Jl_BaseFragment {

    private WheelView hourPicker;
    private WheelView minPicker;
    private TextView tvName;
    private TextView tvRepeat;
    private RelativeLayout rlName, rlRepeat;
    private Button btnDeleteAlarm;
    private SwitchButton swOpenStatus;
    private TextView tvTitle;
    private String title = "闹钟编辑";

    private AlarmBean alarmBean;
    private Jl_Dialog namedDialog, repeatDialog, weekDialog;
    private EditText etName;
    /**
     * Four checkboxes from the repeat dialog, in layout order; refreshAlarmInfo maps index 0 to
     * mode 0, 1 to 62, 2 to 1 and 3 to a weekday mask.
     */
    private CheckBox[] repeats;
    /**
     * True when the intent flag is missing or true; it picks the new-alarm title and hides the
     * delete button.
     */
    private boolean isAdd;
    /**
     * Seven checkboxes from the weekday dialog; box j stands for bit j + 1 of the repeat mode.
     */
    private CheckBox[] weeks;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alarm arrives as JSON under KEY_ALARM_EDIT; an empty extra, or JSON that Gson turns
        // into null, makes this call finish the activity.
        String alarm = getActivity().getIntent().getStringExtra("KEY_ALARM_EDIT");
        isAdd = getActivity().getIntent().getBooleanExtra("KEY_ALARM_EDIT_FLAG", true);
        if (TextUtils.isEmpty(alarm)) getActivity().finish();
        alarmBean = new Gson().fromJson(alarm, AlarmBean.class);
        if (alarmBean == null)
            getActivity().finish();
        if (isAdd) title = "新建闹钟";
        Logcat.e(TAG, "aralrm-->" + alarm);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_defalut_alarm_setting, container, false);
        // Registered here and removed in onDestroyView, so the listener lives exactly as long as
        // the view.
        BluetoothClient.getInstance().registerEventListener(callback);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shared by the name row, the repeat row and the delete button, which it tells apart by
     * identity; only the delete branch talks to the device.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == rlName) {
                showNamedDialog();
            } else if (v == rlRepeat) {
                showRepeatDialog();
            } else {
                if (v == btnDeleteAlarm) {
                    // Deletes using the bean's current fields, which include any unsaved edits
                    // made on this screen.
                    BluetoothClient.getInstance().delAlarm(AlarmBean.toAttrbean(alarmBean, true), new CommandCallback() {
                        @Override
                        public void onCommandResponse(CommandBase commandBase) {
                            // Status 0 counts as success: toast, result 0 and finish. Any other
                            // status only shows the failure toast and leaves the screen open.
                            if (commandBase.getStatus() == 0) {
                                showToastShort(R.string.alarm_delete_success);
                                getActivity().setResult(0);
                                getActivity().finish();
                            } else {
                                showToastShort(R.string.alarm_delete_failed);
                            }

                        }

                        @Override
                        public void onErrCode(BaseError baseError) {
                        }
                    });

                }
            }
        }
    };

    private BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // Every connection callback ends editing, whatever the status; the null check covers
            // callbacks that arrive after the fragment has detached.
            if (getActivity() != null) getActivity().finish();
        }
    };

    public static Jl_BaseFragment newInstance() {
        return new DefaultAlarmSettingFragment();
    }

    private void initView(View view) {
        hourPicker = view.findViewById(R.id.hour);
        minPicker = view.findViewById(R.id.min);
        tvName = view.findViewById(R.id.tv_alarm_name);
        tvRepeat = view.findViewById(R.id.tv_alarm_repeat);
        rlName = view.findViewById(R.id.rl_alarm_name);
        rlRepeat = view.findViewById(R.id.rl_alarm_repeat);
        btnDeleteAlarm = view.findViewById(R.id.btn_del_alarm);
        swOpenStatus = view.findViewById(R.id.sw_default_alarm_setting);

        tvName.setText(alarmBean.getName());
        tvRepeat.setText(AlarmBean.getRepeatDescription(alarmBean));
        // Sets the switch before its listener is attached, and without firing an event, so loading
        // the stored state is not treated as a user change.
        swOpenStatus.setCheckedImmediatelyNoEvent(alarmBean.isOpen());

        rlRepeat.setOnClickListener(clickListener);
        rlName.setOnClickListener(clickListener);
        btnDeleteAlarm.setOnClickListener(clickListener);
        swOpenStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarmBean.setOpen(isChecked);
            }
        });

        view.findViewById(R.id.iv_alarm_edit_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything and without setting a result, so edits held in
                // the bean are dropped.
                getActivity().finish();
            }
        });

        view.findViewById(R.id.iv_alarm_edit_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
            }
        });

        tvTitle = view.findViewById(R.id.tv_alarm_edit_title);
        tvTitle.setText(title);

        // A new alarm has nothing on the device to delete.
        btnDeleteAlarm.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setRatio(0.0f);//线比率
        config.setColor(Color.GRAY);//线颜色

        List<String> itemsH = new ArrayList<>();
        List<String> itemsM = new ArrayList<>();
        // Labels are zero-padded and in order, so a wheel index equals the hour (0 to 23) or
        // minute (0 to 59) itself; for example, index 7 shows "07" and is stored as 7.
        for (int i = 0; i < 24; i++) {
            itemsH.add(String.format("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            itemsM.add(String.format("%02d", i));
        }

        hourPicker.setUseWeight(true);
        hourPicker.setTextColor(Color.BLACK);
        hourPicker.setTextSize(20);//文字大小
        hourPicker.setVisibleItemCount(5);
        hourPicker.setDividerConfig(config);
        hourPicker.setItems(itemsH);
        // The stored hour must be a valid index from 0 to 23; the listener below writes the chosen
        // index back as the new hour.
        hourPicker.setSelectedIndex(alarmBean.getHour());
        hourPicker.setLineSpaceMultiplier(3);
        hourPicker.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                alarmBean.setHour((byte) index);
            }
        });

        minPicker.setUseWeight(true);
        minPicker.setTextSize(20);//文字大小
        minPicker.setTextColor(Color.BLACK);
        minPicker.setDividerConfig(config);
        minPicker.setVisibleItemCount(5);
        minPicker.setLineSpaceMultiplier(3);
        minPicker.setItems(itemsM);
        minPicker.setSelectedIndex(alarmBean.getMin());
        minPicker.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                alarmBean.setMin((byte) index);
            }
        });
    }

    /**
     * Redraws only the name and repeat text, because the wheels and the switch already show their
     * own state.
     */
    private void refreshView() {
        tvName.setText(alarmBean.getName());
        tvRepeat.setText(AlarmBean.getRepeatDescription(alarmBean));
    }

    /**
     * Sends the whole bean, including the hour, minute and open state edited in place. The name is
     * checked here as well, because a name loaded from the intent may never pass through the name
     * dialog.
     */
    private void saveAlarm() {
        Logcat.e(TAG, "save alarm:" + alarmBean.toString());
        if (!checkName(alarmBean.getName())) return;
        BluetoothClient.getInstance().addAndChangeAlarm(AlarmBean.toAttrbean(alarmBean, false), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
                if (commandBase.getStatus() == 0) {
                    showToastShort(R.string.save_alarm_success);
                    getActivity().setResult(0);
                    getActivity().finish();
                } else {
                    showToastShort(R.string.save_alarm_failed);
                }
            }

            @Override
            public void onErrCode(BaseError baseError) {
            }
        });
    }

    /**
     * Each rejection shows its own toast. For example, 11 Chinese characters make 22 GBK bytes and
     * are refused, while 6 Chinese characters plus 8 ASCII letters make exactly 20 bytes and pass.
     */
    private boolean checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            showToastShort(R.string.alarm_name_can_not_be_empty);
            return false;
        } else {
            try {
                if (name.getBytes("gbk").length > 20) {//名称按GBK编码计算长度，最多20个字节
                    showToastShort(R.string.alarm_name_length_too_long);
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                // If the runtime has no GBK charset, the name is refused rather than sent
                // unchecked.
                e.printStackTrace();
                showToastShort(R.string.alarm_name_format_error);
                return false;
            }
        }
        return true;

    }

    /**
     * A fresh dialog is built on every call, so the weekday boxes are re-read from the bean's
     * current mode each time. Its confirm runs refreshAlarmInfo, which reaches the weekday branch
     * because the fourth repeat box is still checked from the repeat dialog that opened this one.
     */
    private void showWeekDialog() {
        weekDialog = null;
        if (weekDialog == null) {
            weekDialog = Jl_Dialog.builder()
                    .left(getString(R.string.cancel))
                    .right(getString(R.string.confirm))
                    .rightColor(0xffff0000)
                    .leftColor(0xff000000)
                    .contentLayoutView(getWeekChoseView())//设置内容布局的View
                    .cancel(true)//是否允许取消显示
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                        }
                    }).rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment dialogFragment) {
                            refreshAlarmInfo();
                            dialogFragment.dismiss();
                        }
                    }).build();
        }
        if (!weekDialog.isShow())
            weekDialog.show(getFragmentManager(), "named_alarm");

    }

    /**
     * Also rebuilt on every call, replacing the repeats array, so clicks from an earlier
     * unconfirmed opening do not carry over.
     */
    private void showRepeatDialog() {
        repeatDialog = null;
        if (repeatDialog == null) {
            repeatDialog = Jl_Dialog.builder()
                    .left(getString(R.string.cancel))
                    .right(getString(R.string.confirm))
                    .rightColor(0xffff0000)
                    .leftColor(0xff000000)
                    .contentLayoutView(getRepeatChoseView())//设置内容布局的View
                    .cancel(true)//是否允许取消显示
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                        }
                    }).rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment dialogFragment) {
                            refreshAlarmInfo();
                            dialogFragment.dismiss();
                        }
                    }).build();
        }
        if (!repeatDialog.isShow())
            repeatDialog.show(getFragmentManager(), "named_alarm");
    }

    private void refreshAlarmInfo() {
        // Only the dialog being confirmed is read: the name box and the repeat boxes keep what a
        // cancelled dialog left in them.
        if (etName != null && namedDialog.isShow()) {
            alarmBean.setName(etName.getText().toString());
        } else if (repeats != null) {
            // The first checked box decides. If none is checked, or the custom box is checked
            // before any weekday dialog has existed, the mode stays unchanged.
            if (repeats[0].isChecked()) {
                alarmBean.setRepeatMode((byte) 0);
            } else if (repeats[1].isChecked()) {
                alarmBean.setRepeatMode((byte) 62);
            } else if (repeats[2].isChecked()) {
                alarmBean.setRepeatMode((byte) 1);
            } else if (repeats[3].isChecked() && weeks != null) {
                // Builds a 7-bit mask with weekday box i at bit i, then shifts it up one place so
                // that bit 0 is left for mode 1. For example, boxes 0 and 2 give 0b101 = 5, which
                // is stored as 10. Boxes 0 to 4 give 31, which is stored as 62, the same value as
                // the second repeat option. No boxes give 0, the same as the first option. All
                // seven give 127, which shifts to 254 and is stored by the byte cast as -2.
                byte repeatMode = 0;
                for (int i = 0; i < weeks.length; i++) {
                    if (weeks[i].isChecked()) {
                        repeatMode |= (1 << i);
                    }

                }
                alarmBean.setRepeatMode((byte) (repeatMode << 1));
            }
        }
        refreshView();
    }

    /**
     * Sets each checkbox child, in layout order, from bit j + 1 of the current mode; for example,
     * mode 62 (0b0111110) checks boxes 0 to 4. The layout must hold at most seven checkboxes,
     * matching the array size.
     */
    private View getWeekChoseView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_alarm_week, null, false);
        weeks = new CheckBox[7];
        int j = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof CheckBox) {
                weeks[j] = (CheckBox) layout.getChildAt(i);
                weeks[j].setChecked(((alarmBean.getRepeatMode() >> (j + 1) & 0x01) == 0x01));
                j++;
            }
        }
        return layout;
    }

    /**
     * The layout must hold exactly four checkbox children, matching the array size and the fixed
     * indexes used here and in refreshAlarmInfo.
     */
    private View getRepeatChoseView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_alarm_repeat, null, false);
        repeats = new CheckBox[4];
        int j = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof CheckBox) {
                repeats[j] = (CheckBox) layout.getChildAt(i);
                repeats[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Makes the boxes act as a single-choice group: the clicked box ends up
                        // checked and all others unchecked, even if it was already checked.
                        for (int i = 0; i < repeats.length; i++) {
                            repeats[i].setChecked(v == repeats[i]);
                        }
                        // Choosing the custom option swaps straight to the weekday dialog without
                        // running the repeat dialog's confirm. The choice is applied only when the
                        // weekday dialog is confirmed.
                        if (repeats[3].isChecked() && repeatDialog != null) {
                            repeatDialog.dismiss();
                            showWeekDialog();
                        }
                    }
                });
                j++;
            }
        }
        // Order matters. Any mode with bit 0 set, such as 1 or 3, selects the third box before the
        // 62 test runs. 62 has bit 0 clear, so it reaches its own test. Other nonzero values, such
        // as 66 (0b1000010), select the fourth box.
        if (alarmBean.getRepeatMode() == 0) {
            repeats[0].setChecked(true);
        } else if ((alarmBean.getRepeatMode() & 1) == 1) {
            repeats[2].setChecked(true);
        } else if (alarmBean.getRepeatMode() == 62) {
            repeats[1].setChecked(true);
        } else if (alarmBean.getRepeatMode() != 0) {
            repeats[3].setChecked(true);
        }

        return layout;
    }

    /**
     * Unlike the other two dialogs, it is built once and reused, so etName stays tied to a single
     * EditText for the life of the fragment.
     */
    private void showNamedDialog() {
        if (namedDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_alarm_named, null, false);
            etName = view.findViewById(R.id.et_alarm_named);
            etName.setText(alarmBean.getName());
            namedDialog = Jl_Dialog.builder()
                    .left(getString(R.string.cancel))
                    .right(getString(R.string.confirm))
                    .rightColor(0xffff0000)
                    .leftColor(0xff000000)
                    .contentLayoutView(view)//设置内容布局的View
                    .cancel(true)//是否允许取消显示
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                        }
                    }).rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment dialogFragment) {
                            // A failed check keeps the dialog open with the typed text, so only a
                            // valid name ever reaches the bean.
                            if (checkName(etName.getText().toString())) {
                                refreshAlarmInfo();
                                dialogFragment.dismiss();
                            }
                        }
                    }).build();
        }
        if (!namedDialog.isShow())
            namedDialog.show(getFragmentManager(), "named_alarm");
    }
}
