package com.vellenia.aimate.music;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ScreenStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The phone music screen after it is closed (its own class: the app's singletons outlive a case). */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityClosedTest {

    /** Once the phone music screen is closed, a change of the phone's songs no longer reaches its list. */
    @Test
    public void closedScreenNoLongerFollowsThePhoneSongs() throws Exception {
        ScreenStack screens = ScreenStack.home(1);
        Phone.phoneSongs(3);
        ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.local_music_rc);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(3, adapter.getData().size());
        screen.pause().stop().destroy();
        Phone.phoneSongs(2);
        assertEquals(3, adapter.getData().size());
        screens.close();
    }
}
