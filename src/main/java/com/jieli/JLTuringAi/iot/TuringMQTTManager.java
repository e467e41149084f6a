/*
 * Holds a single Paho MqttAndroidClient and drives it through three steps: init() stores the
 * context and requests a Topic, connect() opens the session, and subscription completes it. init()
 * must run before connect(), because the client is built from the stored context. Success is
 * reported to the connect listener only after the subscribe succeeds. Incoming messages go to the
 * one registered receive listener. The subscribed topic is remembered for unsubscribe on
 * disconnect and as the publish target.
 */
package com.jieli.JLTuringAi.iot;

import android.content.Context;
import android.text.TextUtils;

import com.jieli.JLTuringAi.iot.bean.Topic;
import com.jieli.JLTuringAi.iot.interfaces.MQTTConnectListener;
import com.jieli.JLTuringAi.iot.interfaces.MQTTInitListener;
import com.jieli.JLTuringAi.iot.interfaces.MQTTReceiverListener;
import com.jieli.jlAI.util.Debug;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

class TuringMQTTManager {
    private static final String TAG = TuringMQTTManager.class.getSimpleName();
    private Context mContext;
    private String mTopic;
    private MqttAndroidClient mMQTTAndroidClient;
    private MQTTConnectListener mMQTTConnectListener;
    private MQTTReceiverListener mMQTTReceiverListener;

    /**
     * Created eagerly when the class loads, so every caller shares this one client and its
     * listener fields.
     */
    private static TuringMQTTManager instance = new TuringMQTTManager();

    private TuringMQTTManager() {
    }

    public static TuringMQTTManager getInstance() {
        return instance;
    }

    /**
     * 初始化环境，结果通过callback返回
     *
     * @param context
     * @param apiKey
     * @param uid
     * @param initListener
     */
    public void init(Context context, String apiKey, final String uid, MQTTInitListener initListener) {
        Debug.d(TAG, "init apiKey = " + apiKey + "  deviceId = " + uid);
        // The application context is kept rather than the caller's context; connect() needs it to
        // build the client.
        this.mContext = context.getApplicationContext();
        // No connection happens here; the topic, or a failure, is delivered through initListener.
        Topic.requestTopic(apiKey, uid, initListener);
    }

    /**
     * 注册消息监听器
     *
     * @param listener
     */
    public void registerReceiveListener(MQTTReceiverListener listener) {
        mMQTTReceiverListener = listener;
    }

    public void connect(final Topic topic, String mqttName, String mqttPwd, final MQTTConnectListener
            connectListener) {
        Debug.e(TAG, "connect topic = " + topic + " mqttName =" + mqttName + " mqttPwd=***");
        this.mMQTTConnectListener = connectListener;
        // The client and its callback are built only on the first connect and reused by later
        // calls.
        if (mMQTTAndroidClient == null) {
            mMQTTAndroidClient = new MqttAndroidClient(mContext, "tcp://mqtt.ai.tuling123.com:10883", topic.getClientId());
            mMQTTAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // The first connect subscribes from onSuccess below; automatic reconnects come
                    // through here instead and must subscribe again.
                    if (reconnect) {
                        Debug.e(TAG, "-----------reconnect---------");
                        subscribeTopic(topic.getTopic());
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    if (cause != null)
                        Debug.e(TAG, cause.getMessage());
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // The payload bytes are decoded with the platform default charset.
                    String msg = new String(message.getPayload());
                    if (mMQTTReceiverListener != null)
                        mMQTTReceiverListener.onReceive(msg);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
        }

        MqttConnectOptions options = new MqttConnectOptions();
        // Paho reconnects on its own after a lost connection, and with a non-clean session the
        // broker keeps this client's session between connections.
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        options.setPassword(mqttPwd.toCharArray());
        options.setUserName(mqttName);
        try {
            mMQTTAndroidClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // While disconnected, up to 100 outgoing messages are buffered in memory only,
                    // and the oldest are not deleted to make room.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    mMQTTAndroidClient.setBufferOpts(disconnectedBufferOptions);
                    Debug.e(TAG, "connect Success:" + topic.getTopic());
                    subscribeTopic(topic.getTopic());
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (mMQTTConnectListener != null) {
                        // 40001 marks a failed connect attempt, 40002 an exception thrown by
                        // connect itself, and 40003 a failed subscribe.
                        mMQTTConnectListener.onFailed(40001, exception.getMessage());
                    }
                    Debug.e("subscribeTopic  onFailure 1:", exception.getMessage());
                    Debug.e(TAG, "Failed to connect to: " + "tcp://mqtt.ai.tuling123.com:10883");
                    // The field may have been replaced by a newer connect call, so this call's own
                    // listener is told too, but never twice.
                    if (connectListener != null && connectListener != mMQTTConnectListener)
                        connectListener.onFailed(40001, exception.getMessage());
                }
            });
        } catch (MqttException e) {
            if (connectListener != null)
                connectListener.onFailed(40002, e.getMessage());
            e.printStackTrace();
        }
    }

    private void subscribeTopic(final String topic) {
        Debug.d(TAG, topic);
        // Subscribing needs a live connection; otherwise nothing happens and no callback fires.
        if(!isConnected()) return;
        try {
            // The subscription uses QoS 0, so messages are delivered at most once.
            mMQTTAndroidClient.subscribe(topic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // The topic is recorded only after a successful subscribe; disconnected() and
                    // send() depend on it.
                    mTopic = topic;
                    Debug.e(TAG, "subscribeTopic Success:" + topic);
                    if (mMQTTConnectListener != null) {
                        mMQTTConnectListener.onSuccess();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (mMQTTConnectListener != null) {
                        mMQTTConnectListener.onFailed(40003, exception != null ? exception.getMessage() : "subscribeTopic failed");
                    }
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void disconnected() {
        Debug.e(TAG, "disconnected");
        if(!isConnected()) return;
        try {
            // Unsubscribes only if a subscription succeeded, then disconnects; both are skipped
            // when not connected.
            if(!TextUtils.isEmpty(mTopic)) {
                mMQTTAndroidClient.unsubscribe(mTopic);
            }
            mMQTTAndroidClient.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        boolean isConnected = false;
        try {
            if(mMQTTAndroidClient != null && mMQTTAndroidClient.isConnected()) {
                isConnected = true;
            }
        } catch (RuntimeException e) {
            isConnected = false;
        }
        return isConnected;
    }

    private void send(String data) {
        Debug.d(TAG, "send data=" + data);
        if(!isConnected()) return;
        try {
            // Publishes at QoS 0, not retained, to the subscribed topic.
            mMQTTAndroidClient.publish(mTopic, data.getBytes(), 0, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public String getVersion() {
        Debug.d(TAG, "getVersion");
        return "1.0.1";
    }
}
