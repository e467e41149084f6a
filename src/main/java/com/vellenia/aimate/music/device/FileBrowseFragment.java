/*
 * Container page for storage browsing. It inflates the layout holding file_browse_contain, and on
 * a fresh start it places a DeviceListFragment there with filter -1, which keeps every storage
 * type.
 */
package com.vellenia.aimate.music.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellenia.aimate.R;
import com.vellenia.aimate.ui.base.BaseFragment;

/**
 * Hosts the device storage list (every storage type and the line-in entry); DeviceListFragment
 * and FileListFragment swap each other in file_browse_contain.
 */
public class FileBrowseFragment extends BaseFragment {

    public static FileBrowseFragment newInstance() {
        return new FileBrowseFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_browse,container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This step is skipped on restore, because the child fragment manager brings back
        // whichever child was showing, and replacing it would lose the user's place.
        if (savedInstanceState == null) {
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved, instead of throwing.
            getChildFragmentManager().beginTransaction().replace(R.id.file_browse_contain,
                    DeviceListFragment.newInstance(-1), DeviceListFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }
}
