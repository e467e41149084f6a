/*
 * Base fragment that gives each subclass a log tag set to its runtime class's simple name.
 */
package com.vellenia.aimate.ui.base;

import android.content.Context;

import com.jieli.component.base.Jl_BaseFragment;

public class BaseFragment extends Jl_BaseFragment {
    protected String tag = getClass().getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
