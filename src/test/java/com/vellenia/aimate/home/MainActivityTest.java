/*
 * Checks the AI home screen. Its pager holds three pages in a fixed order, the bottom tabs move
 * the pager and change the title, and the settings menu opens the screens it lists. The alarm
 * entry is absent until a speaker is linked, so the case connects through the connect screen and
 * then checks the menu again.
 */
package com.vellenia.aimate.home;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.vellenia.aimate.ProductSelectActivity;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenSteps;
import com.vellenia.aimate.about.AboutActivity;
import com.vellenia.aimate.alarm.AlarmListActivity;
import com.vellenia.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.vellenia.aimate.music.MusicFragment;
import com.vellenia.aimate.speech.SpeechFragment;
import com.vellenia.aimate.tool.SkillsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The title text in the center of the top bar.
     */
    private static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.top_center_tv)).getText().toString();
    }

    /** Job 5: the tabs show the chat, skills and music pages; the settings entries open their screens. */
    @Test
    public void pagesAndSettingsOpenWhatTheyName() throws Exception {
        Activity main = ScreenSteps.home();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        CommonFragmentViewPageAdapter pages = (CommonFragmentViewPageAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof SpeechFragment);
        assertTrue(pages.getItem(1) instanceof SkillsFragment);
        assertTrue(pages.getItem(2) instanceof MusicFragment);
        // The chat page is shown first, with its tab name as title.
        assertEquals(main.getString(R.string.main_tab_speech), title(main));

        main.findViewById(R.id.tab_main_skills).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getString(R.string.main_tab_skills), title(main));
        // On the music tab the title text is hidden and another center view is shown instead.
        main.findViewById(R.id.tab_main_music).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_center_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.top_center_tv).getVisibility());

        Menu menu = ScreenSteps.settingsMenu(main).getMenu();
        // The menu has three entries before any speaker is linked, and none of them is the alarm.
        assertEquals(3, menu.size());
        assertNull(menu.findItem(R.id.menu_main_alarm));
        assertTrue(ScreenSteps.menuEntry(main, R.id.menu_main_about) instanceof AboutActivity);
        Activity product = ScreenSteps.menuEntry(main, R.id.menu_main_product);
        assertTrue(product instanceof ProductSelectActivity);
        // Opened from the menu, the product choice shows Back, unlike on first start.
        assertEquals(View.VISIBLE, product.findViewById(R.id.iv_product_back).getVisibility());
        Activity connect = ScreenSteps.menuEntry(main, R.id.menu_main_connect);
        assertTrue(connect instanceof BluetoothConnectActivity);

        // Linking the speaker from the connect screen adds the alarm entry to the home's menu.
        ScreenSteps.tapSpeaker(connect);
        assertNotNull(ScreenSteps.settingsMenu(main).getMenu().findItem(R.id.menu_main_alarm));
        assertTrue(ScreenSteps.menuEntry(main, R.id.menu_main_alarm) instanceof AlarmListActivity);
    }
}
