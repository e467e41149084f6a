/*
 * Builds the skills screen, made of a grid of entry points and a list of voice-command hints, and
 * routes taps on either to Bluetooth device actions or to local PCM playback. onCreateView
 * inflates both views, attaches one shared click listener and registers a Bluetooth event
 * callback, which onDestroyView removes again. onActivityCreated then fills the grid and the list.
 * The grid is rebuilt on every connection change, because its single possible entry depends on the
 * device's RTC flag. List taps dispatch first on the item's numeric value and then on its title,
 * while grid taps dispatch on the title alone.
 */
package com.vellenia.aimate.tool;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.component.Logcat;
import com.jieli.component.audio.PlayAudio;
import com.jieli.component.audio.PlayAudioListener;
import com.jieli.component.ui.widget.NoScrollGridView;
import com.jieli.component.utils.FileUtil;
import com.jieli.component.utils.StreamUtil;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.FileBrowseUtil;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.PathData;
import com.vellenia.aimate.R;
import com.vellenia.aimate.alarm.AlarmListActivity;
import com.vellenia.aimate.bean.ItemBean;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.ui.adapter.SkillAdapter;
import com.vellenia.aimate.ui.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SkillsFragment extends BaseFragment {

    private NoScrollGridView mGridView; //显示部分功能入口
    private ListView mListView; //显示全部功能提示

    /**
     * mGridAdapter is created once and then reused on later grid rebuilds. mListAdapter is
     * replaced by a new instance on each initListView call.
     */
    private SkillAdapter mGridAdapter;
    private SkillAdapter mListAdapter;

    /**
     * 创建实例
     */
    public static SkillsFragment newInstance() {
        return new SkillsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_skills, container, false);
        mGridView = (NoScrollGridView) view.findViewById(R.id.skill_grid_view);
        mListView = (ListView) view.findViewById(R.id.skill_tip_view);
        // Both views share one listener, which tells them apart by comparing the parent view
        // against these two fields. The fields must therefore be assigned before any click can
        // arrive.
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnItemClickListener(mOnItemClickListener);

        // Registered here and removed in onDestroyView, so connection events can only rebuild the
        // grid while this view hierarchy exists.
        BluetoothClient.getInstance().registerEventListener(callback);
        return view;
    }
    @Override
    public void onDestroyView() {
        // Unregistering before super ensures that a late connection event cannot call initGridView
        // against a view that is being destroyed.
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The grid and the list are filled independently. Each call builds its items from
        // resources and the current Bluetooth client state.
        initGridView();
        initListView();
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        // The list starts empty. When the RTC flag is off, the adapter is cleared and refilled
        // with nothing, which leaves the grid blank.
        List<ItemBean> items = new ArrayList<>();
        //根据固件有没有rtc的flag决定显示不显示“闹钟管理”
        if (BluetoothClient.getInstance().isRtcEnable()) {
            ItemBean manageFun = new ItemBean();
            manageFun.setTitle(getString(R.string.alarm_manager));
            manageFun.setResId(R.mipmap.ic_default_clock_fun);
            // Type 0 is used for this grid entry, while the list hints built in initListView use
            // type 1.
            manageFun.setType(0);
            items.add(manageFun);
        }

        // The first call creates and binds the adapter. Later calls, such as those from
        // onConnection, only clear and refill it, so the GridView keeps the same adapter instance.
        if (mGridAdapter == null) {
            mGridAdapter = new SkillAdapter(getContext());
            mGridView.setAdapter(mGridAdapter);
            mGridAdapter.addAll(items);
        }else {
            mGridAdapter.clear();
            mGridAdapter.addAll(items);
        }
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        // Each name in the string array becomes one list item. Its icon and example phrase are
        // chosen by matching the name against individual string resources.
        String[] names = getResources().getStringArray(R.array.skill_list);
        List<ItemBean> items = new ArrayList<>();

        addDebugItem(items);

        for(String name : names) {
            ItemBean itemBean = new ItemBean();
            itemBean.setTitle(name);
            itemBean.setType(1);
            // If no branch below matches, the item keeps resId 0 and null content, but it is still
            // added to the list.
            int resId = 0;
            String content = null;
            // The match is exact equality with the localized string resource, so the array entries
            // and these strings must be translated identically for a name to get its icon.
            if (getString(R.string.alarm).equals(name)) {
                resId = R.mipmap.ic_alarm_round;
                content = "五分钟后提醒我起床";
            } else if (getString(R.string.weather).equals(name)) {
                resId = R.mipmap.ic_weather_round;
                content = "珠海天气怎么样";
            } else if (getString(R.string.memorandum).equals(name)) {
                resId = R.mipmap.ic_alarm_round;
                content = "记一下，明天是我妈的生日";
            } else if (getString(R.string.travel).equals(name)) {
                resId = R.mipmap.ic_travel_round;
                content = "现在回公司的路况怎么样";
            } else if (getString(R.string.time).equals(name)) {
                resId = R.mipmap.ic_time_round;
                content = "现在几点了";
            } else if (getString(R.string.listen_voice).equals(name)) {
                resId = R.mipmap.ic_listen_music;
                content = "下雨的声音";
            } else if (getString(R.string.translation).equals(name)) {
                resId = R.mipmap.ic_translate_round;
                content = "苹果英语怎么说";
            } else if (getString(R.string.player_control).equals(name)) {
                resId = R.mipmap.ic_player_control;
                content = "声音大一点";
            } else if (getString(R.string.calculation).equals(name)) {
                resId = R.mipmap.ic_calculation_round;
                content = "3加5等于几";
            } else if (getString(R.string.search).equals(name)) {
                resId = R.mipmap.ic_baike_round;
                content = "比特币是什么";
            } else if (getString(R.string.music).equals(name)) {
                resId = R.mipmap.ic_music_round;
                content = "播放张学友的歌";
            } else if (getString(R.string.joke).equals(name)) {
                resId = R.mipmap.ic_joke_round;
                content = "讲个笑话";
            } else if (getString(R.string.radio).equals(name)) {
                resId = R.mipmap.ic_radio_round;
                content = "我想听珠海的电台";
            }
            itemBean.setResId(resId);
            //未匹配的技能不设置提示内容
            if (content != null) {
                itemBean.setContent(content);
            }
            items.add(itemBean);
        }

        // A fresh adapter is bound on each call, so a second call replaces the list contents
        // instead of appending to them.
        mListAdapter = new SkillAdapter(getContext());
        mListView.setAdapter(mListAdapter);
        mListAdapter.addAll(items);
        mListAdapter.notifyDataSetChanged();

    }

    private void addDebugItem(List<ItemBean> items) {
    }


    /**
     * GridView和ListView的Item点击监听器
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Parent identity decides which adapter the position indexes into. A position from one
            // view is never looked up in the other view's adapter.
            if(parent == mListView) {
                if(mListAdapter != null) {
                    ItemBean itemBean = mListAdapter.getItem(position);
                    if(itemBean != null) {

                        // Values 20 and 21 read a raw PCM file from an "audio" directory whose
                        // path FileUtil.splicingFilePath builds from the package name. The file is
                        // then played through playPcm.
                        if (itemBean.getValue() == 21) {
                            String filePath = FileUtil.splicingFilePath(getContext().getPackageName(), "audio", null, null);
                            playPcm(filePath + "/" + "stream_data.pcm");
                        } else if (itemBean.getValue() == 20) {
                            String filePath = FileUtil.splicingFilePath(getContext().getPackageName(), "audio", null, null);
                            filePath = filePath + "/" + "jl_ai_data.pcm";
                            Logcat.e("sen", "=====playPcm===" + filePath);
                            playPcm(filePath);
                        } else if (itemBean.getValue() == 22) {
                            // Value 22 asks the device for its system info and value 23
                            // synchronises the time. Neither call checks the connection here.
                            BluetoothClient.getInstance().getSysInfoCmd();
                        } else if (itemBean.getValue() == 23) {
                            BluetoothClient.getInstance().syncTime();
                        } else if (itemBean.getValue() == 24) {
                            String number = "10086";
                            // The logged hex dump is simply the ASCII bytes of the number string.
                            // The request itself receives the plain string.
                            Logcat.e("sen", "bytes===" + CHexConver.byte2HexStr(number.getBytes(), number.getBytes().length));
                            BluetoothClient.getInstance().callPhoneRequest(number);
                        } else if (itemBean.getValue() == 25) {
                            String number = "10086";
                            Logcat.e("sen", "bytes===" + CHexConver.byte2HexStr(number.getBytes(), number.getBytes().length));
                            BluetoothClient.getInstance().startFileBrowse();
                        } else if (itemBean.getValue() == 30) {
                            // Values 30 to 36 act only while a device is connected. Otherwise the
                            // tap goes straight on to the title checks below.
                            if (BluetoothClient.getInstance().isConnected()) {
                                BluetoothClient.getInstance().deviceMusicPause(null);
                            }
                        } else if (itemBean.getValue() == 31) {
                            if (BluetoothClient.getInstance().isConnected()) {
                                // Sends a custom command with the two-byte payload {1, 5}. The
                                // response is only logged and errors are ignored.
                                BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildCustomCmd(new byte[]{1,5}), new CommandCallback() {
                                    @Override
                                    public void onCommandResponse(CommandBase commandBase) {
                                        Logcat.e(tag, "测试发送自定义命令" + commandBase.toString());
                                    }

                                    @Override
                                    public void onErrCode(BaseError baseError) {

                                    }
                                });
                            }
                        } else if (itemBean.getValue() == 32) {
                            if (BluetoothClient.getInstance().isConnected()) {
                                PathData pathData = new PathData();
                                // Builds a file-browse path request with read count 10, start
                                // index 1, type 0 and a one-element path [0].
                                pathData.setReadNum((byte) 10);

                                // Takes the device handler of the first online device, so
                                // FileBrowseManager must list at least one.
                                pathData.setDevHandler(FileBrowseManager.getInstance().getOnlineDev().get(0).getDevHandler());
                                pathData.setStartIndex((short) 1);
                                pathData.setType((byte) 0);
                                List<Integer> path = new ArrayList<>();
                                path.add(0);
                                pathData.setPath(path);

                                // The request is converted to raw bytes and written straight to
                                // the BLE write characteristic of the connected device. It
                                // bypasses sendCommandAsync, so no response callback is attached
                                // here.
                                byte[] bytes = FileBrowseUtil.coverPathDataToCmd(pathData);

                                JL_BluetoothManager.getInstance(null).getBluetoothOperation().writeDataToBLEDevice(
                                        JL_BluetoothManager.getInstance(null).getConnectedDevice(), BluetoothConstant.UUID_SERVICE, BluetoothConstant.UUID_WRITE, bytes);
                            }
                        } else if (itemBean.getValue() == 33) {
                            if (BluetoothClient.getInstance().isConnected()) {
                                FileStruct fileStruct = new FileStruct();
                                fileStruct.setName("test_lrc.txt");
                                // Requests a lyrics read for a FileStruct that carries only a file
                                // name.
                                FileBrowseManager.getInstance().startLrcRead(fileStruct);
                            }
                        } else if (itemBean.getValue() == 34) {
                            if (BluetoothClient.getInstance().isConnected()) {
                                // Value 34 sends a rewind command and value 35 a fast-forward
                                // command, both with the short argument 10. Their callbacks are
                                // empty, so results are not observed.
                                CommandBase cmd = CommandBuilder.buildRetreatQuicklyCmd((short) 10);
                                BluetoothClient.getInstance().sendCommandAsync(cmd, new CommandCallback() {
                                    @Override
                                    public void onCommandResponse(CommandBase commandBase) {

                                    }

                                    @Override
                                    public void onErrCode(BaseError baseError) {

                                    }
                                });
                            }
                        } else if (itemBean.getValue() == 35) {
                            if (BluetoothClient.getInstance().isConnected()) {
                                BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildFastForwardCmd((short) 10),
                                        new CommandCallback() {
                                            @Override
                                            public void onCommandResponse(CommandBase commandBase) {

                                            }

                                            @Override
                                            public void onErrCode(BaseError baseError) {

                                            }
                                        });
                            }
                        } else if (itemBean.getValue() == 36) {
                            if (BluetoothClient.getInstance().isConnected()) {
                                // Value 36 sends a function command with the bytes 4 and 1 and no
                                // extra data.
                                BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildFunctionCmd((byte) 4,
                                        (byte)1, null), new CommandCallback() {
                                    @Override
                                    public void onCommandResponse(CommandBase commandBase) {

                                    }

                                    @Override
                                    public void onErrCode(BaseError baseError) {

                                    }
                                });
                            }
                        }
                        // The title checks run for every list tap after the value dispatch. Of
                        // these branches, only the radio title triggers an action, which plays
                        // tts.pcm from the root of external storage.
                        Logcat.i(TAG, "clicked : " + itemBean.getTitle());
                        if(itemBean.getTitle().equals(getString(R.string.player_control))) {

                        } else if(itemBean.getTitle().equals(getString(R.string.weather))) {

                        } else if (itemBean.getTitle().equals(getString(R.string.music))) {

                        } else if (itemBean.getTitle().equals(getString(R.string.joke))) {

                        } else if (itemBean.getTitle().equals(getString(R.string.radio))) {
                            String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "tts.pcm";
                            playPcm(filePath);
                        }
                    }
                }

            } else if(parent == mGridView) {
                if(mGridAdapter != null) {
                    // A tap on the grid entry whose title matches the alarm manager string opens
                    // AlarmListActivity.
                    if(mGridAdapter.getItem(position).getTitle().equals(getString(R.string.alarm_manager))) {
                        getActivity().startActivity(new Intent(getActivity(), AlarmListActivity.class));
                    } else if(mGridAdapter.getItem(position).getTitle().equals(getString(R.string.map_fun))) {

                    } else if(mGridAdapter.getItem(position).getTitle().equals(getString(R.string.translate_fun))) {

                    }
                }
            }
        }
    };

    private BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        // This runs on every status change, whatever the status value. The alarm-manager entry
        // therefore appears or disappears as isRtcEnable changes.
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // 连接变化后按设备的RTC标志重建入口
            initGridView();
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            super.onDeviceCommand(device, command);
            // Only device commands with id 0x10 are answered through tryToResponse. All other
            // commands go no further than the superclass handler.
            if (command.getId() == 0x10) {
                BluetoothClient.getInstance().tryToResponse(command);
            }
        }

        @Override
        public void onDeviceData(BluetoothDevice device, byte[] data) {
            super.onDeviceData(device, data);
            // Every raw data packet from the device is logged as a hex string of its full length.
            Logcat.e("data", CHexConver.byte2HexStr(data, data.length));
        }
    };

    /**
     * Loads the whole file into memory and hands it to PlayAudio as one buffer. The buffer is
     * sized by available() and filled by a single read call.
     */
    private void playPcm(String filePath) {
        // A null or empty path returns without opening anything.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        InputStream inputStream = StreamUtil.getFileInputStream(filePath);
        byte[] buffer = null;
        try {
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Playback is skipped when the buffer could not be sized.
        if (buffer == null) {
            return;
        }

        // All three listener methods are empty, so the start, completion and errors of playback
        // are not reported anywhere.
        PlayAudio playAudio = new PlayAudio(buffer, new PlayAudioListener() {
            @Override
            public void playAudioStart() {

            }

            @Override
            public void playAudioComplete() {

            }

            @Override
            public void playAudioError(int code, String message) {

            }
        });
        // Starts playback of the loaded buffer. Nothing here keeps a reference to playAudio after
        // this call.
        playAudio.start();
    }
}
