/*
 * Stand-in for the BaseRecyclerViewAdapterHelper (2.x) library's BaseItemDraggableAdapter: the
 * project uses it only as a plain BaseQuickAdapter (drag and swipe are never switched on).
 */
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
