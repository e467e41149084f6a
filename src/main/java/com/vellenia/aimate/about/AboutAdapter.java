/*
 * Binds AboutItem rows into the item_about layout of a BaseQuickAdapter list: name, value, and an
 * arrow shown only on rows whose showIcon is set.
 */
package com.vellenia.aimate.about;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vellenia.aimate.R;

import java.util.List;

/**
 * 关于页面功能列表适配器：名称、值，可点击的行显示箭头
 */
public class AboutAdapter extends BaseQuickAdapter<AboutAdapter.AboutItem, BaseViewHolder> {

    public AboutAdapter(List<AboutItem> data) {
        super(R.layout.item_about, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AboutItem item) {
        helper.setText(R.id.tv_about_item_name, item.getItemName());
        // Reads the private field directly, which works because AboutItem is nested in this class;
        // it has no getter.
        helper.setText(R.id.tv_about_item_value, item.value);
        helper.setVisible(R.id.iv_about_item_arrow, item.isShowIcon());
    }

    /**
     * Mutable row model; name and value start null and showIcon false until set.
     */
    public static class AboutItem {
        private String itemName;
        private String value;
        private boolean showIcon;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isShowIcon() {
            return showIcon;
        }

        public void setShowIcon(boolean showIcon) {
            this.showIcon = showIcon;
        }
    }
}
