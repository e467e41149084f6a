// Stand-in for the component library's Jl_BaseActivity: support AppCompatActivity with a TAG,
// a custom back-press hook and a fragment replace helper.
package com.jieli.component.base;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class Jl_BaseActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();
    protected CustomBackPress mCustomBackPress;

    public void setCustomBackPress(CustomBackPress customBackPress) {
        mCustomBackPress = customBackPress;
    }

    @Override
    public void onBackPressed() {
        // 返回键先交给自定义处理，返回true表示已处理
        if (mCustomBackPress != null && mCustomBackPress.onBack()) return;
        super.onBackPressed();
    }

    /**
     * 用fragment替换容器内容
     */
    public void changeFragment(int containerId, Fragment fragment, String tag) {
        if (fragment == null) return;
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    public interface CustomBackPress {
        boolean onBack();
    }
}
