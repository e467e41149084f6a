/*
 * Fetches the device's MQTT client id and topic from the IoT server and wraps them in an immutable
 * Topic. requestTopic posts apiKey and uid as JSON through HttpManager, and the okhttp callback
 * parses the reply on its own thread. Every outcome it reports is posted to the main handler, so
 * MQTTInitListener runs there. The reported outcomes are a transport failure, a non-zero code or
 * missing payload, a parse error, or success.
 */
package com.jieli.JLTuringAi.iot.bean;

import com.jieli.JLTuringAi.iot.interfaces.MQTTInitListener;
import com.jieli.jlAI.http.HttpManager;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 设备的 MQTT 客户端ID与订阅主题，由图灵 IoT 服务器分配
 */
public class Topic {
    private static final String TAG = Topic.class.getSimpleName();
    private static final String URL_TOPIC = "http://iot-ai.tuling123.com/iot/mqtt/topic";

    private String clientId;
    private String topic;

    public Topic(String clientId, String topic) {
        this.clientId = clientId;
        this.topic = topic;
    }

    public String getClientId() {
        return clientId;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * 请求 {apiKey, uid}，应答 {code:0, desc, payload:{clientId, topic}}；结果在主线程回调
     */
    public static void requestTopic(String apiKey, String uid, final MQTTInitListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("apiKey", apiKey);
        params.put("uid", uid);
        HttpManager.getInstance(null).doPostByJson(URL_TOPIC, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is reported with code -1 and the exception message.
                failed(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Debug.d(TAG, "requestTopic: " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    // A missing or non-integer code becomes -1, so success needs an explicit 0
                    // together with a payload object. For example, {code:0} without a payload
                    // fails with code 0 and the server's desc, or the default message if desc is
                    // absent.
                    int code = object.optInt("code", -1);
                    JSONObject payload = object.optJSONObject("payload");
                    if (code != 0 || payload == null) {
                        failed(code, object.optString("desc", "获取主题失败"));
                        return;
                    }
                    // getString throws if clientId or topic is absent, and the catch below turns
                    // that into failed(-1, message).
                    final Topic topic = new Topic(payload.getString("clientId"), payload.getString("topic"));
                    // The Topic is built on the network thread but handed to the listener only on
                    // the main thread.
                    JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSccess(topic);
                        }
                    });
                } catch (Exception e) {
                    failed(-1, e.getMessage());
                }
            }

            // All failure paths use this helper, so onFailed runs on the main handler and never on
            // the okhttp thread.
            private void failed(final int code, final String msg) {
                JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(code, msg);
                    }
                });
            }
        });
    }

    @Override
    public String toString() {
        return "Topic{" +
                "clientId='" + clientId + '\'' +
                ", topic='" + topic + '\'' +
                '}';
    }
}
