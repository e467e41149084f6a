/*
 * Ticks five settings on the parameter screen, then reopens it to show each one stays checked. It
 * then connects a speaker that reports platform 0. The screen's choices win: the handler built is
 * the one picked on screen, and its skill page ends with an empty userId and sn.
 */
package com.vellenia.aimate.ai;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.ParamSettingActivity;
import com.vellenia.aimate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParamSettingsTest {

    /** Job 15: the debug choices persist, and with app parameters on AiManager uses the app's platform with an empty license. */
    @Test
    public void theChosenPlatformOverridesTheSpeakersOne() throws Exception {
        Activity main = SpeakerTalk.launch();
        Activity settings = AppHost.start(new Intent(main, ParamSettingActivity.class));
        int[] choices = {R.id.app_enable, R.id.rb_platform_deepbrain, R.id.rb_platform_ifly, R.id.rb_tts_type_2, R.id.play_file_speex};
        // The reopened screen below must show all five still checked, both platform buttons
        // included.
        for (int id : choices) settings.findViewById(id).performClick();
        settings.finish();
        Activity again = AppHost.start(new Intent(main, ParamSettingActivity.class));
        for (int id : choices) assertTrue(((CompoundButton) again.findViewById(id)).isChecked());
        again.finish();

        // Platform 0 from the speaker is set only to be overridden, since the app parameters were
        // switched on above.
        SimulatedSpeaker.getInstance().setPlatform(0);
        BaseSpeechAiHandler handler = SpeakerTalk.connect();
        assertTrue(handler instanceof DeepbrainSpeechAiHandler);
        assertTrue(((DeepbrainSpeechAiHandler) handler).getSkillHomePage().endsWith("&userId=&sn="));
    }
}
