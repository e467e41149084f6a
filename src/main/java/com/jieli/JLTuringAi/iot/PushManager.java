/*
 * Connects a device to an IoT push service in stages and relays the results to registered
 * MQTTCallbcak listeners. connect() binds the device over an HTTP form POST, or skips the POST
 * when preferences already record it as bound. Then TuringMQTTManager fetches a Topic, and
 * mMqttInitListener connects with it. Once the topic is subscribed, mMqttConnectListener registers
 * mMqttReceiverListener and announces the home page URL. Playback status and next/previous
 * requests are sent as asynchronous JSON POSTs. OkHttp and MQTT callbacks arrive off the main
 * thread, so every listener notification is posted to the main handler.
 */
package com.jieli.JLTuringAi.iot;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jieli.JLTuringAi.iot.bean.Topic;
import com.jieli.JLTuringAi.iot.interfaces.MQTTConnectListener;
import com.jieli.JLTuringAi.iot.interfaces.MQTTInitListener;
import com.jieli.JLTuringAi.iot.interfaces.MQTTReceiverListener;
import com.jieli.JLTuringAi.iot.json.DeviceBindResult;
import com.jieli.JLTuringAi.utils.PreferencesHelper;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.http.HttpManager;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PushManager {
    private static final String TAG = PushManager.class.getSimpleName();

    private static final String BASE_URL = "http://iot-ai.tuling123.com";// 图灵
    private static final String KEY_APIKEY = "apiKey";
    private static final String KEY_UID = "uid";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_NAME = "name";
    private static final String KEY_IMAGE_URL = "imageUrl";
    private String apikey = "YOUR_TURING_API_KEY";
    /**
     * Device id from the constructor. It is sent as both uid and deviceId and also serves as the
     * preference key for the bind flag.
     */
    private String uid = "";

    /**
     * Listeners that receive every notification below; each notification is delivered on the main
     * handler, in registration order.
     */
    private List<MQTTCallbcak> mCallbcakList = new ArrayList<>();
    /**
     * MQTT初始化 get topic and mqttName pwd
     */
    private MQTTInitListener mMqttInitListener = new MQTTInitListener() {
        @Override
        public void onSccess(Topic topic) {
            Debug.e(TAG, "MQTTInitListener----------successed");
            // The API key doubles as the MQTT user name here; connect results come back through
            // mMqttConnectListener.
            TuringMQTTManager.getInstance().connect(topic, apikey, "YOUR_MQTT_PASSWORD", mMqttConnectListener);
        }

        @Override
        public void onFailed(int errCode, String msg) {
            handleMqttConnectFailed(errCode, msg);
            Debug.e(TAG, "MQTTInitListener----------onFailed--" + msg);
        }
    };
    /**
     * connect MQTT call back
     */
    private MQTTConnectListener mMqttConnectListener = new MQTTConnectListener() {
        @Override
        public void onSuccess() {
            // Reached only after the topic subscription succeeds, not just the socket connection.
            handleMqttConnectSuccess();
        }

        @Override
        public void onFailed(int errCode, String msg) {
            handleMqttConnectFailed(errCode, msg);
            Debug.e(TAG, "mMqttConnectListener----------onFaile--" + msg);
        }

    };
    /**
     * MQTT接收处理，并作出相应动作
     */
    private MQTTReceiverListener mMqttReceiverListener = new MQTTReceiverListener() {
        @Override
        public void onReceive(String data) {
            // Raw text goes to listeners before any parsing, so a message that fails to parse
            // below has still been delivered.
            handleMqttDataReceive(data);
            Debug.e(TAG, "mMqttReceiverListener----------onReceive--" + data);
            try {
                JSONObject object = new JSONObject(data);
                int type = object.getInt("type");
                JSONObject message = object.getJSONObject("message");
                // Only type 1 messages become music changes; for example message
                // {"mediaId":5,"arg":"a","url":"u","operate":2} gives a JL_Music with id 5 and
                // isPlay false, because only operate 1 means play.
                if (type == 1) {
                    JL_Music music = new JL_Music();
                    music.setId(message.getInt("mediaId"));
                    music.setTitle(message.getString("arg"));
                    music.setUrl(message.getString("url"));
                    int operate = message.getInt("operate");
                    handleMusicInfoChange(music, operate == 1);
                }
            } catch (Exception e){
                // A missing field or non-JSON payload ends handling here with no failure callback.
                e.printStackTrace();
            }
        }
    };

    public boolean isConnected() {
        return TuringMQTTManager.getInstance().isConnected();
    }

    /**
     * 注册MQTT连接回调监听
     *
     * @param callbcak
     */
    public void registerMQTTCallbcak(MQTTCallbcak callbcak) {
        // Registering the same listener twice has no effect, so it is never notified twice.
        if (!mCallbcakList.contains(callbcak))
            mCallbcakList.add(callbcak);
    }

    /**
     * 取消MQTT连接回调监听
     *
     * @param callbcak
     */
    public void unregisterMQTTCallbcak(MQTTCallbcak callbcak) {
        if (mCallbcakList.contains(callbcak))
            mCallbcakList.remove(callbcak);
    }

    /**
     * @param uid 推送Dev ID
     */
    public PushManager(String uid) {
        // SpeechAiManager must be set up first, because the context is needed for preferences and
        // MQTT.
        if (CommonUtil.getContext() == null)
            throw new RuntimeException("请先将SpeechAiManager初始化");
        this.uid = uid;
    }

    /**
     * 连接MQTT
     */
    public boolean connect() {
        // True means the bind/connect chain was started, not that the connection is up; the
        // outcome arrives later through the listeners.
        if (TuringMQTTManager.getInstance().isConnected()) {
            return false;
        } else {
            bindDevice();
        }
        return true;
    }

    /**
     * 断开MQTT
     */
    public void disconnected() {
        if (TuringMQTTManager.getInstance().isConnected()) {
            TuringMQTTManager.getInstance().disconnected();
        } else {
            Log.e(TAG, "TuringMQTTManager.getInstance().isConnected ==false");
        }
    }

    /**
     * 绑定设备
     */
    private void bindDevice() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_APIKEY, apikey);
        params.put(KEY_UID, uid);
        // The same uid fills both uid and deviceId; name and imageUrl are fixed values.
        params.put(KEY_DEVICE_ID, uid);
        params.put(KEY_NAME, "name");
        params.put(KEY_IMAGE_URL, "");
        Log.e(TAG, "----------bindDevice--------" + uid);
        // A device already marked in preferences skips the bind POST and goes straight to topic
        // initialisation.
        if (isBind(uid)) {
            Log.e(TAG, "----------deviceId is bind--------");
            TuringMQTTManager.getInstance().init(CommonUtil.getContext(), apikey,
                    uid, mMqttInitListener);
        } else {
            doPostByForm(BASE_URL + "/app-author/bind", params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handleMqttConnectFailed(-1, e != null ? e.getMessage() : "bind failed");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Result codes 0 and 41009 are both treated as a successful bind; any other
                    // code reports its desc as the failure message.
                    if (response.code() == 200) {
                        DeviceBindResult result = getDeviceBindResultFromJson(response.body().string());
                        if (result == null)
                            onFailure(call, new IOException("加载失败"));
                        else if (result.getCode() == 0 || result.getCode() == 41009) {
                            /** 初始化mqtt **/
                            TuringMQTTManager.getInstance().init(CommonUtil.getContext(), apikey, uid, mMqttInitListener);
                            // The bind flag is stored only on an accepted result, so a failed bind
                            // is retried on the next connect().
                            saveBindInfo(uid);
                        } else {
                            onFailure(call, new IOException(result.getDesc()));
                        }
                    } else {
                        onFailure(call, new IOException("加载失败"));
                    }
                }
            });
        }
    }

    private void saveBindInfo(String deviceId) {
        PreferencesHelper.putBooleanValue(CommonUtil.getContext(), deviceId, true);
    }

    /**
     * 判断设备是否已经绑定
     *
     * @param deviceId
     */
    public boolean isBind(String deviceId) {
        // An id that was never saved reads as false, so it is not bound.
        return PreferencesHelper.getSharedPreferences(CommonUtil.getContext()).getBoolean(deviceId, false);
    }

    /**
     * Returns null when Gson throws on malformed JSON, and Gson also gives null for an empty body;
     * the caller turns null into a failure.
     */
    private DeviceBindResult getDeviceBindResultFromJson(String json) {
        Gson gson = new GsonBuilder().create();
        DeviceBindResult result;
        try {
            result = gson.fromJson(json, DeviceBindResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Debug.e(TAG, String.valueOf(result));
        return result;
    }

    /**
     * 处理MQTT收到的数据
     *
     * @param data
     */
    private void handleMqttDataReceive(final String data) {
        // Callers run on OkHttp or MQTT threads, so the loop is posted to the main handler before
        // touching listeners.
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MQTTCallbcak callbcak : mCallbcakList) {
                    callbcak.onMQTTReceive(data);
                }
            }
        });
    }

    private void handleMqttConnectSuccess() {
        // The receive listener is attached only after subscription succeeds, so no message reaches
        // the listeners before the connected callback is queued.
        TuringMQTTManager.getInstance().registerReceiveListener(this.mMqttReceiverListener);
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MQTTCallbcak callbcak : mCallbcakList) {
                    callbcak.onMQTTConnectSuccessed(getHomePage());
                }
            }
        });
    }

    /**
     * 获取首页内容的URL
     */
    public String getHomePage() {
        // With uid "abc" this gives BASE_URL +
        // "/jump/app/source?apiKey=<apikey>&uid=abc&client=android"; an empty uid gives "".
        return TextUtils.isEmpty(uid) ? "" :
                BASE_URL + "/jump/app/source?" + KEY_APIKEY + "=" + apikey + "&" + KEY_UID + "=" + uid + "&client=android";
    }


    private void handleMusicInfoChange(final JL_Music music, final boolean isPlay) {
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MQTTCallbcak callbcak : mCallbcakList) {
                    callbcak.onMusicInfoChange(music, isPlay);
                }
            }
        });
    }

    private void handleMqttConnectFailed(final int errCode, final String msg) {
        // Failures are not reported while the client is connected, so a late error from an earlier
        // stage cannot announce failure after success.
        if (isConnected()) return;
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MQTTCallbcak callbcak : mCallbcakList) {
                    callbcak.onMQTTConnectFailed(errCode, msg);
                }
            }
        });
    }


    /**
     * 音频播放 or 暂停
     *
     * @param mediaId
     * @param title
     * @param isPlay
     */
    public boolean playOrPause(long mediaId, String title, boolean isPlay) {
        Debug.e(TAG, "MQTT-----------播放\tid:" + mediaId + "\ttitle:" + title + "\t isplay=" + isPlay);
        // Returns false without sending anything when MQTT is down; true means only that the POST
        // was queued.
        if (!isConnected()) return false;
        Map<String, Object> data = wrapHeader(1);
        Map<String, Object> status = new HashMap<String, Object>();
        // The status value is 1 for play and 2 for pause. For example, playOrPause(7, "", false)
        // sends type 1 with status {"play":2,"mediaId":7}, and the empty title is left out.
        status.put("play", (isPlay ? 1 : 2));
        if (mediaId > 0)
            status.put("mediaId", mediaId);
        if (!TextUtils.isEmpty(title))
            status.put("title", title);
        data.put("status", status);
        // The response is only logged; listeners are not told about this status change.
        doPostByJson(BASE_URL + "/iot/status/notify", data, new Callback() {

            @Override
            public void onFailure(Call call, IOException ex) {
                Debug.e(TAG, "play----" + ex.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Debug.e(TAG, "play----" + result);
            }
        });
        return true;
    }

    /**
     * 封装播放、暂停、下一首、上一首的HTTP公共头
     *
     * @param type
     */
    private Map<String, Object> wrapHeader(int type) {
        // Shared body fields for the status and audio endpoints; what type means depends on the
        // endpoint, 1 for status notify and 0 or 1 for next or previous.
        Map<String, Object> header = new HashMap<String, Object>();
        header.put(KEY_APIKEY, apikey);
        header.put(KEY_DEVICE_ID, uid);
        header.put("type", type);
        return header;
    }


    private JL_Music parseMusic(String json) {
        JL_Music music = null;
        try {
            JSONObject object = new JSONObject(json);
            String desc = object.getString("desc");
            // Only a reply whose desc is exactly "success" yields music; the track id, title and
            // url come from payload id, name and url.
            if (desc == null || !desc.equals("success"))
                return null;
            JSONObject payload = object.getJSONObject("payload");
            music = new JL_Music();/** 在回调的时候返回**/
            music.setId(payload.getInt("id"));
            music.setTitle(payload.getString("name"));
            music.setUrl(payload.getString("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return music;
    }

    /**
     * 切换下一首
     */
    public boolean playNext() {
        Log.d(TAG, "MQTT-----------播放下一曲");
        return play(true);
    }

    /**
     * 切换上一首
     */
    public boolean playPrev() {
        Log.d(TAG, "MQTT-----------播放上一曲");
        return play(false);
    }

    private boolean play(final boolean isNext) {
        Debug.e(TAG, "MQTT-----------播放" + (isNext ? "下一曲" : "上一曲"));
        if (!isConnected()) return false;
        // The audio endpoint takes type 0 for next and 1 for previous.
        int action = isNext ? 0 : 1;
        Map<String, Object> map = wrapHeader(action);
        doPostByJson(BASE_URL + "/v2/iot/audio", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                Debug.e(TAG, "play----" + ex.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JL_Music music = parseMusic(result);
                // A parsed reply is broadcast as playing; a failed or unparsed reply is only
                // logged or dropped.
                if (music != null) handleMusicInfoChange(music, true);
            }
        });
        return true;
    }

    private void doPostByJson(String url, Map<String, Object> paramsMap, Callback callback) {
        String json = new JSONObject(paramsMap).toString();
        // The map is serialised as a JSON object and sent with an application/json content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        doPost(url, body, callback);
    }

    private void doPostByForm(String url, Map<String, String> paramsMap, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        RequestBody body = builder.build();
        // A null map sends an empty form; each entry otherwise becomes one form field.
        if (paramsMap != null) {
            Set<Map.Entry<String, String>> entrySet = paramsMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        doPost(url, builder.build(), callback);
    }

    private void doPost(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();
        OkHttpClient okHttpClient = HttpManager.getInstance(null).getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request asynchronously, so the callback fires on an OkHttp thread
        // rather than the caller's.
        call.enqueue(callback);
    }
}
