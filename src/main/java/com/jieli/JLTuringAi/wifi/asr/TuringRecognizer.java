/*
 * Uploads a recorded audio file to an online speech service as a multipart POST and hands the JSON
 * reply to an IRecogListener through the main handler. A caller sets the listener, uid and
 * Parameters, then calls start with the file path. The request body comes from warpParams and the
 * headers come from the shared static map. The OkHttp callback keeps the token the service returns
 * in Parameters and routes the reply through recognizeSuccess or recognizeFailed, which post one
 * reusable Action. cancel, stop and release abort the call in flight, and release also drops a
 * delivery that is still queued.
 */
package com.jieli.JLTuringAi.wifi.asr;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jieli.JLTuringAi.Parameters;
import com.jieli.JLTuringAi.utils.PreferencesHelper;
import com.jieli.jlAI.http.HttpManager;
import com.jieli.jlAI.util.CodeUtil;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class TuringRecognizer {

    private final static String TAG = "TuringRecognizer";

    /**
     * A single Runnable object is reused for every delivery, so release can remove it from the
     * handler by identity. Its inner runnable is replaced before each post.
     */
    private Action actionTask;
    private HttpManager httpManager;
    private Parameters parameters;
    /**
     * Built lazily once and static, so every instance shares the same header map.
     */
    private static Map<String, String> headers;

    /**
     * Must be called before start, because warpParams reads every request field from parameters.
     * The token is restored from the saved preference and defaults to empty.
     */
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
        this.parameters.setToken(PreferencesHelper.getSharedPreferences(CommonUtil
                .getContext()).getString("turing_token_asr", ""));
    }

    private static boolean isOfflineEngineLoaded = false;

    private String uid;

    private IRecogListener iRecogListener;

    /**
     * Static, so the latest start call on any instance decides which file the next request
     * uploads.
     */
    static String path = "";

    public static String getPath() {
        return path;
    }
    /**
     * Holds the request in flight so cancel can abort it. It is null before start and after
     * cancel.
     */
    private Call call;

    @SuppressLint("HardwareIds")
    public TuringRecognizer() {
        actionTask = new Action();
        httpManager = HttpManager.getInstance(null);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setiRecogListener(IRecogListener iRecogListener) {
        this.iRecogListener = iRecogListener;
    }

    /**
     * iRecogListener must already be set, because it is called here without a null check. The path
     * is stored before warpParams runs, since warpParams reads it back through getPath to attach
     * the file.
     */
    public void start(final String path) {
        iRecogListener.onAsrOnlineNluBegin();
        TuringRecognizer.path = path;
        this.call = httpManager.doPost("http://smartdevice.ai.tuling123.com/speech/chat", warpParams(), getHeaders(), new Callback(){
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Debug.i(TAG,"http request fail: \n" + e.getMessage());
                // A call cancelled by the caller also reaches this callback. Returning once it is
                // cancelled keeps cancel from surfacing as an error, while a real I/O failure is
                // reported as CODE_NETWORK_ERROR.
                if (!call.isExecuted() ) call.cancel();
                if (call.isCanceled()) return;
                recognizeFailed(CodeUtil.CODE_NETWORK_ERROR, e == null ? "" : e.getMessage()) ;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                //解析一下
                if (null == iRecogListener || null == response.body()){
                    // With no listener or no body, nothing is delivered: the caller gets neither a
                    // result nor an error.
                    return;
                }
                try {
                    String json = response.body().string();
                    if (!TextUtils.isEmpty(json)) {
                        Debug.i(TAG,"http response json: \n" + json);
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    int code = 0;
                    // A token in the reply replaces the stored one, and warpParams sends it with
                    // the next request.
                    if(json.contains("\"token\":")){
                        parameters.setToken(jsonObject.getString("token"));
                    }
                    // A reply without a code field is parsed but never passed to the listener.
                    if (json.contains("\"code\":")) {
                        code = jsonObject.getInt("code");
                        // Clearing the token means the next request goes out with an empty one.
                        if (code == AIWifiCode.TOKEN_INVALID.getCode()) { //规定无效token
                            parameters.setToken("");
                        }
                        // Only codes strictly above 40000 fail here, so 40000 and reply codes such
                        // as 20002 pass the raw JSON to recognizeSuccess. A failure carries the
                        // reply's err text or a generic message.
                        if (code > 40000) { // 规定当code大于40000为错误
                            recognizeFailed(CodeUtil.CODE_NETWORK_ERROR, json.contains("\"err\":") ? jsonObject.getString("err") :"未知错误");
                        } else {
                            recognizeSuccess(json);
                        }
                    }
                }catch (Exception e){
                    // Unparseable JSON, or a getString or getInt on a field that is missing or has
                    // the wrong type, ends up here as CODE_PARAMS_ERROR.
                    recognizeFailed(CodeUtil.CODE_PARAMS_ERROR, e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public Map<String, String> getHeaders() {
        if (null == headers) {
            headers = new HashMap<>();
            headers.put("Content-Type", "multipart/form-data");
            headers.put("Accept", "*/*");
            headers.put("Accept-Encoding", "gzip, deflate");
            headers.put("Accept-Language", "zh-CN");
            headers.put("Cache-Control", "no-cache");
        }
        return headers;
    }

    /**
     * The audio file goes in the speech part. Every other field is packed into one JSON string
     * under the parameters part.
     */
    public Map<String, Object> warpParams() {
        // params for post
        Map<String, Object> params = new HashMap<>();
        params.put("speech", new File(getPath()));
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("ak", "YOUR_TURING_API_KEY");//Constant parameter
        parameterMap.put("uid", uid);
        parameterMap.put("token", parameters.getToken());
        parameterMap.put("asr", parameters.getAsr());
        parameterMap.put("tts", parameters.getTts());
        parameterMap.put("flag", 3);
        parameterMap.put("encode", parameters.getEncode());
        parameterMap.put("type", parameters.getType());
        parameterMap.put("speed", parameters.getSpeed());
        parameterMap.put("tone", parameters.getTone());
        parameterMap.put("pitch", parameters.getPitch());
        parameterMap.put("type", 0);
        params.put("parameters", new JSONObject(parameterMap).toString());
        return params;
    }

    /**
     * Posting instead of calling directly runs the listener on the handler from getMainHandler,
     * not on the OkHttp callback thread.
     */
    private void recognizeSuccess(final String json) {
        actionTask.setRunnable(new Runnable() {
            @Override
            public void run() {
                iRecogListener.onAsrOnlineNluResult(json);
            }
        });
        JL_AiHandlerManager.getInstance().getMainHandler().post(actionTask);
    }

    private void recognizeFailed(final int code, final String msg) {
        actionTask.setRunnable(new Runnable() {
            @Override
            public void run() {
                iRecogListener.onAsrError(code, msg);
            }
        });
        JL_AiHandlerManager.getInstance().getMainHandler().post(actionTask);
    }

    public void stop() {
        Debug.i(TAG, "停止录音");
        cancel();
    }


    /**
     * Returns early when there is no call or it is already cancelled. Setting call to null
     * afterwards makes repeated calls do nothing.
     */
    public void cancel() {
        Debug.i(TAG, "取消识别");
        if(null == call || call.isCanceled()){
            return;
        }
        call.cancel();
        call = null;
    }

    /**
     * Removing actionTask drops a result or error that was posted but has not run yet, so the
     * listener is not called after release.
     */
    public void release() {
        cancel();
        if (isOfflineEngineLoaded) {
            isOfflineEngineLoaded = false;
        }
        JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(actionTask);
    }

    /**
     * Runs whatever runnable was set last. If none has been set, run does nothing.
     */
    private class Action implements Runnable {
        Runnable runnable;

        void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (null != runnable) runnable.run();

        }
    }
}
