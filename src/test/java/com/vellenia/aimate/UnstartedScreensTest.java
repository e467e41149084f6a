/*
 * Starts the app with the AI box chosen and follows it to its home. It then opens the USB music
 * and AUX screens by intents built from that home, and asserts that findViewById finds some of
 * their layout controls. The line-in fragment is attached to a bare host activity instead, and its
 * play/pause control is looked up there.
 */
package com.vellenia.aimate;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.vellenia.aimate.music.linein.AuxActivity;
import com.vellenia.aimate.usb.UsbMusicActivity;
import com.vellenia.btmate.LineinFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens nothing in the app starts or hosts still open over the started app, with their
 * layouts' controls in place.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Test
    public void usbAuxAndLineInScreensOpen() throws Exception {
        AppHost.preparePhone();
        Activity home = AppHost.follow(AppHost.launch(1), 5000);
        Activity usb = AppHost.start(new Intent(home, UsbMusicActivity.class));
        assertNotNull(usb.findViewById(R.id.rc_file_list));
        assertNotNull(usb.findViewById(R.id.iv_music_play_Pause));
        Activity aux = AppHost.start(new Intent(home, AuxActivity.class));
        assertNotNull(aux.findViewById(R.id.voice_seek_bar));
        // A plain FragmentActivity hosts the fragment; commitNow adds it at once, so its views
        // exist for the lookup that follows.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LineinFragment.newInstance()).commitNow();
        assertNotNull(host.findViewById(R.id.iv_music_play_Pause));
    }
}
