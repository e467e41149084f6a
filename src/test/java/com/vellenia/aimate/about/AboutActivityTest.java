/*
 * Runs the About screen against the simulated speaker. It checks the version list before and after
 * connecting, an upgrade whose duration the speaker is given, and the upgrade being cancelled when
 * the screen is destroyed. It also covers failures, including a link dropped partway through. Each
 * test starts at the AI home, connects through the connect menu entry, and reads the shown texts
 * of the screen or of the latest dialog.
 */
package com.vellenia.aimate.about;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.BuildConfig;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenSteps;
import com.vellenia.aimate.bluetooth.connect.BluetoothConnectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * The speaker and Bluetooth manager are singletons shared by tests, so each test ends by
     * dropping the link and resetting the speaker.
     */
    @After
    public void endLink() {
        ScreenSteps.freshSpeaker();
    }

    private static List<String> texts(Activity activity) {
        return AppHost.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * Reads whichever dialog was shown last, so callers must reach this only after the upgrade
     * dialog has appeared.
     */
    private static List<String> dialogTexts() {
        return AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void tapFirmwareUpgrade(Activity about) {
        // Row 1 is the upgrade entry, which is listed only once a speaker is connected; the 1200
        // ms run lets the upgrade start and its dialog show.
        ScreenSteps.tapRow((RecyclerView) about.findViewById(R.id.about_function_view), 1);
        AppHost.run(1200);
    }

    /** Job 13: versions and function list; the upgrade runs with its progress to the new firmware. */
    @Test
    public void versionsAndFirmwareUpgrade() throws Exception {
        Activity main = ScreenSteps.home();
        Activity about = ScreenSteps.menuEntry(main, R.id.menu_main_about);
        // Built from the same string resource and BuildConfig, so the expected text follows
        // whatever version name the build has.
        String appVersion = main.getString(R.string.app_version_name, BuildConfig.VERSION_NAME);
        assertEquals(Arrays.asList("关于", appVersion, "检查更新", "已是最新版本"), texts(about));
        about.finish();

        ScreenSteps.tapSpeaker(ScreenSteps.menuEntry(main, R.id.menu_main_connect));
        about = ScreenSteps.menuEntry(main, R.id.menu_main_about);
        // Once connected, the list gains the firmware version line and the upgrade row with its
        // version and arrow.
        assertEquals(Arrays.asList("关于", appVersion, "固件版本：V1.0.0", "检查更新", "已是最新版本", "固件升级", "V1.0.0", ">"),
                texts(about));
        // With a 2000 ms upgrade, the check after tapFirmwareUpgrade's 1200 ms still sees
        // progress; after 1500 ms more (2700 ms in all), the upgrade has finished.
        SimulatedSpeaker.getInstance().setUpgradeDurationMs(2000);
        tapFirmwareUpgrade(about);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().toString(), dialogTexts().get(0).equals("升级中") && dialogTexts().get(1).startsWith("升级进度："));
        AppHost.run(1500);
        assertEquals("升级成功", dialogTexts().get(0));
        assertTrue(dialogTexts().get(1).startsWith("升级进度 :100%"));
        // The dialog stays open after success; the new version reaches the screen's list only
        // after the further 5000 ms below.
        assertTrue(progress.isShowing());
        assertEquals("V1.0.1", SimulatedSpeaker.getInstance().getVersionName());

        AppHost.run(5000);
        assertTrue(texts(about).contains("固件版本：V1.0.1"));
    }

    /** Leaving About during an upgrade cancels it: the toast says so and the firmware stays. */
    @Test
    public void leavingCancelsUpgrade() throws Exception {
        Activity main = ScreenSteps.home();
        ScreenSteps.tapSpeaker(ScreenSteps.menuEntry(main, R.id.menu_main_connect));
        SimulatedSpeaker.getInstance().setUpgradeDurationMs(2000);
        // About is built on its own, not through the menu, so the test holds its controller and
        // can destroy it mid-upgrade.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        tapFirmwareUpgrade(about.get());
        // Destroyed at 1200 ms of the 2000 ms upgrade, while the upgrade is still running.
        about.pause().stop().destroy();
        assertEquals("用户取消升级", ShadowToast.getTextOfLatestToast());
        // Running 3000 ms, past the upgrade's full duration, shows that the firmware stayed at
        // V1.0.0.
        AppHost.run(3000);
        assertEquals("V1.0.0", SimulatedSpeaker.getInstance().getVersionName());
    }

    /** A failed upgrade shows its error; a link lost meanwhile (sub code 65281) leads to connect. */
    @Test
    public void upgradeErrors() throws Exception {
        Activity main = ScreenSteps.home();
        ScreenSteps.tapSpeaker(ScreenSteps.menuEntry(main, R.id.menu_main_connect));
        Activity about = ScreenSteps.menuEntry(main, R.id.menu_main_about);
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        speaker.setUpgradeDurationMs(2000);
        speaker.setUpgradeFails(true);
        tapFirmwareUpgrade(about);
        // By 2200 ms in all, the failing upgrade must have been reported, its dialog closed, and
        // About kept with nothing started.
        AppHost.run(1000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("升级出错:"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(about.isFinishing());
        assertNull(Shadows.shadowOf(about).getNextStartedActivity());

        speaker.setUpgradeFails(false);
        tapFirmwareUpgrade(about);
        // The link drops while the second upgrade runs, which leads to the connect screen instead
        // of a plain error.
        speaker.dropLink();
        AppHost.run(500);
        assertEquals("升级出错:device disconnected, reconnect it", ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(BluetoothConnectActivity.class.getName(), next.getComponent().getClassName());
        // The connect screen is started with the NEW_TASK flag, and About finishes itself.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(about.isFinishing());
    }
}
