package com.vellenia.aimate.music.device;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.music.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {

    /**
     * A speaker without line-in: the hub lists its storages only. The SD screen, opened meanwhile
     * with its own SD-only list, does not narrow the hub's list: a USB disk put in later shows up.
     */
    @Test
    public void hubListsEveryStorageButLineInWhenAuxIsOff() throws Exception {
        SimulatedSpeaker speaker = SimulatedSpeaker.getInstance();
        speaker.setFunctionMask(0x17);
        speaker.addFile(0, "a.mp3", 60000, null);
        Activity main = Phone.startConnected();
        main.findViewById(R.id.tab_main_music).performClick();
        Phone.tap(main.findViewById(R.id.top_center_view), "设备");
        Phone.layout(main);
        View page = main.findViewById(R.id.file_browse_contain);
        assertEquals(Arrays.asList("SD"), AppHost.visibleTexts(page));

        speaker.setMode((byte) 1);
        Activity sd = Phone.open(main, 2000);
        Phone.layout(sd);
        assertEquals("SD", ((TextView) sd.findViewById(R.id.title_text)).getText().toString());
        sd.findViewById(R.id.back_image).performClick();
        Phone.back(main, sd);

        speaker.addFile(1, "b.mp3", 60000, null);
        AppHost.run(1000);
        Phone.layout(main);
        assertEquals(Arrays.asList("SD", "USB"), AppHost.visibleTexts(page));
    }
}
