/*
 * Shows the settings page of the main screen, whose rows open other activities, and keeps the
 * alarm row in step with the connected device. The view is inflated and bound in onCreateView,
 * which also registers a connection listener with the shared BluetoothClient. onDestroyView
 * removes that listener again. On each connection change and once the host activity exists,
 * updateAlarmItem shows or hides the alarm row and its divider according to whether the device
 * reports RTC support.
 */
package com.vellenia.btmate;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.vellenia.aimate.ProductSelectActivity;
import com.vellenia.aimate.R;
import com.vellenia.aimate.about.AboutActivity;
import com.vellenia.aimate.alarm.AlarmListActivity;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.vellenia.aimate.ui.base.BaseFragment;

public class BTMateSettingFragment extends BaseFragment {
    Unbinder unbinder;

    /**
     * Recomputes alarm row visibility on every connection change, since RTC support is a property
     * of whichever device is now connected; the super call keeps the base callback's handling.
     */
    private BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            updateAlarmItem();
        }
    };

    /**
     * Attaches an empty argument bundle so the fragment can be recreated by the framework through
     * its no-argument constructor.
     */
    public static BTMateSettingFragment newInstance() {
        Bundle bundle = new Bundle();
        BTMateSettingFragment fragment = new BTMateSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.btmate_fragement_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and removed in onDestroyView, so callbacks only arrive while this
        // fragment has a view.
        BluetoothClient.getInstance().registerEventListener(callback);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView because updateAlarmItem searches the activity's
        // window, where the fragment's views are found only once attached.
        updateAlarmItem();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the bindings are cleared, so no connection event can
        // reach updateAlarmItem after this point; unbind must run only once per bind, as the
        // binding throws on a second call.
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Quietly does nothing while the fragment is detached; the null checks on the two rows cover a
     * window where the fragment view is not yet attached.
     */
    private void updateAlarmItem() {
        if (null != getActivity()) {
            boolean isEnable = BluetoothClient.getInstance().isRtcEnable();
            View alarm = getActivity().findViewById(R.id.tv_btmate_alarm);
            View line = getActivity().findViewById(R.id.tv_btmate_alarm_line);
            if (null != alarm) {
                alarm.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            }
            if (null != line) {
                line.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Single handler for all five rows; each row id is matched to the activity it opens.
     */
    @OnClick({R.id.tv_btmate_about, R.id.tv_btmate_connect, R.id.tv_btmate_load_all_file, R.id.tv_btmate_product_chose, R.id.tv_btmate_alarm})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_btmate_connect:
                getActivity().startActivity(new Intent(getActivity(), BluetoothConnectActivity.class));
                break;
            case R.id.tv_btmate_about:
                getActivity().startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.tv_btmate_load_all_file:
                break;
            case R.id.tv_btmate_product_chose:
                intent = new Intent(getActivity(), ProductSelectActivity.class);
                // Tells the product picker it was opened from settings, under the key it reads.
                intent.putExtra("KEY_PRODUCT_SHOW_BACK", true);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_btmate_alarm:
                intent = new Intent(getActivity(), AlarmListActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }
}
