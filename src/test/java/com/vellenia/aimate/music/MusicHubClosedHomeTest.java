package com.vellenia.aimate.music;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;
import com.vellenia.aimate.bluetooth.BluetoothClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The music tab after the AI home is closed (its own class: the app's singletons outlive a case). */
@RunWith(RobolectricTestRunner.class)
public class MusicHubClosedHomeTest {

    /** The AI home is closed; the speaker then drops and connects again: the closed music tab is left alone. */
    @Test
    public void closedHomeIgnoresLaterConnections() throws Exception {
        ScreenStack screens = ScreenStack.home(1);
        screens.top().findViewById(R.id.tab_main_music).performClick();
        screens.close();
        SimulatedSpeaker.getInstance().dropLink();
        AppHost.run(1000);
        BluetoothClient.getInstance().connectToDevice(SimulatedSpeaker.getInstance().getDevice());
        AppHost.run(2000);
        assertTrue(BluetoothClient.getInstance().isConnected());
    }
}
