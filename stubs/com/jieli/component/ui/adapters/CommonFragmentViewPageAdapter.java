// Stand-in for the component library's CommonFragmentViewPageAdapter: a state pager adapter over
// a list of fragments; adding or clearing pages rebuilds them at once.
package com.jieli.component.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonFragmentViewPageAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();

    public CommonFragmentViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(Fragment fragment) {
        if (fragment != null) mFragments.add(fragment);
        notifyDataSetChanged();
    }

    public void clean() {
        mFragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 不在列表中的页面移除；仍在列表中的页面保持不动（重新添加时不会丢掉可见标记）
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
