/*
 * Floating media menu that shows one control panel per device work mode (bluetooth, music,
 * line-in, FM) over a progress background. While attached to a window it listens to the
 * PlayControlImpl and BluetoothClient singletons. Work-mode events pick the visible panel,
 * play-state and status events swap the center icons, and time events feed BgRightMenu. Button
 * clicks go to PlayControlImpl for playback and volume, or are sent as FM commands through
 * BluetoothClient.
 */
package com.vellenia.btmate.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jieli.bluetooth.constant.AttrAndFunCode;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.bluetooth.bean.FmStatusInfo;
import com.vellenia.aimate.bluetooth.bean.MusicStatusInfo;
import com.vellenia.aimate.music.detail.MusicDetailActivity;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;

/**
 * 悬浮菜单
 */

public class RightMenuView extends RelativeLayout {


    @BindView(R.id.ibtn_right_menu_bt_center)
    ImageButton ibtnRightMenuBtCenter;
    @BindView(R.id.ibtn_right_menu_music_center)
    ImageButton ibtnRightMenuMusicCenter;
    @BindView(R.id.ibtn_right_menu_linein_center)
    ImageButton ibtnRightMenuLineinCenter;
    @BindView(R.id.ibtn_right_menu_fm_center)
    ImageButton ibtnRightMenuFmCenter;
    @BindView(R.id.ibtn_right_menu_music_more)
    ImageButton ibtnRightMenuMusicMore;
    Unbinder unbinder;
    @BindView(R.id.rl_right_parent)
    RelativeLayout rlRightParent;
    @BindView(R.id.ll_right_menu_bt)
    LinearLayout llRightMenuBt;
    @BindView(R.id.ibtn_right_menu_bt_last)
    ImageButton ibtnRightMenuBtLast;
    @BindView(R.id.ibtn_right_menu_bt_next)
    ImageButton ibtnRightMenuBtNext;
    @BindView(R.id.ll_right_menu_music)
    LinearLayout llRightMenuMusic;
    @BindView(R.id.ibtn_right_menu_music_last)
    ImageButton ibtnRightMenuMusicLast;
    @BindView(R.id.ibtn_right_menu_music_next)
    ImageButton ibtnRightMenuMusicNext;
    @BindView(R.id.ll_right_menu_fm)
    LinearLayout llRightMenuFm;
    @BindView(R.id.ibtn_right_menu_fm_last)
    ImageButton ibtnRightMenuFmLast;
    @BindView(R.id.ibtn_right_menu_fm_next)
    ImageButton ibtnRightMenuFmNext;
    @BindView(R.id.ll_right_menu_linein)
    LinearLayout llRightMenuLinein;
    @BindView(R.id.ibtn_right_menu_linein_last)
    ImageButton ibtnRightMenuLineinLast;
    @BindView(R.id.ibtn_right_menu_linein_next)
    ImageButton ibtnRightMenuLineinNext;
    @BindView(R.id.ibtn_right_menu_bt_more)
    ImageButton ibtnRightMenuBtMore;//拓展
    @BindView(R.id.ibtn_right_menu_fm_more)
    ImageButton ibtnRightMenuFmMore;//拓展
    @BindView(R.id.ibtn_right_menu_linein_more)
    ImageButton ibtnRightMenuLineinMore;//拓展
    @BindView(R.id.bg_right_menu)
    BgRightMenu bgRightMenu;

    /**
     * Playback listener from PlayControlImpl; it never touches the FM center button, whose icon
     * follows FM status from the Bluetooth callback instead.
     */
    private PlayControlCallback playControlCallback = new PlayControlCallback() {

        @Override
        public void onModeChange(int mode) {
            super.onModeChange(mode);
            // Mode value 3 hides the progress background and any other value shows it; updataFun
            // also sets this visibility from the device work mode, so whichever of the two runs
            // last decides.
            if (mode == 3) {
                bgRightMenu.setVisibility(GONE);
            } else {
                bgRightMenu.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onPlayStateChange(boolean isPlay) {
            super.onPlayStateChange(isPlay);
            // The same icon goes to the bluetooth, line-in and music centers so that whichever
            // panel is visible stays in step.
            ibtnRightMenuBtCenter.setImageResource(isPlay ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
            ibtnRightMenuLineinCenter.setImageResource(isPlay ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
            ibtnRightMenuMusicCenter.setImageResource(isPlay ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);

        }

        @Override
        public void onTimeChange(int current, int total) {
            super.onTimeChange(current, total);
            // Integer times are widened to float; BgRightMenu turns them into a fraction, so a
            // total of 0 leaves the bar empty.
            bgRightMenu.updateProgress(current,total);
        }
    };
    /**
     * Device event listener from BluetoothClient; its events change the panel layout and the
     * bluetooth and FM center icons.
     */
    private BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onDeviceFunChange(byte workMode) {
            super.onDeviceFunChange(workMode);
            updataFun(workMode);
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo info) {
            super.onMusicStatusChange(info);
            // Music status updates only the bluetooth center button; the line-in and music centers
            // follow PlayControlImpl.
            ibtnRightMenuBtCenter.setImageResource(info.isPlay() ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
        }

        @Override
        public void onFmStatusChange(FmStatusInfo info) {
            super.onFmStatusChange(info);
            ibtnRightMenuFmCenter.setImageResource(info.isPlay() ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
        }
    };


    public RightMenuView(Context context) {
        this(context,null);
    }

    public RightMenuView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Inflating with this as root adds the layout's children to this view and returns it, so the
     * ButterKnife binding fills this view's own fields.
     */
    public RightMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.item_right_menu,this);
        unbinder = ButterKnife.bind(view);
    }

    @Override
    protected void onAttachedToWindow() {
        // Listeners are added here and removed in onDetachedFromWindow, so the singletons stop
        // calling into this view once it leaves the window. The views are bound again when an
        // earlier detach cleared them.
        if (unbinder == null) unbinder = ButterKnife.bind(this);
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        PlayControlImpl.getInstance().onStart();
        BluetoothClient.getInstance().registerEventListener(callback);
        // The current work mode and play state are pulled only when a device is connected, so the
        // panels match the device without waiting for the next event. When no device is connected,
        // the panels keep whatever visibility the layout gives them.
        if (BluetoothClient.getInstance().isConnected()) {
            updataFun(BluetoothClient.getInstance().getDeviceInfo().getDeviceFun());
            updatePlayStatus();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unbinding clears the bound view fields and drops their click listeners; setting unbinder
        // to null is what tells the next attach to bind again.
        unbinder.unbind();
        unbinder = null;
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDetachedFromWindow();
    }

    /**
     * One handler serves every listed id; ids with no case below, such as the FM and line-in more
     * buttons, the panel layouts, the background and the parent, are accepted and do nothing.
     */
    @OnClick({R.id.ibtn_right_menu_bt_center, R.id.ibtn_right_menu_bt_last, R.id.ibtn_right_menu_bt_more, R.id.ibtn_right_menu_bt_next, R.id.ibtn_right_menu_music_next, R.id.ibtn_right_menu_music_more, R.id.ibtn_right_menu_music_center, R.id.ibtn_right_menu_music_last, R.id.ibtn_right_menu_linein_center, R.id.ibtn_right_menu_linein_next, R.id.ibtn_right_menu_linein_last, R.id.ibtn_right_menu_fm_next, R.id.ibtn_right_menu_fm_last, R.id.ibtn_right_menu_fm_center, R.id.bg_right_menu, R.id.ll_right_menu_bt, R.id.ll_right_menu_music, R.id.ll_right_menu_fm, R.id.ll_right_menu_linein, R.id.ibtn_right_menu_fm_more, R.id.ibtn_right_menu_linein_more, R.id.rl_right_parent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_right_menu_bt_last://上一首
            case R.id.ibtn_right_menu_music_last:
                PlayControlImpl.getInstance().playPre();
                break;
            case R.id.ibtn_right_menu_bt_next://下一首
            case R.id.ibtn_right_menu_music_next:
                PlayControlImpl.getInstance().playNext();
                break;
            case R.id.ibtn_right_menu_bt_more://拓展
            case R.id.ibtn_right_menu_music_more:
                getContext().startActivity(new Intent(getContext(), MusicDetailActivity.class));
                break;
            case R.id.ibtn_right_menu_fm_next://fm下一台
                // The command is sent asynchronously with a null callback, so its result is not
                // seen here; the FM icon changes only when a later FM status event arrives.
                BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildFmNextChannelCmd(),null);
                break;
            case R.id.ibtn_right_menu_fm_last://fm上一台
                BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildFmPrevChannelCmd(),null);
                break;
            case R.id.ibtn_right_menu_linein_next://音量减
                PlayControlImpl.getInstance().volumeDown();
                break;
            case R.id.ibtn_right_menu_linein_last://音量加
                PlayControlImpl.getInstance().volumeUp();
                break;
            case R.id.ibtn_right_menu_bt_center://播放/暂停
            case R.id.ibtn_right_menu_linein_center:
            case R.id.ibtn_right_menu_music_center:
                // All three of these centers toggle through PlayControlImpl; the FM center is
                // handled apart because it toggles on the device with its own command.
                PlayControlImpl.getInstance().playOrPause();
                break;
            case R.id.ibtn_right_menu_fm_center:
                BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildFmPlayOrPauseCmd(),null);
                break;

        }
    }

    /**
     * Pulls the current state instead of waiting for events. The three non-FM centers take
     * PlayControlImpl's play flag, and in FM mode an FM info request is sent with no callback
     * instead of setting the FM icon here.
     */
    private void updatePlayStatus() {
        boolean isPlay = PlayControlImpl.getInstance().isPlay();
        ibtnRightMenuBtCenter.setImageResource(isPlay ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
        ibtnRightMenuLineinCenter.setImageResource(isPlay ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);
        ibtnRightMenuMusicCenter.setImageResource(isPlay ? R.mipmap.ic_right_menu_play : R.mipmap.ic_right_menu_pause);

        //FM模式下获取FM信息
        if (BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() == AttrAndFunCode.FUN_FM) {
                BluetoothClient.getInstance().getFmInfo(null);
        }
    }

    /**
     * Exactly one panel is shown when workMode equals one of the four function constants; any
     * other value hides all four.
     */
    private void updataFun(byte workMode) {


        //0:蓝牙 1:音乐 3:LineIn 4:FM
        llRightMenuBt.setVisibility(workMode == AttrAndFunCode.FUN_BT ? VISIBLE : GONE);
        llRightMenuFm.setVisibility(workMode == AttrAndFunCode.FUN_FM ? VISIBLE : GONE);
        llRightMenuLinein.setVisibility(workMode == AttrAndFunCode.FUN_AUX ? VISIBLE : GONE);
        llRightMenuMusic.setVisibility(workMode == AttrAndFunCode.FUN_MUSIC ? VISIBLE : GONE);

        //设置整体的背景展板
        bgRightMenu.setVisibility(workMode < 2 ? VISIBLE : GONE);
    }
}
