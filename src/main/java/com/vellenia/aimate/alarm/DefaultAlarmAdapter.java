/*
 * Binds AlarmBean rows to a draggable list showing name, repeat days, time and an on/off switch.
 * Switch changes update the bean in place and are passed to the one registered listener, which
 * sends them to the device.
 */
package com.vellenia.aimate.alarm;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;
import com.vellenia.aimate.R;

import java.util.List;

public class DefaultAlarmAdapter extends BaseItemDraggableAdapter<AlarmBean, BaseViewHolder> {

    /**
     * A single listener; a later set replaces it, and null leaves toggles affecting only the bean.
     */
    private OnAlarmOpenStateChangeListener mOnAlarmOpenStateChangeListener;

    public interface OnAlarmOpenStateChangeListener {
        void onAlarmOpen(View view, AlarmBean bean, boolean isOpen);
    }

    public void setOnAlarmOpenStateChangeListener(OnAlarmOpenStateChangeListener listener) {
        mOnAlarmOpenStateChangeListener = listener;
    }

    public DefaultAlarmAdapter(@Nullable List<AlarmBean> data) {
        super(R.layout.item_default_alarm, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AlarmBean item) {
        if (helper == null) return;
        ((TextView) helper.getView(R.id.tv_alarm_name)).setText(item.getName());
        ((TextView) helper.getView(R.id.tv_alarm_week)).setText(AlarmBean.getRepeatDescription(item));

        SwitchButton switchButton = helper.getView(R.id.sw_default_alarm);
        // The state is set without firing an event before the new listener is attached, so binding
        // a recycled row doesn't send that row's old listener a toggle.
        switchButton.setCheckedImmediatelyNoEvent(item.isOpen());
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bean is changed before the listener runs, so the listener sees the new state
                // and must undo it itself if the device refuses.
                item.setOpen(isChecked);
                if (mOnAlarmOpenStateChangeListener != null) {
                    mOnAlarmOpenStateChangeListener.onAlarmOpen(buttonView, item, item.isOpen());
                }
            }
        });

        // Both parts are zero-padded to two digits, e.g. hour 7 and minute 5 show as "07:05".
        byte hour = item.getHour();
        byte min = item.getMin();

        // 时间
        String time = String.format("%02d", hour) + ":" + String.format("%02d", min);
        ((TextView) helper.getView(R.id.tv_alarm_time)).setText(time);
    }
}
