/*
 * Drives the product-choice screen through the test helpers and reads the stored choice back from
 * PreferencesHelper under KEY_PRODUCT_TYPE. The screen is reached from the AI home's settings
 * menu, from the BT home's chooser, or by a direct start. A choice is made by checking a radio
 * button and tapping confirm, and the test then follows whatever activity the screen starts. The
 * three tests cover a changed choice, the choice already stored, and no choice at all.
 */
package com.vellenia.aimate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.jieli.JLTuringAi.utils.PreferencesHelper;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.home.MainActivity;
import com.vellenia.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProductSelectActivityTest {

    /**
     * Reads with a default of -1, so -1 means nothing was written; the tests expect 1 after the AI
     * box is chosen and 2 after the BT box.
     */
    private static int storedType() {
        return PreferencesHelper.getSharedPreferences(RuntimeEnvironment.getApplication()).getInt("KEY_PRODUCT_TYPE", -1);
    }

    /**
     * ScreenSteps.tap runs the looper once after the click; follow then polls for up to 500 ms in
     * 100 ms steps and returns null when no activity was started.
     */
    private static Activity choose(Activity product, int buttonId) throws Exception {
        ((RadioGroup) product.findViewById(R.id.rg_product)).check(buttonId);
        ScreenSteps.tap(product.findViewById(R.id.btn_product_confirm));
        return AppHost.follow(product, 500);
    }

    /** Job 3: each choice is stored, drops the device and opens its home (closing the old one). */
    @Test
    public void choiceIsStoredAndOpensItsHome() throws Exception {
        Activity main = ScreenSteps.home();
        // The speaker is connected first so that the later disconnect check has a link to lose.
        ScreenSteps.tapSpeaker(ScreenSteps.menuEntry(main, R.id.menu_main_connect));
        assertTrue(BluetoothClient.getInstance().isConnected());

        Activity product = ScreenSteps.menuEntry(main, R.id.menu_main_product);
        // Opened from the menu, the back arrow shows; the direct start in sameChoiceJustCloses
        // expects it GONE.
        assertEquals(View.VISIBLE, product.findViewById(R.id.iv_product_back).getVisibility());
        Activity btHome = choose(product, R.id.rbtn_bt_box);
        assertTrue(btHome instanceof BtMateMainActivity);
        assertEquals(2, storedType());
        // The disconnect is checked only after 500 ms of looper time, so it need not happen at the
        // moment of the tap.
        AppHost.run(500);
        assertFalse(BluetoothClient.getInstance().isConnected());

        ScreenSteps.tap(btHome.findViewById(R.id.tv_btmate_product_chose));
        // The BT home's chooser opens the product screen again, and it must show the stored BT box
        // as checked.
        product = AppHost.follow(btHome, 500);
        assertEquals(R.id.rbtn_bt_box, ((RadioGroup) product.findViewById(R.id.rg_product)).getCheckedRadioButtonId());
        assertTrue(choose(product, R.id.rbtn_ai_box) instanceof MainActivity);
        assertEquals(1, storedType());
        // Switching back to the AI box must leave both the BT home and the product screen
        // finishing.
        assertTrue(btHome.isFinishing());
        assertTrue(product.isFinishing());
    }

    /** Confirming the stored type only closes the screen: no home, no disconnect. */
    @Test
    public void sameChoiceJustCloses() throws Exception {
        Application app = AppHost.preparePhone();
        PreferencesHelper.putIntValue(app, "KEY_PRODUCT_TYPE", 1);
        // Started by intent with type 1 already stored, so this screen was not opened from the
        // menu.
        Activity product = AppHost.start(new Intent(app, ProductSelectActivity.class));
        assertEquals(View.GONE, product.findViewById(R.id.iv_product_back).getVisibility());
        // A null result means no activity was started within the 500 ms follow window.
        assertNull(choose(product, R.id.rbtn_ai_box));
        assertTrue(product.isFinishing());
    }

    /** No type checked: the toast asks for one and nothing is stored. */
    @Test
    public void noChoiceShowsToast() throws Exception {
        Application app = AppHost.preparePhone();
        Activity product = AppHost.start(new Intent(app, ProductSelectActivity.class));
        ((RadioGroup) product.findViewById(R.id.rg_product)).clearCheck();
        ScreenSteps.tap(product.findViewById(R.id.btn_product_confirm));
        assertEquals("请选择版本类型", ShadowToast.getTextOfLatestToast());
        assertFalse(product.isFinishing());
        assertEquals(-1, storedType());
        // The application-wide queue of started activities is checked too, not only the product
        // screen's.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
