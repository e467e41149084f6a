/*
 * Checks failure paths of the Turing IoT push channel. Before each test, a paho MqttService is
 * built and registered so MQTT clients can bind it. One test answers the bind HTTP call with text
 * that is not JSON. It expects both SpeechAiManager's MQTTManager and a PushManager to report 加载失败
 * through onMQTTConnectFailed. The other test connects TuringMQTTManager with an empty client id
 * and expects exactly one failure report.
 */
package com.jieli.JLTuringAi.iot;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.jieli.JLTuringAi.iot.bean.Topic;
import com.jieli.JLTuringAi.iot.interfaces.MQTTConnectListener;
import com.jieli.JLTuringAi.iot.interfaces.MQTTInitListener;
import com.jieli.JLTuringAi.wifi.SpeechAiManager;
import com.jieli.jlAI.Recorder;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cloud.standin.CloudHttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Turing IoT push channel's bind and connect steps when they go wrong. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TuringIotTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks arrive on other threads while the test thread reads the list, hence the
     * copy-on-write list.
     */
    private final List<String> failures = new CopyOnWriteArrayList<>();

    @Before
    public void mqttService() {
        Intent intent = new Intent().setClassName(app, MqttService.class.getName());
        MqttService service = Robolectric.buildService(MqttService.class, intent).create().get();
        // Registers the service's binder for this intent, so a client's bindService connects to
        // the created service.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MqttService.class), service.onBind(intent));
    }

    /** A bind answer that is not JSON is reported as a failed connection. */
    @Test
    public void bindAnswersThatAreNotJsonAreConnectFailures() throws Exception {
        // A one-element array so the route lambda reads the reply the test changes later.
        final String[] answer = {""};
        CloudHttp.route(80, "/app-author/bind", exchange ->
                CloudHttp.reply(exchange, 200, "text/plain", answer[0].getBytes(StandardCharsets.UTF_8)));
        MQTTCallbcak callback = new MQTTCallbcak() {
            @Override
            public void onMQTTConnectFailed(int code, String message) {
                failures.add(message);
            }
        };
        new SpeechAiManager(app, "AI00000000000001").getMqttManager().registerMQTTCallbcak(callback);
        // The MQTTManager bind starts as soon as SpeechAiManager is built; the test waits up to 10
        // s for its one failure.
        Recorder.await("MQTTManager bind failure", 10000, () -> failures.size() == 1);

        // "ok" is still not JSON, so the PushManager bind must fail the same way.
        answer[0] = "ok";
        PushManager push = new PushManager("AI00000000000002");
        push.registerMQTTCallbcak(callback);
        // connect returns true once the attempt has started; the failure arrives later through the
        // callback.
        assertTrue(push.connect());
        Recorder.await("PushManager bind failure", 10000, () -> failures.size() == 2);
        assertEquals("[加载失败, 加载失败]", failures.toString());
    }

    /** A connection the broker refuses (no client id for a kept session) is reported once. */
    @Test
    public void aRefusedConnectionIsReportedOnce() throws Exception {
        TuringMQTTManager mqtt = TuringMQTTManager.getInstance();
        mqtt.init(app, "key", "uid", new MQTTInitListener() {
            @Override
            public void onSccess(Topic topic) {
            }

            @Override
            public void onFailed(int errCode, String msg) {
            }
        });
        // The empty first Topic argument means no client id, which the broker refuses for a kept
        // session.
        mqtt.connect(new Topic("", "turing/iot/x"), "key", "secret", new MQTTConnectListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int errCode, String msg) {
                failures.add(errCode + " " + msg);
            }
        });
        Recorder.await("connect failure", 20000, () -> !failures.isEmpty());
        // Exactly one failure report is expected for the refused connection.
        assertEquals(1, failures.size());
    }
}
