/*
 * Browses the folders of one storage. It shows the current folder's entries, loads more through
 * load-more, moves into folders and back up, and plays tapped files on the device. The browse
 * manager holds the folder state: this fragment asks it to read, then receives rows, read progress
 * and storage changes through the FileObserver methods it implements. The highlighted row follows
 * the playing file through the device index and cluster, which taps, onResume and the Bluetooth
 * and play-mode listeners update. Every listener is registered while the view exists and removed
 * in onDestroyView.
 */
package com.vellenia.aimate.music.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.Logcat;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.component.utils.HandlerManager;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ai.AiManager;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.bean.MusicNameInfo;
import com.vellenia.aimate.bluetooth.bean.MusicStatusInfo;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.base.BaseFragment;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, FileObserver, BaseQuickAdapter.RequestLoadMoreListener {
    private final static String tag = FileListFragment.class.getSimpleName();
    @BindView(R.id.iv_device_current)
    ImageView ivDeviceCurrent;
    @BindView(R.id.tv_device_current)
    TextView tvDeviceCurrent;
    @BindView(R.id.rc_file_list)
    RecyclerView rcFileList;
    Unbinder unbinder;
    private FileListAdapter fileListAdapter;
    private SDCardBean sdCardBean;
    /**
     * Set in onCreateView for one device brand. When it is set, a tap that pauses local playback
     * plays the new file after a short delay instead of at once.
     */
    private boolean needDelayPlay = false;
    /**
     * A single reused task, so a new delayed tap replaces any play still pending.
     */
    private DelayPlayTask delayPlayTask = new DelayPlayTask();

    public void setSdCardBean(SDCardBean sdCardBean) {
        this.sdCardBean = sdCardBean;
    }

    /**
     * The device list's type, kept per instance. It is passed back when returning to the device list.
     */
    private int type;

    public static FileListFragment newInstance(SDCardBean sdCardBean, int type) {
        FileListFragment instance = new FileListFragment();
        instance.setSdCardBean(sdCardBean);
        instance.type = type;
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ui = inflater.inflate(R.layout.fragment_file_list, container, false);
        unbinder = ButterKnife.bind(this, ui);
        initView();
        // Both listeners keep the highlight current and are unregistered in onDestroyView.
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
        if (Build.BRAND.equalsIgnoreCase("oppo")) {
            needDelayPlay = true;
        }
        return ui;
    }

    @Override
    public void onDestroyView() {
        // A pending delayed play is cancelled first, so it cannot touch the adapter after the view
        // is gone.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(delayPlayTask);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        FileBrowseManager.getInstance().removeFileObserver(this);
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Playback can change while this page is hidden. The adapter is redrawn only when the
        // device's index or cluster differs from the stored one.
        byte devIndex = BluetoothClient.getInstance().getDeviceInfo().getCurrentDevIndex();
        int cluster = BluetoothClient.getInstance().getDeviceInfo().getCluster();
        Logcat.d("Sen", "======onresume=========devIndex=" + devIndex + "\tcluster=" + cluster);
        if (fileListAdapter.getDevIndex() != devIndex || fileListAdapter.getSelectedCluster() != cluster) {
            Logcat.d("Sen", "======onresume setSelected=========");
            fileListAdapter.setSelected(devIndex, cluster);
        }


    }

    private BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {

        @Override
        public void onMusicNameChange(MusicNameInfo info) {
            super.onMusicNameChange(info);
            if (fileListAdapter != null) {
                // A new track name carries its cluster, and the device index is kept. The status
                // change below does the opposite, so together the two track the playing file.
                fileListAdapter.setSelected(fileListAdapter.getDevIndex(),info.getCluster());
            }
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo info) {
            super.onMusicStatusChange(info);
            if (fileListAdapter != null) {
                fileListAdapter.setSelected(info.getCurrentDev(),fileListAdapter.getSelectedCluster());
            }
        }
    };


    private void initView() {
        // The folder comes from the manager for this storage, and the children it has already read
        // fill the list at once.
        Folder folder = FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean);
        fileListAdapter = new FileListAdapter();
        fileListAdapter.setOnItemClickListener(this);
        rcFileList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcFileList.setAdapter(fileListAdapter);
        CommonDecoration commonDecoration = new CommonDecoration(getContext(), LinearLayoutManager.VERTICAL, getContext().getResources().getColor(R.color.line_color), 1);
        rcFileList.addItemDecoration(commonDecoration);
        tvDeviceCurrent.setText(folder.getPathString());
        FileBrowseManager.getInstance().addFileObserver(this);
        fileListAdapter.setNewData(folder.getChildFileStructs());
        // Load-more stays off while the rows do not fill the screen.
        fileListAdapter.disableLoadMoreIfNotFullPage(rcFileList);
        fileListAdapter.setOnLoadMoreListener(this, rcFileList);
        fileListAdapter.setEmptyView(R.layout.item_empty_view_no_data);
        if (folder.isLoadFinished(false)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fileListAdapter.loadMoreEnd();
                }
            });
        }
        // With no rows and more left to read, the first read starts here directly, since there is
        // no row to scroll to. A fully read folder ends load-more instead.
        if (fileListAdapter.getData().size()<1&&!folder.isLoadFinished(false)) {
            onLoadMoreRequested();
        }else if (folder.isLoadFinished(false)){
            fileListAdapter.loadMoreEnd();
        }
    }

    @OnClick(R.id.tv_device_current)
    public void onViewClicked() {
        // A path without "/" is the device root, so go back to the device list
        if (tvDeviceCurrent != null && !tvDeviceCurrent.getText().toString().contains("/")) {
            changeFragment(R.id.file_browse_contain, DeviceListFragment.newInstance(type),
                    DeviceListFragment.class.getSimpleName());
        } else {
            // onFileReceiver only appends rows, so the list is emptied before moving up a level;
            // the header then shows the parent folder's path.
            fileListAdapter.setNewData(new ArrayList<FileStruct>());
            FileBrowseManager.getInstance().backBrowse(sdCardBean);
            tvDeviceCurrent.setText(FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean).getPathString());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileStruct fileStruct = fileListAdapter.getItem(position);
        if (fileStruct.isFile()) {
            // AI speech is stopped only on a connected device that is not an st SDK device.
            if (BluetoothClient.getInstance().isConnected()&&!BluetoothClient.getInstance().getDeviceInfo().isStSdk() && AiManager.getInstance().getSpeechAiHandler() != null) {
                AiManager.getInstance().getSpeechAiHandler().cancelAsr();
                AiManager.getInstance().getSpeechAiHandler().stopTts();
            }
            // Any local playback is paused before the device is told to play.
            boolean isPlaying = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying();
            if (isPlaying) {
                Logcat.e("sen", "-----pause------" + Build.BRAND);
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
            }
            // Example: on the flagged brand with local music playing, the tap pauses it and the
            // file starts 100 ms later. In every other case the file plays at once.
            if (needDelayPlay && isPlaying) {
                HandlerManager.getInstance().getMainHandler().removeCallbacks(delayPlayTask);
                delayPlayTask.setFileStruct(fileStruct);
                HandlerManager.getInstance().getMainHandler().postDelayed(delayPlayTask, 100);
            } else {
                // Mode 1 is the mode the adapter's highlight requires. The device info also
                // records the file's index and cluster, so onResume then finds nothing to change.
                FileBrowseManager.getInstance().playFile(fileStruct, sdCardBean);
                PlayControlImpl.getInstance().updateMode((byte) 1);
                BluetoothClient.getInstance().getDeviceInfo().setCurrentDevIndex(fileStruct.getDevIndex());
                BluetoothClient.getInstance().getDeviceInfo().setCluster(fileStruct.getCluster());
                fileListAdapter.setSelected(fileStruct.getDevIndex(),fileStruct.getCluster());
            }
        } else {
            // Entering a folder clears the rows, because onFileReceiver appends the new entries.
            FileBrowseManager.getInstance().appenBrowse(fileStruct, sdCardBean);
            fileListAdapter.setNewData(new ArrayList<FileStruct>());
            tvDeviceCurrent.setText(FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean).getPathString());
        }
    }

    private class DelayPlayTask implements Runnable {
        FileStruct fileStruct;

        public void setFileStruct(FileStruct fileStruct) {
            this.fileStruct = fileStruct;
        }

        @Override
        public void run() {
            // Null only if the task runs before any file has been set.
            if (fileStruct == null) return;
            // Runs the same steps as the immediate branch of onItemClick, on the main handler.
            FileBrowseManager.getInstance().playFile(fileStruct, sdCardBean);
            PlayControlImpl.getInstance().updateMode((byte) 1);
            BluetoothClient.getInstance().getDeviceInfo().setCurrentDevIndex(fileStruct.getDevIndex());
            BluetoothClient.getInstance().getDeviceInfo().setCluster(fileStruct.getCluster());
            fileListAdapter.setSelected(fileStruct.getDevIndex(),fileStruct.getCluster());

        }
    }

    @Override
    public void onLoadMoreRequested() {

        JL_Log.e("sen", "--------onLoadMoreRequested-----");
        // The read is requested before the adapter check; the returned flag only drives the
        // load-more footer.
        int flag = FileBrowseManager.getInstance().loadMore(sdCardBean);
        if (fileListAdapter == null) return;
        // All loaded ends load-more and a read already running completes it; a started read reports
        // back through the file observer, and anything else is a failure.
        if (flag == FileBrowseManager.LOAD_END) {
            fileListAdapter.loadMoreEnd();
        } else if (flag == FileBrowseManager.LOAD_BUSY) {
            fileListAdapter.loadMoreComplete();
        } else if (flag != FileBrowseManager.LOAD_STARTED) {
            fileListAdapter.loadMoreFail();
        }

    }

    @Override
    public void onFileReceiver(List<FileStruct> fileStructs) {
        // Rows are added on the main handler. The adapter and activity are checked when the task
        // runs, not when the callback arrives; by then the fragment may have left its activity.
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fileListAdapter != null && getActivity() != null && !getActivity().isDestroyed()) {
                    fileListAdapter.addData(fileStructs);
                }

            }
        });

    }

    @Override
    public void onFileReadStop(boolean readEnd) {
        JL_Log.e("sen", "--------onFileReadStop-----" + readEnd);
        if (readEnd) {
            // A true readEnd means the folder is fully read, so the footer shows the end.
            // Otherwise it completes, and a later scroll asks for more.
            fileListAdapter.loadMoreEnd();
        } else {
            fileListAdapter.loadMoreComplete();
        }
        dismissLoadDialog();

    }

    @Override
    public void onFileReadStart() {
        showLoadDialog();


    }

    @Override
    public void onFileReadFailed(int reason) {
        // Marks the load-more footer as failed and ends the loading state.
        fileListAdapter.loadMoreFail();
        dismissLoadDialog();
    }

    @Override
    public void onSdCardStatusChange(List<SDCardBean> sdCardBeans) {

        // Example: if the open storage's handler is still among the online ones, nothing happens.
        // If the storage went offline, or the list is empty, the page returns to the device list
        // with the same type.
        for (SDCardBean sdCard : sdCardBeans) {
            if (sdCard.getDevHandler() == sdCardBean.getDevHandler()) {
                return;
            }
        }
        changeFragment(R.id.file_browse_contain, DeviceListFragment.newInstance(type),
                DeviceListFragment.class.getSimpleName());

    }

    @Override
    public void OnFlayCallback(boolean play) {
        // Local playback is paused. An st SDK device is also asked again for its music info, with
        // no callback.
        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying()) {
            JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();

        }
        if (BluetoothClient.getInstance().isConnected()&&BluetoothClient.getInstance().getDeviceInfo().isStSdk()){
            BluetoothClient.getInstance().getDeviceMucicInfo(null);
        }
    }

    /**
     * This method and dismissLoadDialog only write a log line.
     */
    private void showLoadDialog() {

        JL_Log.e(tag, "-------------------showLoadDialog------------------");

    }

    private void dismissLoadDialog() {

        JL_Log.e(tag, "-------------------dismissLoadDialog------------------");

    }

    /**
     * Rows are redrawn on every mode change, because a row is highlighted only in mode 1.
     */
    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onModeChange(int mode) {
            super.onModeChange(mode);
            if(fileListAdapter!=null){
                fileListAdapter.notifyDataSetChanged();
            }
        }
    };

}
