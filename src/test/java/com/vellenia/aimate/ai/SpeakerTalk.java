package com.vellenia.aimate.ai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;

import com.jieli.bluetooth.sim.SimulatedSpeaker;
import com.jieli.jl_phone.AddressBook;
import com.vellenia.aimate.AppHost;
import com.vellenia.aimate.bean.SpeechRecord;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.home.MainActivity;
import com.vellenia.aimate.utils.RecordUtil;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** The phone, the cloud stand-ins and the simulated speaker for the voice tests. */
final class SpeakerTalk {
    private static int linesBefore;

    private SpeakerTalk() {
    }

    /** A phone with contacts, a calculator app and playable streams; the cloud stand-ins up; the app on MainActivity. */
    static Activity launch() throws Exception {
        cloud.standin.DeepbrainNlp.start();
        cloud.standin.MPushCloud.start();
        Application app = AppHost.preparePhone();
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        ResolveInfo calculator = new ResolveInfo();
        calculator.nonLocalizedLabel = "计算器";
        calculator.activityInfo = new ActivityInfo();
        calculator.activityInfo.packageName = "com.example.calculator";
        calculator.activityInfo.name = "com.example.calculator.Calculator";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), calculator);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        Activity main = AppHost.follow(AppHost.launch(1), 5000);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Connects the simulated speaker and waits for the speech handler its platform asks for. */
    static BaseSpeechAiHandler connect() throws Exception {
        BluetoothClient.getInstance().connectToDevice(SimulatedSpeaker.getInstance().getDevice());
        waitFor(() -> AiManager.getInstance().getSpeechAiHandler() != null, 5000);
        return AiManager.getInstance().getSpeechAiHandler();
    }

    /** The user holds the talk button and says text; waits until done() holds. */
    static void say(String text, Callable<Boolean> done) throws Exception {
        linesBefore = records().size();
        assertTrue(SimulatedSpeaker.getInstance().startVoiceSession(text.getBytes(StandardCharsets.UTF_8)));
        waitFor(done, 15000);
    }

    /** The current session's user and robot lines are saved. */
    static Callable<Boolean> answered() {
        return () -> records().size() >= linesBefore + 2;
    }

    /** Lets the app run for a while. */
    static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            AppHost.run(40);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper alongside the real-time engine threads until the condition holds (or for maxMillis). */
    static void waitFor(Callable<Boolean> condition, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) return;
            AppHost.run(40);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** The saved chat lines, oldest first, as "type:text". */
    static List<String> records() {
        List<String> lines = new ArrayList<>();
        for (SpeechRecord record : RecordUtil.getInstance().getRecordList(Long.MAX_VALUE, 1000)) {
            lines.add(record.getType() + ":" + record.getText());
        }
        return lines;
    }

    static Callable<Boolean> robotSaid(String text) {
        return () -> records().contains("1:" + text);
    }
}
