/*
 * Checks the skills tab of the AI home. Its list must show each skill name from the skill_list
 * array with an example, and its grid must hold an alarm manager entry only while a connected
 * speaker reports RTC. skillsPage reaches the tab's fragment through the pager adapter, and
 * connecting goes through the main menu's connect screen with ScreenSteps. The After hook resets
 * the shared simulated speaker so a changed function mask or link does not carry into the next
 * case.
 */
package com.vellenia.aimate.tool;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.jieli.component.ui.adapters.CommonFragmentViewPageAdapter;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenSteps;
import com.vellenia.aimate.alarm.AlarmListActivity;
import com.vellenia.aimate.bean.ItemBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SkillsFragmentTest {

    /**
     * Runs after every case. alarmEntryOnlyWithRtc also calls it mid-case to get a speaker whose
     * connection brings the RTC entry back.
     */
    @After
    public void endLink() {
        ScreenSteps.freshSpeaker();
    }

    private static SkillsFragment skillsPage(Activity main) {
        main.findViewById(R.id.tab_main_skills).performClick();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // The fragment is the pager adapter's item at the current index, so the tab click above
        // has to come first to make the skills page current.
        return (SkillsFragment) ((CommonFragmentViewPageAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * Job 6: every skill is listed with an example; the alarm manager entry appears once a speaker
     * with RTC is connected and opens the alarm list.
     */
    @Test
    public void skillsWithExamplesAndAlarmEntry() throws Exception {
        Activity main = ScreenSteps.home();
        SkillsFragment skills = skillsPage(main);
        ListAdapter list = ((ListView) skills.getView().findViewById(R.id.skill_tip_view)).getAdapter();
        String[] names = main.getResources().getStringArray(R.array.skill_list);
        assertEquals(names.length, list.getCount());
        for (int i = 0; i < names.length; i++) {
            ItemBean skill = (ItemBean) list.getItem(i);
            assertEquals(names[i], skill.getTitle());
            // The title is the failure message, so a missing example names its skill.
            assertNotNull(skill.getTitle(), skill.getContent());
        }
        // The weather example is looked up by the skill's position in the array, not by a fixed
        // index.
        assertEquals("珠海天气怎么样", ((ItemBean) list.getItem(Arrays.asList(names).indexOf(main.getString(R.string.weather)))).getContent());
        GridView grid = skills.getView().findViewById(R.id.skill_grid_view);
        // Before any speaker connects, the grid is empty.
        assertEquals(0, grid.getAdapter().getCount());

        ScreenSteps.tapSpeaker(ScreenSteps.menuEntry(main, R.id.menu_main_connect));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(main.getString(R.string.alarm_manager), ((ItemBean) grid.getAdapter().getItem(0)).getTitle());
        // performItemClick with a freshly made cell view fires the grid's item listener, and the
        // shadow then reports the activity it started.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(AlarmListActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A speaker without RTC brings no alarm manager entry; a disconnect takes the entry away. */
    @Test
    public void alarmEntryOnlyWithRtc() throws Exception {
        Activity main = ScreenSteps.home();
        GridView grid = skillsPage(main).getView().findViewById(R.id.skill_grid_view);
        // Per the case's own description, this mask leaves out RTC. It is set before connecting so
        // the speaker reports it on the link.
        SimulatedSpeaker.getInstance().setFunctionMask(0x1B);
        Activity connect = ScreenSteps.menuEntry(main, R.id.menu_main_connect);
        ScreenSteps.tapSpeaker(connect);
        assertEquals(0, grid.getAdapter().getCount());

        ScreenSteps.freshSpeaker();
        ScreenSteps.tapSpeaker(connect);
        assertEquals(1, grid.getAdapter().getCount());
        // Dropping the link from the speaker side and then running 500 ms must clear the entry
        // again.
        SimulatedSpeaker.getInstance().dropLink();
        AppHost.run(500);
        assertEquals(0, grid.getAdapter().getCount());
    }
}
