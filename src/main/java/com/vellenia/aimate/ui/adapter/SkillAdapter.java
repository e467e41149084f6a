/*
 * Feeds a ListView or GridView with ItemBean entries in two layouts. Type 1 gets a list row with
 * icon, title and two text lines, and every other type gets a grid cell with title and icon. Each
 * inflated view keeps its holder in its tag, so a recycled view of the same type is refilled
 * without new lookups. Icons are resolved through SkinCompatResources so they follow the current
 * skin.
 */
package com.vellenia.aimate.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bean.ItemBean;

import skin.support.content.res.SkinCompatResources;

public class SkillAdapter extends ArrayAdapter<ItemBean> {
    /**
     * Index 0 is the grid cell and index 1 the list row; the array length also sets the number of
     * view types.
     */
    private int[] layouts = {R.layout.item_skill_grid, R.layout.item_skill_list};

    public SkillAdapter(@NonNull Context context) {
        // Resource 0 goes to the base class; rows are inflated only in the overridden getView.
        super(context, 0);
    }

    @Override
    public int getViewTypeCount() {
        return layouts.length;
    }

    @Override
    public int getItemViewType(int position) {
        ItemBean item = getItem(position);
        // The value must be 0 or 1, below getViewTypeCount, so the list hands back a recycled view
        // of the matching layout; a missing item counts as type 0.
        return item != null ? item.getType() : 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        int type = getItemViewType(position);
        ItemBean item = getItem(position);
        if (type == 1) {
            ListViewHolder listHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(layouts[1], parent, false);
                listHolder = new ListViewHolder(convertView);
            } else {
                // A recycled type 1 view was built in this branch, so its tag holds a
                // ListViewHolder.
                listHolder = (ListViewHolder) convertView.getTag();
            }
            if (item != null) {
                listHolder.tvTitle.setText(item.getTitle());
                Drawable drawable = SkinCompatResources.getDrawable(getContext(),item.getResId());
                // List rows set the icon as image content, while grid cells set it as background.
                listHolder.ivIcon.setImageDrawable(drawable);
                listHolder.tvContent.setText(item.getContent());
                listHolder.tvText.setText(item.getText());
            }
        } else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(layouts[0], parent, false);
                holder = new ViewHolder(convertView);
            } else {
                // Every non-1 type reuses grid cells, whose tag holds a ViewHolder.
                holder = (ViewHolder) convertView.getTag();
            }
            if (item != null) {
                holder.tvTitle.setText(item.getTitle());
                Drawable drawable = SkinCompatResources.getDrawable(getContext(),item.getResId());
                holder.ivIcon.setBackground(drawable);
            }

        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private RoundedImageView ivIcon;

        private ViewHolder(View convertView) {
            ivIcon = convertView.findViewById(R.id.skill_grid_icon);
            tvTitle = convertView.findViewById(R.id.skill_grid_tv);
            // Keeping the holder in the tag lets getView skip findViewById when the view is
            // reused.
            convertView.setTag(this);
        }
    }

    private class ListViewHolder {
        private TextView tvTitle;
        private ImageView ivIcon;
        private TextView tvContent;
        private TextView tvText;

        private ListViewHolder(View convertView) {
            ivIcon = convertView.findViewById(R.id.skill_list_icon);
            tvTitle = convertView.findViewById(R.id.skill_list_title);
            tvContent = convertView.findViewById(R.id.skill_list_tv);
            tvText = convertView.findViewById(R.id.skill_list_tv1);
            convertView.setTag(this);
        }
    }
}
