/*
 * Shows the stored speech records as a vertical list that opens scrolled to the newest entry and
 * loads older entries as the user scrolls toward the top. onCreateView registers a listener on the
 * RecordUtil singleton and then builds the adapter. The listener appends each newly added record
 * to the end of the list. onDestroyView unregisters it, so the singleton stops calling into a view
 * that is gone. Paging toward the top uses the id of the current first item as its anchor and
 * prepends each new batch, switching itself off once a fetch returns nothing.
 */
package com.vellenia.aimate.speech;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.component.Logcat;
import com.jieli.component.utils.ValueUtil;
import com.jieli.jlAI.util.IStatus;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bean.SpeechRecord;
import com.vellenia.aimate.ui.adapter.DefaultSpeechRecordAdapter;
import com.vellenia.aimate.ui.base.BaseFragment;
import com.vellenia.aimate.utils.RecordUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SpeechFragment extends BaseFragment implements IStatus {

    /**
     * Appends each new record after the existing ones; it uses mAdapter, which is only assigned in
     * initRecyclerView right after this listener is registered.
     */
    private RecordUtil.OnDataChangeListener onDataChangeListener = new RecordUtil.OnDataChangeListener() {
        @Override
        public void addSpeechRecord(SpeechRecord speechRecord) {
            mAdapter.addDataOnEnd(speechRecord);
        }
    };
    /**
     * Number of older records requested on each up-fetch.
     */
    private static final int DEFAULT_PAGE_SIZE = 2;

    private RecyclerView mRecyclerView;
    private DefaultSpeechRecordAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_speech, container, false);
        mRecyclerView = rootView.findViewById(R.id.speech_default_record);
        // Registered here and removed in onDestroyView, so registration follows the view's
        // lifetime rather than the fragment's.
        RecordUtil.getInstance().registerOnDataChangeListener(onDataChangeListener);
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        RecordUtil.getInstance().unregisterOnDataChangeListener(onDataChangeListener);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public static SpeechFragment newInstance() {
        return new SpeechFragment();
    }

    private void initRecyclerView() {
        mAdapter = new DefaultSpeechRecordAdapter(getContext(), new ArrayList<SpeechRecord>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.view_default_empty_record);
        // The first page requests 15 records, using the current time as the anchor.
        mAdapter.setNewData(RecordUtil.getInstance().getRecordList(
                Calendar.getInstance().getTimeInMillis(),
                15));
        // The footer is not set yet, so the footer count adds 0 here; with 15 records loaded this
        // scrolls to position 14, the newest record at the bottom.
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1 + mAdapter.getFooterLayoutCount());


        // Transparent footer that leaves space below the last record
        View footView = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ValueUtil.dp2px(getContext(), 24));
        footView.setBackgroundColor(Color.TRANSPARENT);
        footView.setLayoutParams(layoutParams);
        mAdapter.setFooterView(footView);

        // Up-fetch fires when an item at adapter position 2 or above is bound, which is what pulls
        // in older history as the user nears the top.
        mAdapter.setUpFetchEnable(true);
        mAdapter.setStartUpFetchPosition(2);
        mAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                int size = mAdapter.getData().size();
                // An empty list has no first item to anchor on, so nothing is fetched then.
                if (size > 0) {
                    List<SpeechRecord> list = RecordUtil.getInstance()
                            .getRecordList(mAdapter.getItem(0).getId(), DEFAULT_PAGE_SIZE);
                    Logcat.e("sen", "----------onUpFetch------" + list.size());
                    mAdapter.addDataOnStart(list);
                    // An empty batch means no older records remain, so up-fetch is turned off to
                    // stop repeated queries.
                    if (list == null || list.size() < 1) {
                        mAdapter.setUpFetchEnable(false);
                    }
                }
            }
        });
    }
}
