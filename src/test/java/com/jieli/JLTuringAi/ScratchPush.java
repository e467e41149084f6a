package com.jieli.JLTuringAi;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.jieli.JLTuringAi.iot.MQTTCallbcak;
import com.jieli.JLTuringAi.iot.PushManager;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.util.CommonUtil;
import com.vellenia.aimate.AppHost;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchPush {
    static void pump(long ms) throws Exception {
        for (long t = 0; t < ms; t += 20) { AppHost.run(20); Thread.sleep(20); }
    }
    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        cloud.standin.TuringIot.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent mi = new Intent().setClassName(app, MqttService.class.getName());
        android.app.Service ms = Robolectric.buildService(MqttService.class, mi).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(mi, new ComponentName(app, MqttService.class), ms.onBind(mi));
        CommonUtil.setMainContext(app);
        PushManager pm = new PushManager("sim-0000-0001");
        pm.registerMQTTCallbcak(new MQTTCallbcak() {
            public void onMQTTConnectSuccessed(String url) { System.out.println("CONNECTED " + url); }
            public void onMQTTConnectFailed(int code, String m) { System.out.println("FAILED " + code + " " + m); }
            public void onMusicInfoChange(JL_Music music, boolean b) { System.out.println("MUSIC " + music + " " + b); }
        });
        System.out.println("connect " + pm.connect());
        pump(3000);
        System.out.println("isConnected " + pm.isConnected());
        cloud.standin.TuringIot.push("sim-0000-0001", "小星星", true);
        cloud.standin.TuringIot.push("sim-0000-0001", "两只老虎", true);
        pump(1500);
        System.out.println("next " + pm.playNext());
        pump(1500);
        System.out.println("status " + pm.playOrPause(5, "x", true));
        pump(1000);
        System.out.println("STATUS " + cloud.standin.TuringIot.status("sim-0000-0001"));
    }
}
