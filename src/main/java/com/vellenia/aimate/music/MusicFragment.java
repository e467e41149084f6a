/*
 * Builds a paged music screen whose pages, and the matching title tabs in the activity's top bar,
 * depend on which speech handler AiManager holds and on whether the Bluetooth client reports music
 * as enabled. refreshEnableState fills the pager adapter and initTopItemView fills the titles,
 * both in the same order, so a title's index in headerView is its page index. A click on a title
 * selects that page, and a page change moves the selection marker to the matching title. Bluetooth
 * connection events rebuild pages and titles together. The listener and any pending rebuild are
 * removed when the view is destroyed.
 */
package com.vellenia.aimate.music;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.component.Logcat;
import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.jieli.component.utils.HandlerManager;
import com.jieli.component.utils.ValueUtil;
import com.jieli.jlAI.util.Debug;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ai.AiManager;
import com.vellenia.aimate.ai.DeepbrainSpeechAiHandler;
import com.vellenia.aimate.ai.TuringSpeechAiHandler;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.music.detail.MusicDetailController;
import com.vellenia.aimate.music.device.FileBrowseFragment;
import com.vellenia.aimate.music.local.LocalMusicFragment;
import com.vellenia.aimate.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment {

    /**
     * Index of the selected pager page, set by onPageSelected; updateTopTvState flags the title at
     * this same index.
     */
    private int currentPos = 0;
    private CommonFragmentViewPageAdapter mAdapter;
    private ViewPager mViewPager;
    private LocalMusicFragment localMusicFragment;
    private MusicDetailController mMusicDetailController;

    /**
     * Title views in the same order as the adapter's pages, so indexOf on a clicked view gives the
     * page to show.
     */
    private List<View> headerView = new ArrayList<>();

    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        mViewPager = view.findViewById(R.id.music_view_pager);
        Debug.i(tag, "------------------onCreateView-------");
        // Registered here and unregistered in onDestroyView, so the callback only runs while this
        // fragment has a view.
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the pages first and then the title row that mirrors them.
        initViewPager();
        initTopItemView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        // Drops a rebuild still waiting from a recent connection so it cannot run after the view
        // is gone.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(refreshTask);
    }

    /**
     * 初始化 top view
     */
    private void initTopItemView() {
        // The title row belongs to the activity layout, not to this fragment's view, so it is
        // emptied before titles are added; otherwise each rebuild would append a second set.
        LinearLayout topLl = getActivity().findViewById(R.id.top_center_view);
        topLl.removeAllViews();
        headerView.clear();
        // Example with the Deepbrain handler and music enabled: titles are skill store, music lib,
        // device and mine at indices 0 to 3, matching the four pages refreshEnableState adds in
        // that order.
        if (AiManager.getInstance().getSpeechAiHandler() instanceof DeepbrainSpeechAiHandler) {
            headerView.add(createTitleItem(getString(R.string.skill_store)));
            headerView.add(createTitleItem(getString(R.string.music_lib)));
        } else if (AiManager.getInstance().getSpeechAiHandler() instanceof TuringSpeechAiHandler) {
            headerView.add(createTitleItem(getString(R.string.music_lib)));
        }
        if (BluetoothClient.getInstance().isMusicEnable()) {
            headerView.add(createTitleItem(getString(R.string.device)));
        }
        // This last title is added in every case and pairs with the local music page that
        // refreshEnableState adds last.
        headerView.add(createTitleItem(getString(R.string.mine)));
        for (View tv : headerView) {
            topLl.addView(tv);
        }
        updateTopTvState();
    }

    private View createTitleItem(String text) {
        TextView textView = new TextView(getContext());
        // 5 dp of horizontal padding, converted to pixels for the screen's density.
        int padding = ValueUtil.dp2px(getContext(), 5);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 with wrap-content width shares the row's spare width evenly between the titles.
        params.weight = 1.0f;
        textView.setLayoutParams(params);
        textView.setOnClickListener(mOnClickListener);
        textView.setTextSize(16);
        return textView;
    }

    private void initViewPager() {
        // Page fragments are managed by the child fragment manager, so they follow this fragment's
        // lifecycle.
        mAdapter = new CommonFragmentViewPageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mAdapter.notifyDataSetChanged();
        // At most four pages are built, so a limit of 5 keeps every page alive and switching
        // titles does not recreate WebViews.
        mViewPager.setOffscreenPageLimit(5);
        refreshEnableState();
    }

    private void updateTopTvState() {
        for (int index = 0; index < headerView.size(); index++) {
            TextView v = (TextView) headerView.get(index);
            // Only the selected title gets the flag drawable below its text; passing 0 clears it
            // on all others.
            v.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0,
                    currentPos == index ? R.mipmap.ic_top_select_flag : 0);
        }
    }

    /**
     * 可用状态
     */
    private void refreshEnableState() {
        mAdapter.clean();
        // Pages are added in the same order as initTopItemView adds titles; both must change
        // together or clicks and the flag point at the wrong page.
        if (AiManager.getInstance().getSpeechAiHandler() instanceof DeepbrainSpeechAiHandler) {
            DeepbrainSpeechAiHandler deepbrainSpeechAiHandler = (DeepbrainSpeechAiHandler) AiManager.getInstance().getSpeechAiHandler();
            mAdapter.add(WebFragment.newInstance(deepbrainSpeechAiHandler.getSkillHomePage()));
            mAdapter.add(WebFragment.newInstance(deepbrainSpeechAiHandler.getResHomePage()));
        } else if (AiManager.getInstance().getSpeechAiHandler() instanceof TuringSpeechAiHandler) {
            TuringSpeechAiHandler turingSpeechAiHandler = (TuringSpeechAiHandler) AiManager.getInstance().getSpeechAiHandler();
            mAdapter.add(WebFragment.newInstance(turingSpeechAiHandler.getResHomePage()));
        }
        if (BluetoothClient.getInstance().isMusicEnable()) {
            mAdapter.add(FileBrowseFragment.newInstance());
        }
        // The local music page is created once and reused across rebuilds, while web and device
        // pages are new instances each time.
        if (localMusicFragment == null) {
            localMusicFragment = LocalMusicFragment.newInstance();
        }
        mAdapter.add(localMusicFragment);
    }

    /**
     * 页面变化监听
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The position is stored before redrawing so the flag moves to the title of the page
            // now shown.
            currentPos = position;
            updateTopTvState();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Top View 点击事件监听
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view not in headerView yields -1 and is ignored, as is any index beyond the
            // adapter's page count.
            int index = headerView.indexOf(v);
            Logcat.e(TAG, "--------------------mOnClickListener---------------" + index);
            if (index < 0 || index >= mAdapter.getCount()) {
                return;
            }
            // Passing false switches pages without the scroll animation.
            mViewPager.setCurrentItem(headerView.indexOf(v), false);
        }
    };

    /**
     * Rebuilds pages and then titles; posted with a delay from onConnection and removed again in
     * onDestroyView.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshEnableState();
            initTopItemView();
        }
    };

    private BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            switch (status) {
                // A connection rebuilds pages and titles once AiManager has built the speech handler
                // (its init task, posted on this handler 100 ms after the connection); a disconnect
                // rebuilds them at once.
                case BluetoothConstant.CONNECT_STATE_CONNECTED:
                    HandlerManager.getInstance().getMainHandler().postDelayed(refreshTask, 100);
                    break;
                case BluetoothConstant.CONNECT_STATE_DISCONNECT:
                    refreshEnableState();
                    initTopItemView();
                    break;
            }
        }

    };

}
