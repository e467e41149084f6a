/*
 * Lists an array of int values as tappable cells, showing each value at or above 870 divided by
 * ten and leaving lower ones blank. A tap or long press first reports the cell to the listener set
 * through setOnItemClickListener and then moves the single selected position. Both the new and the
 * previous cell are refreshed so their text views show the right selected state. The selection
 * lives only in the adapter's two position fields, and each binding reads it.
 */
package com.vellenia.aimate.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellenia.aimate.R;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    private Context mContext;
    private int selectedPosition = -1;//标记当前选中item
    private int lastSelectedPosition = -1;//选中上一次点击的item
    /**
     * Backing values, kept by reference; the item count is its length.
     */
    private int[] values;

    public ChannelAdapter(Context mContext, int[] values) {
        this.mContext = mContext;
        this.values = values;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.channel_item, null, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // Example: 1015 shows "101.5" through float division, 870 shows "87.0", and 869 or 0 gives
        // an empty cell.
        if (values[position]>=870){
            viewHolder.textView.setText(""+values[position]/10f);
        }else {
            viewHolder.textView.setText("");
        }

        // The listener captures the position from bind time and reports that position until the
        // row is bound again.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(view, viewHolder, position);
                }
                // 获取最后选中的 item ，赋值给 lastSelectedPosition
                // 然后将 selectedPosition 赋值为当前点击 item 的 position
                lastSelectedPosition = selectedPosition;
                selectedPosition = position;
                // Refreshing both rows re-runs onBindViewHolder, which is where setSelected is
                // applied; tapping the already selected row refreshes it only once.
                notifyItemChanged(selectedPosition);
                if (lastSelectedPosition != -1 && lastSelectedPosition != position) {
                    notifyItemChanged(lastSelectedPosition);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (onItemClickListener != null) {
                    onItemClickListener.OnItemLongClick(view, viewHolder, position);
                }
                // 获取最后选中的 item ，赋值给 lastSelectedPosition
                // 然后将 selectedPosition 赋值为当前点击 item 的 position
                lastSelectedPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
                if (lastSelectedPosition != -1 && lastSelectedPosition != position) {
                    notifyItemChanged(lastSelectedPosition);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // 通过判断，设置被选中 item 的选中状态
        if (position == selectedPosition) {
            // The state is set both ways on every bind because a recycled holder may still show
            // another row's selection.
            viewHolder.textView.setSelected(true);
        } else {
            viewHolder.textView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
        }
    }

    // 点击事件接口
    public interface OnItemClickListener {
        /**
         * Both callbacks receive the tapped view, its holder and the bind-time position, before
         * the selection moves.
         */
        void OnItemClick(View v, ViewHolder holder, int pos);

        void OnItemLongClick(View v, ViewHolder holder, int pos);
    }

    private ChannelAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(ChannelAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
