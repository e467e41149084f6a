/*
 * Talks to the Turing HTTP API through one shared instance. setUid records a device unique id and
 * asynchronously exchanges it for a service userId, and startReconizer sends recognised text for
 * language understanding using that userId. The userId is filled in only from the response
 * callback of getUserId. A text request made before that exchange succeeds therefore fails at once
 * and starts another exchange. Both requests post the same three parameters, key, timestamp and
 * data, through HttpManager.
 */
package com.jieli.JLTuringAi.api;

import android.text.TextUtils;

import com.jieli.jlAI.http.HttpManager;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API管理
 */
public class ApiManager {
    private final static String tag = ApiManager.class.getSimpleName();
    private final static String KEY_DATA = "data";
    private final static String KEY_APIKEY = "key";
    private final static String KEY_TIMESTAMP = "timestamp";
    private final static String KEY_USER_ID = "userid";
    private static final String GET_USER_ID_URL = "http://api.turingos.cn/getuserid.do";
    private static final String GET_NLP_URL = "http://api.turingos.cn/turingosapi";

    private String apikey = "YOUR_TURING_API_KEY";
    private String secert = "YOUR_TURING_SECRET";

    private static ApiManager mInstance;
    /**
     * Device unique id sent as uniqueId when requesting a userId; it changes only through setUid.
     */
    private String uid;
    /**
     * Service-issued id that startReconizer requires; it is written in the getUserId callback only
     * when ret is 0.
     */
    private String userId;

    private ApiManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ApiManager getInstance() {
        if (mInstance == null) mInstance = new ApiManager();
        return mInstance;
    }

    /**
     * Empty ids are ignored and repeating the current id does nothing, so a new userId request
     * goes out only when the uid actually changes.
     */
    public void setUid(String uid) {
        if (TextUtils.isEmpty(uid)) return;
        if (!uid.equals(this.uid)) {
            this.uid = uid;
            getUserId();
        }
    }

    /**
     * When userId is missing, starts a fetch that completes later and returns false, so the
     * current call still fails.
     */
    private boolean checkUserId() {
        if (TextUtils.isEmpty(userId)) {
            getUserId();
            return false;
        }
        return true;
    }


    /**
     * 开始识别
     *
     * @param text     识别文本
     * @param callback 回调
     */
    public void startReconizer(String text, Callback callback) {
        // Fails through the caller's own callback with a null Call, so that callback's onFailure
        // must tolerate a null call.
        if (!checkUserId()) {
            callback.onFailure(null, new IOException("userId为空"));
            return;
        }
        StringBuilder body = new StringBuilder();
        body.append("{\"perception\":{\"audition\":{\"text\":\"");
        // 转义文本，避免破坏 JSON 结构
        String quotedText = JSONObject.quote(text);
        // JSONObject.quote wraps its result in double quotes, and slicing from 1 to length-1 keeps
        // only the escaped body. For the text say "hi", quote returns "say \"hi\"" and the slice
        // appends say \"hi\".
        body.append(quotedText, 1, quotedText.length() - 1);
        body.append("\"}},\"reqType\":-1,\"userInfo\":{\"key\":\"");
        body.append(apikey);
        body.append("\",\"userId\"");
        body.append(":\"");
        body.append(userId);
        body.append("\"}}");
        // Millisecond timestamp sent next to the JSON body, which travels as the data parameter.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(KEY_APIKEY, apikey);
        paramsMap.put(KEY_TIMESTAMP, timeStamp);
        paramsMap.put(KEY_DATA, body.toString());
        HttpManager.getInstance(null).doPostByJson(
                GET_NLP_URL,
                paramsMap,
                callback
        );
    }

    /**
     * 获取UserId
     */
    public void getUserId() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(KEY_TIMESTAMP, "" + (new Date().getTime()));
        paramsMap.put(KEY_APIKEY, apikey);
        paramsMap.put(KEY_DATA, "{\"uniqueId\":\"" + uid + "\"}");
        HttpManager.getInstance(null).doPostByJson(
                GET_USER_ID_URL,
                paramsMap,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request only prints the stack trace and leaves userId
                        // unchanged, so the next checkUserId call tries again.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body string is read here whatever the status; for a non-200 reply it
                        // is discarded.
                        String json = response.body().string();
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // The substring checks on the raw text guard getInt and getString
                                // against missing keys. Any ret other than 0 keeps the previous
                                // userId.
                                if (json.contains("ret") && json.contains(KEY_USER_ID)) {
                                    int code = jsonObject.getInt("ret");
                                    if (code == 0) {
                                        userId = jsonObject.getString(KEY_USER_ID);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }
}
