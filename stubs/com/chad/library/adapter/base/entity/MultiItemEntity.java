/*
 * Stand-in for the BaseRecyclerViewAdapterHelper (2.x) library's MultiItemEntity: a list item that
 * names its own view type for BaseMultiItemQuickAdapter.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
