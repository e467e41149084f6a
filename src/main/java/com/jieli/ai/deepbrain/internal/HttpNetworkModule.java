/*
 * Sends a ServiceRequest as a JSON POST and reports the outcome through the nested Callback.
 * deepBrainRequest serializes the request with Gson and adds JSON headers; post or postWithHook
 * then enqueues it on one shared OkHttpClient with a 5-second connect and a 10-second read
 * timeout. Both methods apply the same rule: an I/O failure gives ERROR_NETWORK, and a missing
 * body, or one not starting with an opening brace, gives ERROR_CONTENT. Otherwise the whole body
 * text goes to onResponse.
 */
package com.jieli.ai.deepbrain.internal;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.jieli.ai.deepbrain.internal.json.meta.request.ServiceRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpNetworkModule {
    private OkHttpClient client;
    private Gson gson;

    public HttpNetworkModule() {
        client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        gson = new Gson();
    }

    public void post(String url, ServiceRequest serviceRequest, final Callback callback) {
        Request request = deepBrainRequest(url, serviceRequest);
        // enqueue returns at once, and the callbacks run later on OkHttp worker threads, not on
        // the caller's thread, so Callback code must switch threads itself before touching UI.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                callback.onFailure(Callback.ERROR_NETWORK, "连接服务器失败");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // string() reads the entire body into memory and closes it; the HTTP status is
                    // not checked, so an error status with a JSON body still reaches onResponse.
                    String responseStr = responseBody.string();
                    // Only a brace at the very first character counts, so a JSON array or a body
                    // with leading whitespace is reported as ERROR_CONTENT.
                    if (responseStr.startsWith("{")) {
                        callback.onResponse(responseStr);
                    } else {
                        //返回的不是json串
                        callback.onFailure(Callback.ERROR_CONTENT, "wrong json");
                    }
                } else {
                    callback.onFailure(Callback.ERROR_CONTENT, "wrong string");
                }
            }
        });
    }

    //返回Call，便于调用方控制该请求
    public Call postWithHook(String url, ServiceRequest serviceRequest, final Callback callback) {
        Request request = deepBrainRequest(url, serviceRequest);
        // Keeping this Call lets the caller cancel the request; OkHttp reports a cancelled
        // enqueued call through onFailure, which arrives here as ERROR_NETWORK.
        Call responseCall = client.newCall(request);
        responseCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                callback.onFailure(Callback.ERROR_NETWORK, "连接服务器失败");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String responseStr = responseBody.string();
                    if (responseStr.startsWith("{")) {
                        callback.onResponse(responseStr);
                    } else {
                        //返回的不是json串
                        callback.onFailure(Callback.ERROR_CONTENT, "wrong json");
                    }
                } else {
                    callback.onFailure(Callback.ERROR_CONTENT, "wrong string");
                }
            }
        });
        return responseCall;
    }

    private Request deepBrainRequest(String url, ServiceRequest serviceRequest) {
        // The body is serialized immediately, so later changes to the ServiceRequest object do not
        // affect a request that is already built.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), gson.toJson(serviceRequest));
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("Accept", "application/json")
                .addHeader("Content-Encoding", "utf-8")
                .build();
    }

    public interface Callback {
        int ERROR_NETWORK = 1;//连接服务器失败
        int ERROR_CONTENT = 2;//返回内容无效

        void onResponse(String content);

        void onFailure(int errorCode, String errorStr);
    }
}
