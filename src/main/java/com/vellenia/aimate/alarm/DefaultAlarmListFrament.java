/*
 * Lists the connected device's alarms and lets the user toggle, add or edit them. The list comes
 * from the Bluetooth client's cached device info or from onAlarmListChange events, which replace
 * all rows. Toggles are sent at once and re-read. Adding and editing open AlarmEditActivity with
 * the alarm as JSON, and a return with result 0 triggers a re-read. The event listener is
 * registered in onCreateView and removed in onDestroyView; any connection event closes the host
 * activity.
 */
package com.vellenia.aimate.alarm;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.component.base.Jl_BaseFragment;
import com.jieli.component.utils.ToastUtil;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.bean.AlarmListInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DefaultAlarmListFrament extends Jl_BaseFragment {

    private String tag = getClass().getSimpleName();

    private RecyclerView rcAlarmList;
    private DefaultAlarmAdapter mAlarmAdapter;
    private Handler mHandler;

    public static DefaultAlarmListFrament newInstance() {
        return new DefaultAlarmListFrament();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Registered only after initListView has created the adapter, so onAlarmListChange always
     * finds it.
     */
    private BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onAlarmListChange(AlarmListInfo alarmListInfo) {
            super.onAlarmListChange(alarmListInfo);
            mAlarmAdapter.setNewData(alarmListInfo.getAlarmBeans());
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // Any connection status change, not only a disconnect, finishes the host activity.
            super.onConnection(device, status);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    };

    @Override
    public void onDestroyView() {
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_alarm_list, container, false);
        rcAlarmList = view.findViewById(R.id.rc_alarm_list);
        initListView();

        // Paired with the unregister in onDestroyView; each view creation registers once.
        BluetoothClient.getInstance().registerEventListener(callback);

        // 右边的添加按钮
        view.findViewById(R.id.iv_alarm_list_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than four rows means five or more, so the limit is five alarms: with five
                // rows the toast shows and nothing opens.
                if (mAlarmAdapter.getData().size() > 4) {
                    ToastUtil.showToastShort(R.string.alarm_set_num_is_full);
                    return;
                }
                toAlarmSettingFragment(null);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is requested from the device only when device info exists but holds no cached
        // list; a cached list was already bound in initListView.
        if (BluetoothClient.getInstance().getDeviceInfo() != null) {
            if (BluetoothClient.getInstance().getDeviceInfo().getAlarmListInfo() == null) {
                BluetoothClient.getInstance().readAlarmList(null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 is the request code used by toAlarmSettingFragment, and 0 is
        // Activity.RESULT_CANCELED, the result returned when the edit screen finishes without
        // setting one.
        if (requestCode == 1111 && resultCode == 0) {
            if (BluetoothClient.getInstance().isConnected()) {
                BluetoothClient.getInstance().readAlarmList(null);
            }
        }
    }

    private void initListView() {
        mAlarmAdapter = new DefaultAlarmAdapter(new ArrayList<>());
        // isConnected is checked first so getDeviceInfo() is dereferenced only while connected.
        if (BluetoothClient.getInstance().isConnected() &&
                BluetoothClient.getInstance().getDeviceInfo().getAlarmListInfo() != null
        ) {

            mAlarmAdapter.setNewData(BluetoothClient.getInstance().getDeviceInfo().getAlarmListInfo().getAlarmBeans());
        }
        // 闹钟开关回调
        mAlarmAdapter.setOnAlarmOpenStateChangeListener(new DefaultAlarmAdapter.OnAlarmOpenStateChangeListener() {
            @Override
            public void onAlarmOpen(View view, AlarmBean bean, boolean isOpen) {
                // Sends the toggled alarm to the device. Status 0 triggers a re-read that rebuilds
                // the rows through onAlarmListChange; a refusal or an error puts the switch back
                // and reads the list again.
                BluetoothClient.getInstance().addAndChangeAlarm(AlarmBean.toAttrbean(bean, false), new CommandCallback() {
                    @Override
                    public void onCommandResponse(CommandBase commandBase) {
                        if (commandBase.getStatus() == 0) {
                            BluetoothClient.getInstance().readAlarmList(null);
                        } else {
                            // A non-zero status is handled like an error; onErrCode ignores its
                            // argument, so null is fine.
                            onErrCode(null);
                        }
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        bean.setOpen(!isOpen);
                        mAlarmAdapter.notifyDataSetChanged();
                        BluetoothClient.getInstance().readAlarmList(null);
                    }
                });
            }
        });

        // 闹钟条目点击打开添加闹钟界面
        mAlarmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                toAlarmSettingFragment((AlarmBean) mAlarmAdapter.getItem(position));
            }
        });

        rcAlarmList.setAdapter(mAlarmAdapter);
        rcAlarmList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * The boolean extra is true for a new alarm. A new bean gets the first free index, a default
     * name and the current hour and minute. In both cases the bean goes out as JSON, with a tag
     * naming the settings fragment.
     */
    protected void toAlarmSettingFragment(AlarmBean bean) {
        if (getContext() == null) return;

        Intent intent = new Intent(getContext(), AlarmEditActivity.class);
        intent.putExtra("KEY_ALARM_EDIT_FLAG", bean == null);
        if (bean == null) {
            bean = new AlarmBean();
            bean.setIndex(getAddIndex());
            bean.setName("闹钟");
            Calendar instance = Calendar.getInstance();
            bean.setHour((byte) instance.get(Calendar.HOUR_OF_DAY));
            bean.setMin((byte) instance.get(Calendar.MINUTE));
        }
        intent.putExtra("fragment_tag", DefaultAlarmSettingFragment.class.getSimpleName());
        intent.putExtra("KEY_ALARM_EDIT", new Gson().toJson(bean, AlarmBean.class));
        startActivityForResult(intent, 1111);
    }

    /**
     * Counts up from 0 while each row's index equals the counter and stops at the first gap.
     * Indices 0,1,3 give 2; 0,1,2 give 3; 1,2 give 0. The scan relies on rows sorted by ascending
     * index.
     */
    private byte getAddIndex() {
        if (mAlarmAdapter.getData() != null) {
            int i = 0;
            for (AlarmBean alarmBean : mAlarmAdapter.getData()) {
                if (alarmBean.getIndex() != i) {
                    break;
                } else {
                    i = (byte) (i + 1);
                }
            }
            return (byte) i;
        }
        return 0;
    }
}
