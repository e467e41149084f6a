/*
 * Lets the user choose between two product types, stores the choice under KEY_PRODUCT_TYPE (1 or
 * 2) and opens the home screen for that type. onCreate reads the back-arrow flag from the intent
 * and the previously stored type. Confirming maps the checked button to a type and saves it. If
 * the type changed, it closes the old home activity (only when opened with a back arrow), drops
 * the device history and connection, and starts the new home activity.
 */
package com.vellenia.aimate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.JLTuringAi.utils.PreferencesHelper;
import com.jieli.component.ActivityManager;
import com.jieli.component.Logcat;
import com.jieli.component.utils.ToastUtil;
import com.vellenia.aimate.ai.AiManager;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.home.MainActivity;
import com.vellenia.btmate.BtMateMainActivity;

public class ProductSelectActivity extends AppCompatActivity {

    @BindView(R.id.rg_product)
    RadioGroup rgProduct;
    @BindView(R.id.iv_product_back)
    ImageView ivProductBack;
    private boolean showBack;
    private int oldType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (getIntent() != null) {
            showBack = intent.getBooleanExtra("KEY_PRODUCT_SHOW_BACK", false);
            ivProductBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
        // -1 means no type has been chosen yet; only type 2 pre-checks a button, otherwise the
        // layout's own default stays.
        oldType = PreferencesHelper.getSharedPreferences(this).getInt("KEY_PRODUCT_TYPE", -1);
        if (oldType == 2) {
            rgProduct.check(R.id.rbtn_bt_box);
        }
    }

    @OnClick(R.id.btn_product_confirm)
    public void onViewClicked() {
        int type = -1;
        // With no button checked, type stays -1 and the user gets a toast instead of a save.
        switch (rgProduct.getCheckedRadioButtonId()) {
            case R.id.rbtn_ai_box:
                type = 1;
                break;
            case R.id.rbtn_bt_box:
                type = 2;
                break;
            default:
                break;
        }
        if (type != -1) {
            // The value is saved before switching, so it is stored even when toMainActivity just
            // closes this screen.
            PreferencesHelper.putIntValue(getApplicationContext(), "KEY_PRODUCT_TYPE", type);
            toMainActivity(type);
        } else {
            ToastUtil.showToastShort("请选择版本类型");
        }
    }

    private void toMainActivity(int type) {
        Logcat.e("SpeechAiManager", "toMainActivity");
        // Choosing the same type again simply closes the screen and keeps the current connection
        // and home activity.
        if (type == oldType) {
            finish();
            return;
        }
        if (oldType == 1) {
            // The old home activity is only looked up and closed when this screen was opened with
            // the back arrow. Leaving type 1 also releases the AI manager.
            if (showBack) {
                AiManager.getInstance().release();
                if (ActivityManager.getInstance().findActivtyByName(MainActivity.class.getName()) != null) {
                    ActivityManager.getInstance().findActivtyByName(MainActivity.class.getName()).finish();
                }
            }
        } else if (oldType == 2) {
            if (showBack) {
                if (ActivityManager.getInstance().findActivtyByName(BtMateMainActivity.class.getName()) != null) {
                    ActivityManager.getInstance().findActivtyByName(BtMateMainActivity.class.getName()).finish();
                }
            }
        }
        // The stored device history and the live connection are both dropped so the new product
        // mode starts without the previous device.
        BluetoothClient.getInstance().clearHistoryDeviceRecord();
        BluetoothClient.getInstance().disconnectDevice();
        // Type 2 opens the BtMate home; the only other value reaching here, 1, opens MainActivity.
        startActivity(new Intent(this, type == 2 ? BtMateMainActivity.class : MainActivity.class));
        finish();
    }

    @OnClick(R.id.iv_product_back)
    public void onBackClicked() {
        finish();
    }
}
