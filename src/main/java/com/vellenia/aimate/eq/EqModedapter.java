/*
 * Binds a list of EqBean equalizer modes to item_eq_mode rows and marks as selected the row whose
 * mode equals selectMode. A mode of -1 marks an add entry, which shows the add icon and hides the
 * name view.
 */
package com.vellenia.aimate.eq;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vellenia.aimate.R;

import java.util.List;

public class EqModedapter extends BaseQuickAdapter<EqBean,BaseViewHolder> {


    /**
     * Starts at -1, so no visible name is selected. Add entries also use -1, but their name view
     * is hidden.
     */
    private int  selectMode=-1;
    public EqModedapter(@Nullable List<EqBean> data) {
        super(R.layout.item_eq_mode, data);
    }

    /**
     * Rebinds every row so that both the old and the new selection redraw.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public int getSelectMode() {
        return selectMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, EqBean item) {
        helper.getView(R.id.tv_eq_mode_name).setSelected(item.getMode()==selectMode);
        helper.getView(R.id.iv_eq_mode_add).setVisibility(item.getMode()==-1?View.VISIBLE:View.GONE);
        helper.getView(R.id.tv_eq_mode_name).setVisibility(item.getMode()!=-1?View.VISIBLE:View.GONE);
        helper.setText(R.id.tv_eq_mode_name,item.getName());
        // The name is also written into view_eq_mode_tag.
        helper.setText(R.id.view_eq_mode_tag,item.getName());

    }
}
