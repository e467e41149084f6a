/*
 * Wraps OkHttp for asynchronous GET, JSON POST and multipart POST calls, each enqueued with the
 * caller's Callback. getInstance returns one lazily built shared manager when given null, or a new
 * manager around the caller's client. A second shared client with shorter timeouts serves the
 * music lookups. Callbacks run on OkHttp's threads, not the main thread.
 */
package com.jieli.jlAI.http;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkHttp 请求封装。所有请求都是异步的，回调在 OkHttp 的工作线程上执行。
 */
public class HttpManager {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile HttpManager mInstance;
    private static volatile OkHttpClient mBaiduHttpClient;

    private final OkHttpClient mOkHttpClient;

    private HttpManager(OkHttpClient client) {
        mOkHttpClient = client;
    }

    /**
     * @param client null 时使用共享的默认客户端；否则返回使用该客户端的实例
     */
    public static HttpManager getInstance(OkHttpClient client) {
        // Each call with a client builds a new manager that is not cached, so two calls give two
        // separate instances.
        if (client != null) {
            return new HttpManager(client);
        }
        // Checked once without the lock for speed, then again inside the lock so that two racing
        // threads build only one instance.
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null) {
                    // Connecting may take up to 30 seconds; reads and writes may take up to 60
                    // seconds, which suits uploads of recorded audio.
                    mInstance = new HttpManager(new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build());
                }
            }
        }
        return mInstance;
    }

    /**
     * 百度音乐接口使用的客户端（共享一个）
     */
    public static OkHttpClient getBaiduHttpClient() {
        // Same double-checked pattern as getInstance, guarded by the same class lock.
        if (mBaiduHttpClient == null) {
            synchronized (HttpManager.class) {
                if (mBaiduHttpClient == null) {
                    // Both timeouts are 10 seconds; no write timeout is set, so it stays at
                    // OkHttp's default.
                    mBaiduHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return mBaiduHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public void doGet(String url, Callback callback) {
        // No Call is returned, so a GET cannot be cancelled by the caller.
        Request request = new Request.Builder().get().url(url).build();
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * POST 参数转成的 JSON 对象
     */
    public void doPostByJson(String url, Map<String, Object> params, Callback callback) {
        // Each map value becomes a JSON value, so nested maps and lists become nested JSON.
        String json = new JSONObject(params).toString();
        // The charset in the media type makes OkHttp encode the string as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().post(body).url(url).build();
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * multipart/form-data POST：File 类型的值作为文件上传，其余值作为表单字段。
     * headers 里的 Content-Type（由请求体带上 boundary）和 Accept-Encoding（由 OkHttp 处理解压）不使用。
     *
     * @return 已提交的请求，可用于取消
     */
    public Call doPost(String url, Map<String, Object> params, Map<String, String> headers, Callback callback) {
        // FORM sets the multipart/form-data content type; OkHttp makes the boundary.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Example: {"audio": File x.pcm, "lang": "zh"} gives a file part named audio with
                // filename x.pcm and a text field lang=zh.
                if (value instanceof File) {
                    File file = (File) value;
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else if (value != null) {
                    // Every value that is not a File is sent as its String.valueOf text.
                    builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
        }
        Request.Builder requestBuilder = new Request.Builder().post(builder.build()).url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // The check ignores case, so "content-type" is dropped as well as "Content-Type".
                if (!"Content-Type".equalsIgnoreCase(entry.getKey())
                        && !"Accept-Encoding".equalsIgnoreCase(entry.getKey())) {
                    // header replaces any earlier value with the same name instead of adding a
                    // second one.
                    requestBuilder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        // The Call is returned so the caller can cancel the upload, for example when recognition
        // is cancelled.
        Call call = mOkHttpClient.newCall(requestBuilder.build());
        call.enqueue(callback);
        return call;
    }
}
