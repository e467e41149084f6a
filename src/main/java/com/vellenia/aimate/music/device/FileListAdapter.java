/*
 * Renders a folder's entries as rows, each with a file or folder icon and the name, and highlights
 * the entry that matches the stored device index and cluster. setSelected stores both values and
 * redraws every row. FileListFragment calls it on taps, on resume and on device events.
 */
package com.vellenia.aimate.music.device;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.filebrowse.bean.FileStruct;
import com.vellenia.aimate.R;
import com.vellenia.aimate.playcontroller.PlayControlImpl;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

public class FileListAdapter extends BaseQuickAdapter<FileStruct, BaseViewHolder> {

    private byte devIndex;
    /**
     * Together with devIndex, identifies the playing entry. Both start at 0 until setSelected is
     * called.
     */
    private int selectedCluster;

    public byte getDevIndex(){return devIndex;}

    public void setSelected(byte devIndex,int selectedCluster){
        this.devIndex = devIndex;
        this.selectedCluster = selectedCluster;
        // A full refresh is needed because the old and the new highlighted rows can be anywhere in
        // the list.
        notifyDataSetChanged();
    }

    public int getSelectedCluster(){return selectedCluster;}


    public FileListAdapter() {
        super(R.layout.item_file_list_item, new ArrayList<FileStruct>());
    }


    @Override
    protected void convert(BaseViewHolder helper, FileStruct item) {
        if (helper == null || item == null) return;
        helper.setImageResource(R.id.iv_file_type, item.isFile() ? R.mipmap.ic_file : R.mipmap.ic_folder);

        boolean isSelected = isSelected(item);
        helper.getView(R.id.tv_file_name).setSelected(isSelected);
        // Selected rows take item_selected_color through the skin resources, so the colour follows
        // the active skin; other rows are white.
        helper.setTextColor(R.id.tv_file_name, isSelected ? SkinCompatResources.getColor(helper.itemView.getContext(),R.color.item_selected_color) : Color.WHITE);
        helper.setText(R.id.tv_file_name, item.getName());

    }

    // Selected only when it is the playing file and the device is in mode 1
    private boolean isSelected(FileStruct fileStruct) {
        if (fileStruct == null) return false;
        return fileStruct.getCluster() == selectedCluster && fileStruct.getDevIndex() == devIndex && PlayControlImpl.getInstance().getMode() == 1;
    }

}
