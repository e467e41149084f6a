/*
 * Takes out the SD card while one of its folders is listed and checks that the hub falls back to
 * the storage list, without the removed card.
 */
package com.vellenia.aimate.music.device;

import android.app.Activity;
import android.view.View;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.music.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileListFragmentTest {

    /** The SD card is taken out while one of its folders is shown: the hub goes back to the storage list. */
    @Test
    public void removedCardReturnsToTheStorageList() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        // SD (storage 0) holds Music/a.mp3 and storage 1 holds b.mp3, so after the card goes the
        // list must still show USB, followed by LineIn.
        speaker.addFile(0, "Music/a.mp3", 60000, null);
        speaker.addFile(1, "b.mp3", 60000, null);
        Activity main = Phone.startConnected();
        main.findViewById(R.id.tab_main_music).performClick();
        Phone.tap(main.findViewById(R.id.top_center_view), "设备");
        Phone.layout(main);
        View page = main.findViewById(R.id.file_browse_contain);
        Phone.tap(page, "SD");
        AppHost.run(1000);
        Phone.layout(main);
        Phone.tap(page, "Music");
        AppHost.run(1000);
        Phone.layout(main);
        assertTrue(AppHost.visibleTexts(page).contains("a.mp3"));

        // The card is removed from the speaker's side while the Music folder is shown.
        speaker.removeStorage(0);
        AppHost.run(1000);
        Phone.layout(main);
        assertEquals(Arrays.asList("USB", "LineIn"), AppHost.visibleTexts(page));
    }
}
