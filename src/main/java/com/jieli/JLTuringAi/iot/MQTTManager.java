/*
 * Binds the device to a cloud service over HTTP, keeps an MQTT link, and relays what arrives to
 * registered MQTTCallbcak listeners. connect posts a bind form. A successful bind starts
 * TuringMQTTManager init, whose success opens the MQTT connection, whose success registers the
 * receive listener and reports the home page URL. Incoming messages are forwarded raw, and type-1
 * messages are also parsed into a JL_Music. Play/pause, next and previous are sent as JSON POSTs
 * only while connected. Every listener notification is posted to the main handler, so callbacks
 * run there whichever thread produced them.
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
import com.jieli.JLTuringAi.wifi.SpeechAiManager;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.http.util.CustomHostnameVerifier;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MQTTManager {
    private static final String TAG = "MQTTManager";

    //MQTT连接 HTTP 主机名
    private static final String BASE_URL = "http://iot-ai.tuling123.com";

    //HTTP请求参数内容
    private static final String KEY_APIKEY = "apiKey";
    private static final String KEY_UID = "uid";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_NAME = "name";
    private static final String KEY_IMAGE_URL = "imageUrl";

    /**
     * Used as apiKey in the bind form, in every command header and in the home page URL, and
     * passed to MQTT init and connect.
     */
    private String apikey = "YOUR_TURING_API_KEY";
    private String uid = "";//当前设备的uid
    /**
     * setUid keeps this equal to uid. It is the device id sent in the bind form and in every
     * command header.
     */
    private String deviceId = "";//设备ID，默认和UID的值是一致
    private SpeechAiManager mSpeechAiManager;

    private OkHttpClient mOkHttpClient;//OKHTTP

    /**
     * Listeners are notified in registration order; registering the same callback twice adds it
     * only once.
     */
    private List<MQTTCallbcak> mCallbcakList = new ArrayList<>();

    /**
     * CommonUtil.getContext() must already be set, or a RuntimeException is thrown. The HTTP
     * client uses 60-second connect, read and write timeouts and does not retry failed
     * connections.
     */
    public MQTTManager(SpeechAiManager speechAiManager) {
        if (CommonUtil.getContext() == null)
            throw new RuntimeException("请先将SpeechAiManager初始化");
        mSpeechAiManager = speechAiManager;
        mOkHttpClient = new OkHttpClient.Builder()
                .hostnameVerifier(new CustomHostnameVerifier())
                .retryOnConnectionFailure(false)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public void setUid(String uid) {
        // A null or empty uid is ignored, so the previous uid and deviceId stay in place.
        if (TextUtils.isEmpty(uid)) return;
        this.uid = uid;
        this.deviceId = uid;
    }

    public boolean isConnected() {
        return TuringMQTTManager.getInstance().isConnected();
    }

    /**
     * 注册MQTT回调
     *
     * @param callbcak MQTT回调
     */
    public void registerMQTTCallbcak(MQTTCallbcak callbcak) {
        if (!mCallbcakList.contains(callbcak)) {
            mCallbcakList.add(callbcak);
        }
    }

    /**
     * 去除MQTT回调
     *
     * @param callbcak MQTT回调
     */
    public void unregisterMQTTCallbcak(MQTTCallbcak callbcak) {
        if (mCallbcakList.contains(callbcak)) {
            mCallbcakList.remove(callbcak);
        }
    }

    /**
     * 连接MQTT
     */
    public boolean connect() {
        // Returns true as soon as the bind request is queued, not when MQTT connects; the result
        // comes later through onMQTTConnectSuccessed or onMQTTConnectFailed. Returns false if the
        // speech manager is not initialised or a connection already exists.
        if (mSpeechAiManager.isInit() && !TuringMQTTManager.getInstance().isConnected()) {
            bindDevice();
            return true;
        }
        return false;
    }

    public void disconnected() {
        // After this, getHomePage returns an empty string and a later bind sends an empty uid
        // until setUid is called again. deviceId keeps its old value.
        uid = "";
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
        Map<String, String> params = new HashMap<>();
        params.put(KEY_APIKEY, apikey);
        params.put(KEY_UID, uid);
        params.put(KEY_DEVICE_ID, deviceId);
        // name and coverUrl are declared lower in the class and start as empty strings.
        params.put(KEY_NAME, name);
        params.put(KEY_IMAGE_URL, coverUrl);
        doPostByForm(BASE_URL + "/app-author/bind", params, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // A transport error reaches listeners as code -1, with the exception message or a
                // fixed text.
                handleMqttConnectFailed(-1, e != null ? e.getMessage() : "bind failed");
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // A non-200 status, an unparseable body, or a bind code other than 0 or 41009 all
                // go through onFailure, so listeners see a single failure path.
                if (response.code() == 200) {
                    String json = response.body().string();
                    DeviceBindResult result = getDeviceBindResultFromJson(json);
                    if (result == null) {
                        onFailure(call, new IOException("加载失败"));
                    } else if (result.getCode() == 0 || result.getCode() == 41009) {
                        // The bind was accepted. Init reports to mMqttInitListener, which carries
                        // the chain on to connect.
                        TuringMQTTManager.getInstance().init(CommonUtil.getContext(), apikey, deviceId, mMqttInitListener);
                    } else {
                        onFailure(call, new IOException(result.getDesc()));
                    }
                } else {
                    onFailure(call, new IOException("加载失败"));
                }
            }
        });
    }

    /**
     * 从数据包中解析MQTT API信息
     *
     * @param json
     * @return
     */
    private DeviceBindResult getDeviceBindResultFromJson(String json) {
        // Any Gson parse error gives null, which bindDevice treats as a failed bind.
        Gson gson = new GsonBuilder().create();
        DeviceBindResult info;
        try {
            info = gson.fromJson(json, DeviceBindResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Debug.e(TAG, String.valueOf(info));
        return info;
    }

    /**
     * MQTT初始化监听
     */
    private MQTTInitListener mMqttInitListener = new MQTTInitListener() {
        @Override
        public void onSccess(Topic topic) {
            Debug.e(TAG, "MQTTInitListener----------successed");
            // Second step of the chain: connect using the topic returned by init. The result
            // arrives on mMqttConnectListener.
            TuringMQTTManager.getInstance().connect(topic, apikey, "YOUR_TURING_SECRET", mMqttConnectListener);
        }

        @Override
        public void onFailed(int code, String message) {
            handleMqttConnectFailed(code, message);
            Debug.e(TAG, "MQTTInitListener----------onFailed--" + message);
        }
    };

    /**
     * MQTT连接结果监听
     */
    private MQTTConnectListener mMqttConnectListener = new MQTTConnectListener() {
        @Override
        public void onSuccess() {
            handleMqttConnectSuccess();
        }

        @Override
        public void onFailed(int code, String message) {
            handleMqttConnectFailed(code, message);
            Debug.e(TAG, "mMqttConnectListener----------onFaile--" + message);
        }
    };

    /**
     * MQTT数据接收监听
     */
    private MQTTReceiverListener mMqttReceiverListener = new MQTTReceiverListener() {
        @Override
        public void onReceive(final String json) {
            // Every message is forwarded raw to listeners first, so they receive it even if the
            // parsing below fails.
            handleMqttDataReceive(json);
            Debug.e(TAG, "mMqttReceiverListener----------onReceive--" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                int type = jsonObject.getInt("type");
                JSONObject message = jsonObject.getJSONObject("message");
                // Only type 1 is read as a song change. operate 1 is reported as playing and any
                // other value as not playing. For example, type 1 with mediaId 5 and operate 2
                // notifies listeners with song 5 and isplay false. A missing key throws, the
                // exception is caught, and no music callback fires.
                if (type == 1) {
                    JL_Music music = new JL_Music();
                    music.setId(message.getInt("mediaId"));
                    music.setTitle(message.getString("arg"));
                    music.setUrl(message.getString("url"));
                    int operate = message.getInt("operate");
                    handleMusicInfoChange(music, operate == 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 处理MQTT接收的数据
     *
     * @param json 从MQTT服务端接收到的json数据
     */
    private void handleMqttDataReceive(final String json) {
        // Runs on the main handler, so listeners may touch UI. The list is iterated when the
        // runnable runs, not when the message arrived.
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MQTTCallbcak callbcak : mCallbcakList) {
                    callbcak.onMQTTReceive(json);
                }
            }
        });
    }

    /**
     * MQTT连接成功通知消息
     */
    private void handleMqttConnectSuccess() {
        //注册回调
        TuringMQTTManager.getInstance().registerReceiveListener(mMqttReceiverListener);
        // The receive listener is registered just before this post, so MQTT messages can only
        // reach listeners after a successful connection.
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                //通知回调
                for (MQTTCallbcak callbcak : mCallbcakList) {
                    // Each listener gets the home page URL, which is an empty string when uid is
                    // empty.
                    callbcak.onMQTTConnectSuccessed(getHomePage());
                }
            }
        });
    }

    /**
     * 得到home
     *
     * @return uid为空时返回空字符串
     * http://iot-ai.tuling123.com/jump/app/source?apiKey=${apiKey}&uid=${uid}&client=android
     */
    public String getHomePage() {
        if (TextUtils.isEmpty(uid)) return "";
        // Values are concatenated without URL encoding. For example, uid "abc" gives BASE_URL +
        // "/jump/app/source?apiKey=" + apikey + "&uid=abc&client=android".
        return BASE_URL + "/jump/app/source?apiKey=" + apikey + "&uid=" + uid + "&client=android";
    }

    /**
     * 歌曲发生改变
     *
     * @param music  JL_Music
     * @param isplay 是否是选中状态
     */
    private void handleMusicInfoChange(final JL_Music music, final boolean isplay) {
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MQTTCallbcak callbcak : mCallbcakList) {
                    callbcak.onMusicInfoChange(music, isplay);
                }
            }
        });
    }

    /**
     * MQTT连接失败通知消息
     *
     * @param code
     * @param message
     */
    private void handleMqttConnectFailed(final int code, final String message) {
        // A failure that arrives while a connection is up is not reported to listeners.
        if (isConnected()) return;
        JL_AiHandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (MQTTCallbcak callbcak : mCallbcakList) {
                    callbcak.onMQTTConnectFailed(code, message);
                }
            }
        });
    }

    /**
     * 发送播放命令
     *
     * @param id
     * @param title
     * @param isplay
     */
    public boolean playOrPause(long id, String title, boolean isplay) {
        Debug.e(TAG, "MQTT-----------播放\tid:" + id + "\ttitle:" + title + "\t isplay=" + isplay);
        // Returns false without sending when not connected. true only means the request was
        // queued; the server's reply is only logged.
        if (!isConnected()) return false;

        // The header type is 1, the same value play(false) sends; the two requests differ by
        // endpoint.
        Map<String, Object> paramsMap = wrapHeader(1);//播放

        Map<String, Object> statusData = new HashMap<>();
        // 1：播放。 2：暂停
        statusData.put("play", isplay ? 1 : 2);
        // mediaId and title are added only when positive and non-empty. For example,
        // playOrPause(0, "", true) sends status {play:1} alone.
        if (id > 0) statusData.put("mediaId", id);
        if (!TextUtils.isEmpty(title)) statusData.put("title", title);

        paramsMap.put("status", statusData);

        doPostByJson(BASE_URL + "/iot/status/notify", paramsMap, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Debug.e(TAG, "play----" + e.getMessage());
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                Debug.e(TAG, "play----" + response.body().string());
            }
        });
        return true;
    }

    /**
     * Common body fields for every command; cmd becomes the type value.
     */
    private Map<String, Object> wrapHeader(int cmd) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(KEY_APIKEY, apikey);
        paramsMap.put(KEY_DEVICE_ID, deviceId);
        paramsMap.put("type", cmd);//0：播放下一曲 1：播放上一曲

        return paramsMap;
    }


    /**
     * Returns null unless desc is exactly "success" and payload holds id, name and url; any JSON
     * error also gives null.
     */
    private JL_Music parseMusic(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            String desc = jsonObject.getString("desc");
            if (desc == null || !desc.equals("success")) {
                return null;
            }
            JSONObject payload = jsonObject.getJSONObject("payload");
            JL_Music music = new JL_Music();
            music.setId(payload.getInt("id"));
            music.setTitle(payload.getString("name"));
            music.setUrl(payload.getString("url"));
            return music;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sent as name and imageUrl in the bind form; no method in this class assigns them, so they
     * stay empty.
     */
    private String name = "";
    private String coverUrl = "";

    /**
     * 播放下一曲
     */
    public boolean playNext() {
        Log.d(TAG, "MQTT-----------播放下一曲");
        return play(true);
    }

    /**
     * 播放上一曲
     */
    public boolean playPrev() {
        Log.d(TAG, "MQTT-----------播放上一曲");
        return play(false);
    }

    private boolean play(boolean next) {
        Debug.e(TAG, "MQTT-----------播放" + (next ? "下一曲" : "上一曲"));
        if (!isConnected()) return false;
        // next maps to type 0 and previous to type 1, posted to the audio endpoint.
        Map<String, Object> paramsMap = wrapHeader(next ? 0 : 1);

        doPostByJson(BASE_URL + "/v2/iot/audio", paramsMap, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Debug.e(TAG, "play----" + e.getMessage());
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                String ret = response.body().string();
                final JL_Music music = parseMusic(ret);
                // Only a reply that parses is reported, always as playing; failures and
                // non-success replies produce no callback.
                if (music != null) handleMusicInfoChange(music, true);
            }
        });
        return true;
    }

    /**
     * okhttp post提交json数据
     *
     * @param url          请求的url
     * @param paramsMap    请求的参数
     * @param callback     回调
     */
    private void doPostByJson(String url, Map<String, Object> paramsMap, Callback callback) {
        //把参数转换成json字符串
        String strEntity = new JSONObject(paramsMap).toString();
        //json,原生数据
        MediaType type = MediaType.parse("application/json");
        // JSONObject's map constructor turns nested maps, such as the status map from playOrPause,
        // into nested JSON objects.
        RequestBody body = RequestBody.create(type, strEntity);
        doPost(url, body, callback);
    }

    /**
     * okhttp post提交键值对数据
     *
     * @param url       请求的url
     * @param paramsMap 请求的参数
     * @param callback 回调
     */
    private void doPostByForm(String url, Map<String, String> paramsMap, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.build();
        // A null map sends an empty form.
        if (paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        doPost(url, builder.build(), callback);
    }

    /**
     * okhttp post提交请求
     *
     * @param url       请求的url
     * @param body      请求的实体部分
     * @param callback 回调
     */
    private void doPost(String url, RequestBody body, Callback callback) {
        //创建POST字符串请求
        Request request = new Request.Builder().post(body).url(url).build();
        // enqueue runs the call on OkHttp's worker threads, so these callbacks run off the main
        // thread. Listener notifications reach the main thread only through the handler posts
        // above.
        mOkHttpClient.newCall(request).enqueue(callback);
    }
}
