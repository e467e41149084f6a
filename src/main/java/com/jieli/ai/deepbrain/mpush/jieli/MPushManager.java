/*
 * Registers this device with a remote device server, then fetches a push server address and opens
 * a push connection to it. bindDevice skips registration when the identifiers saved in preferences
 * match this instance's. Otherwise it posts a signed JSON request and, on success, saves the
 * identifiers and chains into requestMPushServers. requestMPushServers posts a similar signed
 * request, reads the first ip and port from the reply and hands them to initPush, which
 * configures, starts and binds the push client. Both requests run asynchronously through OkHttp
 * and retry themselves from their callbacks, each capped by its own per-instance counter, and
 * release tears the push client down.
 */
package com.jieli.ai.deepbrain.mpush.jieli;

import android.util.Log;

import com.jieli.ai.deepbrain.internal.json.meta.SecurityToken;
import com.jieli.ai.deepbrain.mpush.android.MPush;
import com.jieli.ai.deepbrain.mpush.android.Notifications;
import com.jieli.JLTuringAi.utils.PreferencesHelper;
import com.jieli.ai.deepbrain.utils.SecretUtil;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.mpush.client.ClientConfig;
import com.mpush.util.DefaultLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPushManager {

    private String tag = "MPushManager";
    public static final String URL_DEVICE_MANAGER =
            "http://box.example:8680/DeviceServer/app";
    public static final String URL_FETCH_MESSAGE_SERVERS =
            "http://message.example:9134/open-api/fetchMessageServers";

    private String userId = "";
    private String deviceId = "";
    private String sn = "";

    /**
     * Attempt counters for the two requests; they are zeroed only when an instance is constructed,
     * so each limit spans the whole lifetime of the instance.
     */
    private int requestPushTimes = 0;
    private int bindDeviceTimes = 0;

    private static MPushManager mInstance;

    /**
     * Null arguments are stored as empty strings, so isBind and the JSON bodies can use the three
     * identifiers without null checks.
     */
    public MPushManager(String userId, String deviceId, String sn) {
        this.userId = (userId == null) ? "" : userId;
        this.deviceId = (deviceId == null) ? "" : deviceId;
        this.sn = (sn == null) ? "" : sn;
        requestPushTimes = 0;
        bindDeviceTimes = 0;
    }

    public void bindDevice() {
        // Saved identifiers matching this instance mean an earlier bind succeeded, so the flow
        // jumps straight to fetching push servers.
        if (isBind()) {
            requestMPushServers();
            Debug.e(tag, "device is binded");
            return;
        }

        // The counter is checked before it is incremented, so calls proceed while it is 0 through
        // 5: at most six bind attempts, and the seventh returns here with nothing sent.
        if (!(bindDeviceTimes <= 5)) {
            return;
        }

        bindDeviceTimes ++;

        JSONObject json = new JSONObject();
        // A failed put is only printed; the request below is still sent with whatever fields were
        // added before it.
        try {
            json.put("osType", "android");
            json.put("protocolVersion", "2.0.0.0");
            json.put("requestId", "" + (System.currentTimeMillis()));
            json.put("userId", userId);
            json.put("appId", "YOUR_APP_ID");
            json.put("robotId", "YOUR_ROBOT_ID");
            json.put("boxVersion", "1.0.1.51");
            json.put("appVersion", "1.9");
            json.put("sn", sn);

            JSONObject content = new JSONObject();
            content.put("commandType", "assistantQRBindCmd");

            JSONObject userInfo = new JSONObject();
            userInfo.put("deviceSN", sn);
            userInfo.put("deviceType", "app");
            // deviceId fills both the phone number and the user name of the bound user.
            userInfo.put("phoneNumber", deviceId);
            userInfo.put("userName", deviceId);
            userInfo.put("bindRole", "ADMIN");
            userInfo.put("bindRelation", "ADMIN");
            userInfo.put("remark", "ADMIN");

            content.put("UserInfo", userInfo);
            json.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh token per attempt: a 32-character nonce and a creation time, plus a digest of
        // both with deviceId, all sent as headers beside userId in the key header.
        SecurityToken token = new SecurityToken();
        token.setNonce(SecretUtil.generateNonceStr(32));
        token.setCreatedTime(SecretUtil.getCreatedTime());
        token.setPrivateKey(SecretUtil.doPasswordDigest(token.getNonce(), token.getCreatedTime(),
                deviceId));

        Debug.e(tag, "bind device: -->" + json.toString());
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json.toString());
        Request request = new Request.Builder()
                .url(URL_DEVICE_MANAGER)
                .addHeader("nonce", token.getNonce())
                .addHeader("createdTime", token.getCreatedTime())
                .addHeader("key", userId)
                .addHeader("privateKey", token.getPrivateKey())
                .post(body)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);

        // enqueue returns at once; the callbacks run later on an OkHttp worker thread, so the
        // retries below re-enter bindDevice from that thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Debug.e(tag, "bind device: failed-->" + e.getMessage());
                // A network failure retries by calling bindDevice again, which uses up another
                // attempt from the counter.
                bindDevice();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the whole body, so it can be read only once from this
                // response.
                String res = response.body().string();
                Log.i(tag, "doBind().onResponse() : res = " + res);
                try {
                    JSONObject obj = new JSONObject(res);
                    boolean result = obj.getBoolean("success");
                    Log.i(tag, "doBind().onResponse() : result = " + result);

                    // Only a true success flag saves the identifiers; false retries, while a reply
                    // that is not JSON or lacks success is logged and ends the flow with no retry.
                    if (result) {
                        saveBindInfo();
                        // 绑定成功后，调用接口获取推送IP和端口
                        requestMPushServers();
                    } else {
                        bindDevice();
                    }
                } catch (JSONException e) {
                    Log.i(tag, "doBind().onResponse() : exception = " + e);
                }
            }
        });
    }


    /**
     * Writes the exact three keys that isBind reads back, so a later instance built with the same
     * identifiers skips binding.
     */
    private void saveBindInfo() {
        PreferencesHelper.putStringValue(CommonUtil.getContext(),"userId", userId);
        PreferencesHelper.putStringValue(CommonUtil.getContext(),"deviceId", deviceId);
        PreferencesHelper.putStringValue(CommonUtil.getContext(),"sn", sn);
    }

    /**
     * 判断是否绑定设备
     */
    public boolean isBind() {
        // Missing keys default to empty strings, so an instance whose three identifiers are all
        // empty counts as bound even when nothing has been saved.
        String userId = PreferencesHelper.getSharedPreferences(CommonUtil.getContext()).getString("userId", "");
        String deviceId = PreferencesHelper.getSharedPreferences(CommonUtil.getContext()).getString("deviceId", "");
        String sn = PreferencesHelper.getSharedPreferences(CommonUtil.getContext()).getString("sn", "");

        return this.userId.equals(userId) && this.deviceId.equals(deviceId) &&
                this.sn.equals(sn);
    }

    /**
     * 请求
     */
    public void requestMPushServers() {
        // Same check-then-increment limit as bindDevice, here allowing counter values 0 through 8,
        // so at most nine attempts.
        if (!(requestPushTimes <= 8)) {
            return;
        }
        requestPushTimes ++;

        // Runs on every attempt, retries included, before the request is built.
        Notifications.I.init(CommonUtil.getContext());

        JSONObject json = new JSONObject();
        try {
            json.put("osType", "android");
            json.put("protocolVersion", "2.0.0.0");
            json.put("requestId", "" + (System.currentTimeMillis()));
            json.put("userId", userId);
            json.put("appId", "YOUR_APP_ID");
            json.put("robotId", "YOUR_ROBOT_ID");
            json.put("boxVersion", "1.0.1.51");
            json.put("appVersion", "1.9");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SecurityToken token = new SecurityToken();
        token.setNonce(SecretUtil.generateNonceStr(32));
        token.setCreatedTime(SecretUtil.getCreatedTime());
        token.setPrivateKey(SecretUtil.doPasswordDigest(token.getNonce(), token.getCreatedTime(),
                deviceId));

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json.toString());
        Request request = new Request.Builder()
                .url(URL_FETCH_MESSAGE_SERVERS)
                .addHeader("nonce", token.getNonce())
                .addHeader("createdTime", token.getCreatedTime())
                .addHeader("key", userId)
                .addHeader("privateKey", token.getPrivateKey())
                .post(body)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);

        // A network failure or a non-OK status retries; a parse error is logged and stops the
        // flow.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Debug.e(tag, "requestMPushServers: failed-->" + e.getMessage());
                requestMPushServers();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.i(tag, "requestMPushServers() success : res = " + res);
                try {
                    JSONObject obj = new JSONObject(res);
                    String statusCode = obj.getString("statusCode");

                    Log.i(tag, "requestMPushServers().onResponse() : statusCode = " +
                            statusCode);

                    // The status is compared with OK ignoring case; any other value retries.
                    if ("OK".equalsIgnoreCase(statusCode)) {
                        // content arrives as a string holding JSON, so it is parsed a second time
                        // to reach the data array.
                        JSONObject objInfo = new JSONObject(obj.getString("content"));
                        JSONArray array = objInfo.getJSONArray("data");
                        // Only the first server entry is used; an empty array makes getJSONObject
                        // throw, which is caught below and ends the flow with no retry.
                        JSONObject data = array.getJSONObject(0);

                        String ip = data.getString("ip");
                        int port = data.getInt("port");

                        Log.i(tag, "requestMPushServers().onResponse() : ip = " + ip +
                                ", port = " + port);

                        initPush(ip, port);
                    } else {
                        requestMPushServers();
                    }
                } catch (JSONException e){
                    Log.i(tag, "requestMPushServers().onResponse() : JSONException = " + e);
                } catch (Exception e){
                    Log.i(tag, "requestMPushServers().onResponse() : Exception = " + e);
                }

            }
        });
    }

    /**
     * Reached from the OkHttp callback thread once an ip and port are known.
     */
    private void initPush(String ip, int port) {
        Log.i(tag, "initPush() : ip = " + ip + ", port = " + port);
        ClientConfig clientConfig = ClientConfig.build()
                .setPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB")
                .setServerHost(ip)
                .setServerPort(port)
                .setDeviceId(deviceId)
                .setLogger(new DefaultLogger())
                .setClientVersion("2.2.6")
                .setLogEnabled(false)
                .setEnableHttpProxy(true)
                .setUserId(userId);

        // checkInit is called before each use of the client, and the configuration carrying the
        // fetched host and port is set before startPush.
        MPush.I.checkInit(CommonUtil.getContext()).setClientConfig(clientConfig);
        Log.i(tag, "initPush() : tag01");
        MPush.I.checkInit(CommonUtil.getContext()).startPush();
        Log.i(tag, "initPush() : tag02");

        // The alias joins the app id, robot id and userId with ### separators. The tag is mpush:
        // plus a digit from 0 to 9, since Math.random()*10 lies in [0, 10) and the cast truncates;
        // for example 0.73 gives 7.3 and so mpush:7.
        MPush.I.bindAccount("YOUR_APP_ID###YOUR_ROBOT_ID###" + userId,
                "mpush:" + ((int) (Math.random() * 10)));
        Log.i(tag, "initPush() : tag03");
    }

    /**
     * Undoes initPush in reverse order: unbinds the account, stops the push connection, then
     * destroys the client; the retry counters and saved bind info stay as they are.
     */
    public void release() {
        MPush.I.checkInit(CommonUtil.getContext()).unbindAccount();
        MPush.I.checkInit(CommonUtil.getContext()).stopPush();
        MPush.I.checkInit(CommonUtil.getContext()).destroy();
    }
}
