/*
 * Checks that rows handed to FileListFragment just as the user goes back to the storage list do
 * not replace that list. find walks nested fragment managers to reach the fragment.
 */
package com.vellenia.aimate.music.device;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.jieli.filebrowse.bean.FileStruct;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.R;
import com.vellenia.aimate.music.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Leaving a speaker's file list while its rows come in (its own class: the app's singletons outlive a case). */
@RunWith(RobolectricTestRunner.class)
public class FileListLeaveTest {

    /** Rows come in just as the user goes back from the SD card to the storage list: they are dropped. */
    @Test
    public void rowsArrivingAsTheUserLeavesAreDropped() throws Exception {
        SimulatedSpeaker.getInstance().addFile(0, "a.mp3", 60000, null);
        Activity main = Phone.startConnected();
        main.findViewById(R.id.tab_main_music).performClick();
        Phone.tap(main.findViewById(R.id.top_center_view), "设备");
        Phone.layout(main);
        View page = main.findViewById(R.id.file_browse_contain);
        Phone.tap(page, "SD");
        AppHost.run(1000);
        FileListFragment files = find(((FragmentActivity) main).getSupportFragmentManager(), FileListFragment.class);
        // The manager is taken before leaving, because the back click removes the fragment and its
        // pending transaction still has to be run on this manager.
        FragmentManager manager = files.getFragmentManager();
        // An empty batch of rows is delivered by hand, and the back click follows at once, before
        // the loop runs.
        files.onFileReceiver(new ArrayList<FileStruct>());
        page.findViewById(R.id.ll_device_current).performClick();
        // Runs the pending back step now, before the loop delivers anything else.
        manager.executePendingTransactions();
        AppHost.run(500);
        Phone.layout(main);
        assertEquals(Arrays.asList("SD", "LineIn"), AppHost.visibleTexts(page));
    }

    /**
     * The search is depth-first: each fragment is checked, then the child manager of each added
     * fragment. The first match wins, and null means none was found.
     */
    static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
