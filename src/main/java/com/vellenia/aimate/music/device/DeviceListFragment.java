/*
 * Shows the storage entries that the file browse manager reports online, filtered by the type in
 * the fragment's arguments, and routes each tap by the entry's index. onCreateView reads the
 * filter, fills the adapter from getOnlineDev and registers a file observer whose storage-status
 * callback rebuilds the list; onDestroyView removes that observer again. A tap on an index below 4
 * swaps in FileListFragment for that storage, index 4 switches the device to line-in, and index 5
 * clears the browse cache. onActivityCreated asks a connected device for its supported file
 * formats when none are recorded yet.
 */
package com.vellenia.aimate.music.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.constant.AttrAndFunCode;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ai.AiManager;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.music.detail.MusicDetailActivity;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.rc_device_list)
    RecyclerView rcDeviceList;
    private SDCardListAdapter mSdCardListAdapter;
    Unbinder unbinder;
    /**
     * Only the storage-status callback acts: it rebuilds the filtered list, so storage going
     * online or offline shows up without reopening the page.
     */
    private FileObserver fileObserver = new FileObserver() {
        @Override
        public void onFileReceiver(List<FileStruct> fileStructs) {

        }

        @Override
        public void onFileReadStop(boolean readEnd) {

        }

        @Override
        public void onFileReadStart() {

        }

        @Override
        public void onFileReadFailed(int reason) {

        }

        @Override
        public void onSdCardStatusChange(List<SDCardBean> sdCardBeans) {
            if (mSdCardListAdapter != null) {
                mSdCardListAdapter.setNewData(getOnlineDev());
            }
        }

        @Override
        public void OnFlayCallback(boolean play) {

        }
    };
    /**
     * The storage type this list shows, read from the fragment's arguments.
     */
    private int type;

    /**
     * The filter goes into the fragment's arguments, so a page restored from saved state keeps it.
     */
    public static DeviceListFragment newInstance(int type) {
        DeviceListFragment instance = new DeviceListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        // Must be read before getOnlineDev runs in setNewData below, because the filter uses it;
        // missing arguments give filter 0.
        type = getArguments() == null ? 0 : getArguments().getInt("type");
        unbinder = ButterKnife.bind(this, view);
        // Vertical list, with a divider of width 1 in line_color between rows.
        rcDeviceList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        CommonDecoration commonDecoration = new CommonDecoration(inflater.getContext(), LinearLayoutManager.VERTICAL,
                inflater.getContext().getResources().getColor(R.color.line_color), 1);
        rcDeviceList.addItemDecoration(commonDecoration);
        mSdCardListAdapter = new SDCardListAdapter();
        mSdCardListAdapter.setOnItemClickListener(this);
        mSdCardListAdapter.setNewData(getOnlineDev());
        rcDeviceList.setAdapter(mSdCardListAdapter);
        // Registered only after the adapter exists, so the callback always finds it; removed in
        // onDestroyView.
        FileBrowseManager.getInstance().addFileObserver(fileObserver);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The format query runs only while connected and only when the device info holds no format
        // string yet.
        if (BluetoothClient.getInstance().isConnected() && TextUtils.isEmpty(BluetoothClient.getInstance().getDeviceInfo().getFormat())) {
            getFileSupportFormat();
        }
    }

    /**
     * Returns a new list of entries whose type equals the filter (all of them for a
     * negative filter). When AUX is disabled,
     * type 3 entries are dropped first.
     */
    public List<SDCardBean> getOnlineDev() {
        List<SDCardBean> allData = null;
        if (BluetoothClient.getInstance().isAuxEnable()) {
            allData = FileBrowseManager.getInstance().getOnlineDev();
        } else {
            allData = new ArrayList<>();
            // Leave out AUX devices (type 3) when AUX is disabled
            for (SDCardBean sdCardBean : FileBrowseManager.getInstance().getOnlineDev()) {
                if (sdCardBean.getType() != 3) {
                    allData.add(sdCardBean);
                }
            }
        }
        // Second pass. For example, with filter 0 a type 3 entry never appears, even when AUX is
        // enabled; a negative filter keeps every type.
        List<SDCardBean> lists = new ArrayList<>();
        for (SDCardBean bean : allData) {
            if (type < 0 || bean.getType() == type) {
                lists.add(bean);
            }
        }
        return lists;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The entry's index, not its row position, picks the action, and indexes above 5 do
        // nothing. For example, under a type filter the row at position 0 may carry index 2 and
        // still opens that storage. The filter is passed on so the file list can come back to this
        // same filter.
        if (mSdCardListAdapter.getData().get(position).getIndex() < 4) {
            changeFragment(R.id.file_browse_contain, FileListFragment.newInstance(mSdCardListAdapter.getItem(position), type),
                    FileListFragment.class.getSimpleName());
        } else if (mSdCardListAdapter.getData().get(position).getIndex() == 4) {
            handlerLineInClick();
        } else if (mSdCardListAdapter.getData().get(position).getIndex() == 5) {
            FileBrowseManager.getInstance().cleanCache();
        }
    }

    private void handlerLineInClick() {
        // Without device info there is nothing to base the mode switch on, so the tap is ignored.
        if (BluetoothClient.getInstance().getDeviceInfo() == null) {
            return;
        }
        // On AI SDK devices, any speech recognition or text-to-speech in progress is stopped
        // before the source changes.
        boolean isAiSdk = !BluetoothClient.getInstance().getDeviceInfo().isStSdk();
        if (isAiSdk && AiManager.getInstance().getSpeechAiHandler() != null) {
            AiManager.getInstance().getSpeechAiHandler().cancelAsr();
            AiManager.getInstance().getSpeechAiHandler().stopTts();
        }
        // Already in mode 3 with the AUX function on an AI SDK device: only the detail screen
        // opens and no command is sent.
        if (PlayControlImpl.getInstance().getMode() == 3 &&
                BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == AttrAndFunCode.FUN_AUX &&
                isAiSdk) {
            getActivity().startActivity(new Intent(getActivity(), MusicDetailActivity.class));
        } else if (BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() != AttrAndFunCode.FUN_AUX) {
            // With the AUX function but another mode or an st SDK device, neither branch runs and
            // nothing happens.
            BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSwitchAuxModeCmd(), new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase command) {
                    // Only a zero status counts as success. The local mode then becomes 3, which
                    // is what the first branch checks on the next tap.
                    if (command.getStatus() == 0) {
                        PlayControlImpl.getInstance().updateMode((byte) 3);
                        // The answer may come after the user has left this list.
                        if (isAiSdk && getActivity() != null) {
                            getActivity().startActivity(new Intent(getActivity(), MusicDetailActivity.class));
                        }
                    }
                }

                @Override
                public void onErrCode(BaseError baseError) {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The observer is removed before unbinding, so a storage change can no longer reach this
        // page's adapter once its view is gone.
        FileBrowseManager.getInstance().removeFileObserver(fileObserver);
        super.onDestroyView();
        unbinder.unbind();
    }

    private void getFileSupportFormat() {
        // The reply is cast to GetSysInfoCmd. Only its first attribute is read, as text, and
        // logged; an empty attribute list returns early.
        BluetoothClient.getInstance().getFileFormat(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                if (command.getStatus() == 0) {
                    List<AttrBean> attrBeans = ((SysInfoResponse) ((GetSysInfoCmd) command).getResponse()).getAttrs();
                    if (attrBeans.size() < 1) return;
                    JL_Log.e("sen", "support format:" + new String(attrBeans.get(0).getAttrData()));
                }
            }

            @Override
            public void onErrCode(BaseError baseError) {

            }
        });
    }
}
