/*
 * Drives the connect screen, opened from the home's settings menu, against the shared simulated
 * speaker. Each case changes how the speaker behaves, taps its row, and checks the toasts, the
 * row's state icon, the device info the client read, and which screen follows. Scans and links
 * take simulated time, so steps wait with AppHost.run before they look. All cases share the
 * speaker, so it is renewed after each one.
 */
package com.vellenia.aimate.bluetooth.connect;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenSteps;
import com.vellenia.aimate.about.AboutActivity;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.bluetooth.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectActivityTest {

    /**
     * JUnit runs this after each case, even a failed one, so a mask, a refused link or an upgrade
     * flag set on the shared speaker does not carry into the next case.
     */
    @After
    public void endLink() {
        ScreenSteps.freshSpeaker();
    }

    /**
     * Opens the home first, then its connect menu entry, and returns the screen that entry
     * started.
     */
    private static Activity connectScreen() throws Exception {
        Activity main = ScreenSteps.home();
        return ScreenSteps.menuEntry(main, R.id.menu_main_connect);
    }

    /**
     * Reads the state icon of the first row on screen; at least one row must be laid out, or
     * getChildAt(0) returns null and the lookup throws.
     */
    private static boolean rowSelected(Activity connect) {
        RecyclerView list = connect.findViewById(R.id.rc_default_bluetooth);
        return list.getChildAt(0).findViewById(R.id.iv_default_bluetooth_state).isSelected();
    }

    /** Job 4: scan lists the speaker; a tap connects (toast, info, clock), a tap disconnects; rescan. */
    @Test
    public void scanConnectDisconnectRescan() throws Exception {
        Activity connect = connectScreen();
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        // One second of simulated time lets the scan find the speaker before the list is counted.
        AppHost.run(1000);
        RecyclerView list = connect.findViewById(R.id.rc_default_bluetooth);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row is matched by the speaker's BLE address among all texts visible in the window.
        assertTrue(AppHost.visibleTexts(connect.getWindow().getDecorView()).contains(speaker.getBleAddress()));

        ScreenSteps.tapSpeaker(connect);
        // Checked straight after tapSpeaker, with no extra run of the clock.
        assertEquals(connect.getString(R.string.bt_connect_successed), ShadowToast.getTextOfLatestToast());
        DeviceInfo info = BluetoothClient.getInstance().getDeviceInfo();
        assertEquals(speaker.getVersionName(), info.getVersion());
        assertEquals(speaker.getBattery(), info.getBattery());
        // Time sync and alarm info are expected on a full connect; the no-RTC case below expects
        // neither.
        assertTrue(speaker.isTimeSynced());
        assertNotNull(info.getAlarmListInfo());
        // A linked speaker shows as the selected state icon of its row.
        assertTrue(rowSelected(connect));

        // Tapping the row of a linked speaker unlinks it; 500 ms lets the toast and the icon
        // follow.
        ScreenSteps.tapRow(list, 0);
        AppHost.run(500);
        assertEquals(connect.getString(R.string.bt_connect_disconnected), ShadowToast.getTextOfLatestToast());
        assertFalse(BluetoothClient.getInstance().isConnected());
        assertFalse(rowSelected(connect));

        // The top-right view restarts the scan: the list empties and the search bar shows at once,
        // and 1000 ms later the speaker is listed again.
        ScreenSteps.tap(connect.findViewById(R.id.top_right_view));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, connect.findViewById(R.id.bar_default_seacher).getVisibility());
        AppHost.run(1000);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** A speaker without RTC is connected without setting its clock or reading alarms. */
    @Test
    public void noRtcNoTimeSync() throws Exception {
        Activity connect = connectScreen();
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        // The mask is the only change from a plain connect, so the missing time sync and alarm
        // info follow from it.
        speaker.setFunctionMask(0x1B);
        ScreenSteps.tapSpeaker(connect);
        assertTrue(BluetoothClient.getInstance().isConnected());
        assertFalse(speaker.isTimeSynced());
        assertNull(BluetoothClient.getInstance().getDeviceInfo().getAlarmListInfo());
    }

    /** A refused connection shows the failure toast and closes the connecting dialog. */
    @Test
    public void refusedConnectionFails() throws Exception {
        Activity connect = connectScreen();
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        speaker.setAcceptConnection(false);
        ScreenSteps.tapSpeaker(connect);
        assertEquals(connect.getString(R.string.bt_connect_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(BluetoothClient.getInstance().isConnected());
        // A null result means no dialog with this tag is showing.
        assertNull(ScreenSteps.dialogTexts(connect, "connet_to_ble"));
        // Unlike the forced upgrade below, a failed link keeps the connect screen open.
        assertFalse(connect.isFinishing());
    }

    /** A speaker asking for a forced upgrade sends the user to About, which says so. */
    @Test
    public void forcedUpgradeOpensAbout() throws Exception {
        Activity connect = connectScreen();
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        speaker.setMandatoryUpgrade(true);
        // The scan must run first, because this case taps the row directly rather than through
        // tapSpeaker.
        AppHost.run(1000);
        ScreenSteps.tapRow((RecyclerView) connect.findViewById(R.id.rc_default_bluetooth), 0);
        // Waits up to 2000 ms for the screen that the connect screen starts.
        Activity about = AppHost.follow(connect, 2000);
        assertTrue(about instanceof AboutActivity);
        assertTrue(connect.isFinishing());
        // The toast is compared with a fixed literal, not with a string resource.
        assertEquals("设备需要强制升级！", ShadowToast.getTextOfLatestToast());
    }

    /** Browsing the files of a speaker with no card, disk or line-in sends nothing and keeps the link. */
    @Test
    public void fileBrowseWithoutStorage() throws Exception {
        Activity connect = connectScreen();
        SimulatedSpeaker.getInstance().setFunctionMask(0x17);
        ScreenSteps.tapSpeaker(connect);
        // This mask leaves nothing to browse; the case passes if the link is still up 500 ms after
        // the request.
        BluetoothClient.getInstance().startFileBrowse();
        AppHost.run(500);
        assertTrue(BluetoothClient.getInstance().isConnected());
    }
}
