/*
 * Shows channels as frequency labels and marks the item whose frequency equals the current tuned
 * frequency as selected. setFreq and setSelectedIndex each store a value and redraw every row.
 * convert then sets selectIndex again from the matching item while binding, so it can overwrite
 * the value passed to setSelectedIndex.
 */
package com.vellenia.btmate.radio;

import android.content.Context;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.bean.Channel;

import java.util.List;

public class ChannelAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {
    private int selectIndex = -1;

    /**
     * -1 never matches a channel, because convert treats frequency -1 as an empty slot.
     */
    private float freq = -1;

    public ChannelAdapter(Context context, List<Channel> list) {
        super(R.layout.item_channel, list);
        mContext = context;
        this.setNewData(list);
    }

    public int getSelectIndex() {
        return selectIndex;
    }


    public void setFreq(float freq) {
        this.freq = freq;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectIndex){
        this.selectIndex = selectIndex;
        Log.d("","selectIndex===>>>>"+selectIndex);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Channel item) {
        if (helper != null && item != null) {
            // A frequency of -1 shows blank text and is never selected.
            if (item.getFreq() == -1) {
                helper.setText(R.id.tv_channel_value,"");
            } else {
                helper.setText(R.id.tv_channel_value, item.getFreq() + "");
            }
            if (item.getFreq() == freq && item.getFreq() != -1) {
                helper.getView(R.id.tv_channel_value).setSelected(true);
                // Stores the item's own index, not its adapter position, taken from the last
                // matching row that was bound.
                selectIndex = item.getIndex();
            } else {
                helper.getView(R.id.tv_channel_value).setSelected(false);
            }
        }
    }
}
