/*
 * Stand-in for the BaseRecyclerViewAdapterHelper (2.x) library's BaseMultiItemQuickAdapter: each
 * item's view type comes from MultiItemEntity.getItemType(), and addItemType maps a type to a layout.
 */
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private static final int DEFAULT_VIEW_TYPE = -0xff;

    private SparseIntArray layouts;
    private int firstLayoutResId;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        return item != null ? item.getItemType() : DEFAULT_VIEW_TYPE;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    // A type with no layout of its own uses the first layout added.
    private int getLayoutId(int viewType) {
        if (layouts == null) return firstLayoutResId;
        return layouts.get(viewType, firstLayoutResId);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
            firstLayoutResId = layoutResId;
        }
        layouts.put(type, layoutResId);
    }
}
