/*
 * Shows storage devices as item_sdcard_list rows, each with a type-based icon and the device name.
 * The adapter starts with an empty list that callers fill later.
 */
package com.vellenia.aimate.music.device;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.filebrowse.bean.SDCardBean;
import com.vellenia.aimate.R;

import java.util.ArrayList;

/**
 * 存储设备列表适配器
 */
public class SDCardListAdapter extends BaseQuickAdapter<SDCardBean, BaseViewHolder> {

    public SDCardListAdapter() {
        super(R.layout.item_sdcard_list, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, SDCardBean item) {
        // 类型 0 为 SD 卡，3 为 LineIn，其余为 USB
        helper.setImageResource(R.id.iv_sdcard_list_icon, item.getType() == 0 ? R.mipmap.ic_defaut_sd :
                (item.getType() == 3 ? R.mipmap.ic_linein : R.mipmap.ic_default_usb));
        helper.setText(R.id.tv_sdcard_list_name, item.getName());
    }
}
