package com.vellenia.aimate.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.jieli.component.utils.ToastUtil;
import com.vellenia.aimate.BuildConfig;
import com.vellenia.aimate.ParamSettingActivity;
import com.vellenia.aimate.ProductSelectActivity;
import com.vellenia.aimate.R;
import com.vellenia.aimate.about.AboutActivity;
import com.vellenia.aimate.alarm.AlarmListActivity;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.vellenia.aimate.line_in.LineInActivity;
import com.vellenia.aimate.music.MusicActivity;
import com.vellenia.aimate.music.MusicFragment;
import com.vellenia.aimate.speech.SpeechFragment;
import com.vellenia.aimate.tool.SkillsFragment;
import com.vellenia.aimate.ui.base.BaseActivity;
import com.vellenia.aimate.usb.SdMusicActivity;

import java.util.Date;

/**
 * AI 音箱主页：对话、技能、音乐三个页面，顶部标题栏（音乐页由 MusicFragment 填充 top_center_view），
 * 右上角为设置菜单。设备上报模式切换（"BBB2B2F1"+模式）时打开对应的模式页面，
 * 模式页面以 "targetModel" 返回新的模式后再打开下一个页面。
 */
public class MainActivity extends BaseActivity {
    private static final int REQUEST_CODE_MODE = 0x1001;
    private static final int MODE_SD = 1;
    private static final int MODE_USB = 2;
    private static final int MODE_BT = 3;
    private static final int MODE_LINE_IN = 5;

    private final int[] tabIds = {R.id.tab_main_speech, R.id.tab_main_skills, R.id.tab_main_music};
    private ViewPager mViewPager;
    private TextView topCenterTv;
    private View topCenterView;
    private long space = 2 * 1000;
    private long firstClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        topCenterTv = findViewById(R.id.top_center_tv);
        topCenterView = findViewById(R.id.top_center_view);
        findViewById(R.id.top_left_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_right_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingMenu(v);
            }
        });
        CommonFragmentViewPageAdapter adapter = new CommonFragmentViewPageAdapter(getSupportFragmentManager());
        adapter.add(SpeechFragment.newInstance());
        adapter.add(SkillsFragment.newInstance());
        adapter.add(MusicFragment.newInstance());
        mViewPager = findViewById(R.id.main_view_pager);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTab(position);
            }
        });
        for (int i = 0; i < tabIds.length; i++) {
            final int position = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position, false);
                }
            });
        }
        updateTab(0);
    }

    private void updateTab(int position) {
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == position);
        }
        // 音乐页的标题栏由 MusicFragment 填充
        boolean isMusic = position == tabIds.length - 1;
        topCenterView.setVisibility(isMusic ? View.VISIBLE : View.GONE);
        topCenterTv.setVisibility(isMusic ? View.GONE : View.VISIBLE);
        topCenterTv.setText(((TextView) findViewById(tabIds[position])).getText());
    }

    private void showSettingMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        Menu menu = popupMenu.getMenu();
        menu.add(0, R.id.menu_main_connect, 0, R.string.main_menu_connect);
        menu.add(0, R.id.menu_main_about, 1, R.string.about);
        menu.add(0, R.id.menu_main_product, 2, R.string.main_menu_product);
        if (BluetoothClient.getInstance().isRtcEnable()) {
            menu.add(0, R.id.menu_main_alarm, 3, R.string.alarm_manager);
        }
        if (BuildConfig.OPEN_PARAM_SETTING) {
            menu.add(0, R.id.menu_main_param, 4, R.string.main_menu_param);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onSettingItemClick(item.getItemId());
                return true;
            }
        });
        popupMenu.show();
    }

    private void onSettingItemClick(int itemId) {
        Intent intent;
        switch (itemId) {
            case R.id.menu_main_connect:
                startActivity(new Intent(this, BluetoothConnectActivity.class));
                break;
            case R.id.menu_main_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.menu_main_product:
                intent = new Intent(this, ProductSelectActivity.class);
                intent.putExtra("KEY_PRODUCT_SHOW_BACK", true);
                startActivity(intent);
                break;
            case R.id.menu_main_alarm:
                startActivity(new Intent(this, AlarmListActivity.class));
                break;
            case R.id.menu_main_param:
                startActivity(new Intent(this, ParamSettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void custemData(String data) {
        super.custemData(data);
        if (data == null || data.length() < 10 || !"BBB2B2F1".equalsIgnoreCase(data.substring(0, 8))) {
            return;
        }
        try {
            toModeActivity(Integer.parseInt(data.substring(8, 10)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开设备模式对应的页面：1 SD、2 USB（SdMusicActivity 的 type 0/1），3 蓝牙音乐，5 LineIn
     */
    private void toModeActivity(int mode) {
        Intent intent;
        switch (mode) {
            case MODE_SD:
            case MODE_USB:
                intent = new Intent(this, SdMusicActivity.class);
                intent.putExtra("type", mode == MODE_SD ? 0 : 1);
                break;
            case MODE_BT:
                intent = new Intent(this, MusicActivity.class);
                break;
            case MODE_LINE_IN:
                intent = new Intent(this, LineInActivity.class);
                break;
            default:
                return;
        }
        startActivityForResult(intent, REQUEST_CODE_MODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MODE && resultCode == RESULT_OK && data != null) {
            toModeActivity(data.getIntExtra("targetModel", -1));
        }
    }

    @Override
    public void onBackPressed() {
        boolean isCustomBackHandle = false;
        if (mCustomBackPress != null) {
            isCustomBackHandle = mCustomBackPress.onBack();
        }
        if (!isCustomBackHandle) {
            if ((new Date()).getTime() - firstClick > space) {
                firstClick = (new Date()).getTime();
                ToastUtil.showToastShort(R.string.double_tap_to_exit);
            } else {
                finish();
            }
        }
    }
}
