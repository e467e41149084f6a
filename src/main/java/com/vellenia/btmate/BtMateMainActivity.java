/*
 * Hosts the main screen for a connected Bluetooth device: a ViewPager of feature pages driven by a
 * bottom tab bar. Its pages and its tabs are built from the same capability flags on
 * BluetoothClient. The device's current function is kept in curFun. Device events (connection and
 * function changes) rebuild the pages or move the view to the page for the reported function, and
 * play-state events animate the header icon. Selecting the FM tab while the device is in another
 * function sends a switch-mode command instead of changing pages. Both listeners are registered in
 * onCreate and removed in onDestroy.
 */
package com.vellenia.btmate;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.AttrAndFunCode;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.component.Logcat;
import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.jieli.component.utils.ToastUtil;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;
import com.roughike.bottombar.TabFilter;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.vellenia.aimate.eq.EqFragment;
import com.vellenia.aimate.music.detail.MusicDetailActivity;
import com.vellenia.aimate.music.device.FileBrowseFragment;
import com.vellenia.aimate.music.local.LocalMusicFragment;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.base.BaseActivity;
import com.vellenia.btmate.radio.RadioFragment;
import com.vellenia.btmate.ui.RightMenuView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BtMateMainActivity extends BaseActivity implements OnTabSelectListener, TabFilter {
    @BindView(R.id.bar_btmate_main)
    BottomBar barBtmateMain;
    @BindView(R.id.viewpage_btmate_main)
    ViewPager viewpageBtmateMain;
    @BindView(R.id.tv_btmate_common_title)
    TextView tvBtmateCommonTitle;
    @BindView(R.id.iv_btmate_common_rigth)
    ImageView ivBtmateCommonRigth;
    @BindView(R.id.right_menu_view)
    RightMenuView rightMenuView;

    /**
     * Double-tap-to-exit window in milliseconds: 2 * 1000 = 2000.
     */
    private long space = 2 * 1000;
    private long firstClick;
    private CommonFragmentViewPageAdapter mCommonFragmentViewPageAdapter;
    /**
     * Last device function seen; 0xff means no device info was available at startup.
     */
    private int curFun;
    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onPlayStateChange(boolean play) {
            super.onPlayStateChange(play);
            updateMusicIcPlayStatus(play);
        }

        @Override
        public void onModeChange(int mode) {
            super.onModeChange(mode);
            // Mode 3 pauses the player and every other mode starts it.
            if (PlayControlImpl.getInstance().getMode() == 3) {
                PlayControlImpl.getInstance().onPause();
            } else {
                PlayControlImpl.getInstance().onStart();
            }
        }
    };

    private BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onDeviceFunChange(byte fun) {
            super.onDeviceFunChange(fun);
            updateViewByFun(fun);
        }

        // Any connect or disconnect rebuilds the pages, since capability flags depend on the
        // device. On a connect, the view jumps to that device's current function. Otherwise the
        // header icon and right menu are hidden.
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            refreshView();
            if (status == BluetoothConstant.CONNECT_STATE_CONNECTED) {
                TargetInfoResponse deviceInfo = DeviceStatusManager.getInstance().getDeviceInfo(device);
                if (null != deviceInfo) {
                    updateViewByFun(deviceInfo.getCurFunction());
                }
            } else {
                ivBtmateCommonRigth.setVisibility(View.INVISIBLE);
                rightMenuView.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_mate_main);
        ButterKnife.bind(this);
        // Falls back to 0xff, which initView casts to byte -1 so that updateViewByFun selects no
        // tab.
        if(null!=BluetoothClient.getInstance().getDeviceInfo()) {
            curFun = BluetoothClient.getInstance().getDeviceInfo().getDeviceFun();
        }else{
            curFun=0xff;
        }
        initView();
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
        // Checks the tab at the scroll position each time a page scrolls, so the top bar hides as
        // soon as the FM page is the leftmost one visible.
        viewpageBtmateMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The top bar is hidden while the FM page is shown
                View view = findViewById(R.id.btmate_main_top);
                BottomBarTab bottomBarTab = barBtmateMain.getTabAtPosition(position);
                // Compares the tab's title with the FM string instead of its id, so the match
                // relies on the FM tab's title text.
                view.setVisibility(bottomBarTab.getTitle().equalsIgnoreCase(getString(R.string.btmate_bar_fm)) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView() {
        // Registered as the tab filter before refreshView loads the bar's items.
        barBtmateMain.setTabFilter(this);
        barBtmateMain.setActiveTabColor(SkinCompatResources.getColor(this, R.color.main_color));
        mCommonFragmentViewPageAdapter = new CommonFragmentViewPageAdapter(getSupportFragmentManager());
        viewpageBtmateMain.setAdapter(mCommonFragmentViewPageAdapter);
        // At most five pages exist (BT, music, FM, EQ, settings), so a limit of five on each side
        // keeps every page alive when jumping between tabs.
        viewpageBtmateMain.setOffscreenPageLimit(5);
        refreshView();
        barBtmateMain.setOnTabSelectListener(this);
        updateViewByFun((byte) curFun);
    }

    /**
     * Rebuilds the pages from the capability flags in the same BT, music, FM, EQ, settings order
     * that filter keeps tabs in. A tab's position equals its page index only if the bottom_bar XML
     * lists the tabs in that order.
     */
    private void refreshView() {
        mCommonFragmentViewPageAdapter.clean();
        if (BluetoothClient.getInstance().isBtEnable())
            mCommonFragmentViewPageAdapter.add(LocalMusicFragment.newInstance());
        if (BluetoothClient.getInstance().isMusicEnable())
            mCommonFragmentViewPageAdapter.add(FileBrowseFragment.newInstance());
        if (BluetoothClient.getInstance().isFmEnable())
            mCommonFragmentViewPageAdapter.add(RadioFragment.newInstance());
        if (BluetoothClient.getInstance().isEqEnable())
            mCommonFragmentViewPageAdapter.add(EqFragment.newInstance());
        // Always added, matching filter, which never drops the settings tab, so the pager is never
        // empty.
        mCommonFragmentViewPageAdapter.add(BTMateSettingFragment.newInstance());
        barBtmateMain.setItems(R.xml.bottom_bar);
        BottomBarTab bottomBarTab = barBtmateMain.getTabAtPosition(0);
        // After a rebuild the header takes the first tab's title; updateViewByFun may replace it
        // afterwards.
        tvBtmateCommonTitle.setText(bottomBarTab.getTitle());
    }

    @Override
    public void onBackPressed() {
        boolean isCustomBackHandle = false;
        // A custom handler, when set, gets the first chance; if it returns true the exit logic is
        // skipped.
        if (mCustomBackPress != null) {
            isCustomBackHandle = mCustomBackPress.onBack();
        }
        if (!isCustomBackHandle) {
            // First press records the time and shows a hint. A second press within 2000 ms exits:
            // presses at 10 000 and 11 500 ms differ by 1500, so the second one exits. firstClick
            // starts at 0, so the very first press always just shows the hint.
            if ((new Date()).getTime() - firstClick > space) {
                firstClick = (new Date()).getTime();
                ToastUtil.showToastShort(R.string.double_tap_to_exit);
            } else {
                this.setResult(RESULT_OK);
                this.finish();
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        }

    }

    @Override
    protected void onDestroy() {
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        super.onDestroy();
    }

    private void updateViewPage(int position, String title) {
        viewpageBtmateMain.setCurrentItem(position, false);
        tvBtmateCommonTitle.setText(title);
    }

    @Override
    public void onTabSelected(@IdRes int tabId) {
        BottomBarTab bottomBarTab = (BottomBarTab) barBtmateMain.findViewById(tabId);
        int position = barBtmateMain.findPositionForTabWithId(tabId);
        // 0xff stays for tabs with no device function (EQ, settings), but only the FM tab ever
        // sends it to the device.
        int fun = 0xff;
        switch (tabId) {
            case R.id.bar_bt:
                fun = AttrAndFunCode.FUN_BT;
                break;

            case R.id.bar_musiu:
                fun = AttrAndFunCode.FUN_MUSIC;
                break;

            case R.id.bar_fm:
                fun = AttrAndFunCode.FUN_FM;
                break;
        }

        Logcat.e("sen", "----pos-----" + position + "\tfun=" + fun);
        // Tapping FM while the device is elsewhere only sends the switch command; the page is not
        // changed here. The view moves only when onDeviceFunChange later delivers a function and
        // calls updateViewByFun.
        if (tabId == R.id.bar_fm && BluetoothClient.getInstance().getDeviceInfo().getDeviceFun() != AttrAndFunCode.FUN_FM) {
            switchMode((byte) fun);
        } else {
            updateViewPage(position, bottomBarTab.getTitle());
            updateRightMenu(curFun, tabId);
        }
    }

    /**
     * 更新歌曲播放图标
     *
     * @param isPlay
     */
    private void updateMusicIcPlayStatus(boolean isPlay) {
        if (null != ivBtmateCommonRigth.getDrawable()) {
            // The icon's drawable must be an AnimationDrawable, or this cast throws.
            AnimationDrawable animationDrawable = (AnimationDrawable) ivBtmateCommonRigth.getDrawable();
            if (isPlay) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }
    }

    @OnClick(R.id.iv_btmate_common_rigth)
    public void onViewClicked() {
        // Modes 0, 1 and 3 open the music detail screen; any other mode ignores the tap.
        byte mode = PlayControlImpl.getInstance().getMode();
        switch (mode) {
            case 0:
            case 1:
                startActivity(new Intent(this, MusicDetailActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, MusicDetailActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void switchMode(byte func) {
        // Asynchronous; the UI isn't updated from this response but from later function-change
        // events.
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildSwitchModeCmd(func),
                new CommandCallback<CommandBase>() {
                    @Override
                    public void onCommandResponse(CommandBase commandBase) {
                        commandBase.getStatus();
                    }

                    @Override
                    public void onErrCode(BaseError baseError) {

                    }

                });
    }

    /**
     * Maps a device function to its tab and controls playback: BT and music start the player, AUX
     * and FM pause it. AUX keeps the default music tab id, so AUX also shows the music page.
     */
    private void updateViewByFun(byte fun) {
        curFun = fun;
        int id = R.id.bar_musiu;
        switch (fun) {
            case AttrAndFunCode.FUN_BT:
                id = R.id.bar_bt;
                PlayControlImpl.getInstance().onStart();
                break;
            case AttrAndFunCode.FUN_MUSIC:
                PlayControlImpl.getInstance().onStart();
                break;
            case AttrAndFunCode.FUN_AUX:
                PlayControlImpl.getInstance().onPause();
                break;
            case AttrAndFunCode.FUN_FM:
                id = R.id.bar_fm;
                PlayControlImpl.getInstance().onPause();
                break;
            default:
                // Unknown functions, including the 0xff startup value seen as byte -1, get id -1.
                id = -1;
                break;
        }
        // Returns early when the bar has no tab with this id: -1, or a tab that filter removed
        // because its capability is off. In that case curFun has still been updated.
        if (null == barBtmateMain.getTabWithId(id)) {
            return;
        }
        int pos = barBtmateMain.findPositionForTabWithId(id);
        updateViewPage(pos, barBtmateMain.getTabAtPosition(pos).getTitle());
        updateRightMenu(curFun, id);
        // Makes this tab the bar's default as well, so it stays marked after the bar is rebuilt.
        barBtmateMain.setDefaultTabPosition(pos);

    }

    @Override
    public List<BottomBarTab> filter(List<BottomBarTab> normalTabs) {
        Logcat.e("sen", "bottom filter");
        List<BottomBarTab> newTabs = new ArrayList<>();
        for (BottomBarTab bottomBarTab : normalTabs) {
            if (bottomBarTab.getId() == R.id.bar_bt && BluetoothClient.getInstance().isBtEnable()) {
                newTabs.add(bottomBarTab);
            } else if (bottomBarTab.getId() == R.id.bar_musiu && BluetoothClient.getInstance().isMusicEnable()) {
                newTabs.add(bottomBarTab);
            } else if (bottomBarTab.getId() == R.id.bar_setting) {
                newTabs.add(bottomBarTab);
            } else if (bottomBarTab.getId() == R.id.bar_eq && BluetoothClient.getInstance().isEqEnable()) {
                newTabs.add(bottomBarTab);
            } else if (bottomBarTab.getId() == R.id.bar_fm && BluetoothClient.getInstance().isFmEnable()) {
                newTabs.add(bottomBarTab);
            }

        }
        return newTabs;
    }

    /**
     * The right menu is shown only on the BT and music tabs. The header icon is only considered on
     * the settings and EQ tabs, where a function of 0x02 or more hides it. For example curFun 0xff
     * stored as int (255) hides it, while the same value stored from a byte (-1) shows it.
     */
    private void updateRightMenu(int fun, int id) {
        if ((id == R.id.bar_bt) || (id == R.id.bar_musiu)) {
            rightMenuView.setVisibility(View.VISIBLE);
        } else {
            rightMenuView.setVisibility(View.GONE);
        }
        if (id == R.id.bar_setting || id == R.id.bar_eq) {
            ivBtmateCommonRigth.setVisibility((fun >= 0x02) ? View.GONE : View.VISIBLE);
        } else {
            ivBtmateCommonRigth.setVisibility(View.GONE);
        }
    }

}
