/*
 * Performs the server's HTTP calls through Retrofit on OkHttp: an OTA file query whose JSON reply
 * is parsed and sorted into success or one of several errors, and a file download streamed to disk
 * on its own thread. The constructor builds one Retrofit service that both calls use. Query
 * results reach the IActionListener through HttpUtil. Download events are posted to the main
 * thread through HandlerUtil: onStart, any number of onProgress updates, then onStop or onError;
 * bad arguments give onError alone.
 */
package com.jieli.jl_http;

import com.jieli.jl_http.bean.ExceptionMessage;
import com.jieli.jl_http.bean.JL_Response;
import com.jieli.jl_http.bean.OtaMessage;
import com.jieli.jl_http.interceptor.OkHttpLogging;
import com.jieli.jl_http.interfaces.IActionListener;
import com.jieli.jl_http.interfaces.IDownloadListener;
import com.jieli.jl_http.interfaces.JL_HttpApi;
import com.jieli.jl_http.interfaces.JL_HttpApiBase;
import com.jieli.jl_http.util.ApiUtil;
import com.jieli.jl_http.util.Constant;
import com.jieli.jl_http.util.HandlerUtil;
import com.jieli.jl_http.util.HttpCode;
import com.jieli.jl_http.util.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * <p>描述.</p>
 *
 * @ClassName: JL_HttpClient
 * 描述: JL_HttpApi的实现。Retrofit is built on Constant.BASE_URL as it stands when the client is
 * created; listeners are called on the main thread.
 */
public class JL_HttpClient extends JL_HttpApiBase {
    /**
     * Built once in the constructor and shared by both requests.
     */
    private final JL_HttpApi mHttpApi;

    public JL_HttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new OkHttpLogging());
        // Bodies are not logged: that would read a streamed download into memory.
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Connecting may take up to 30 s and each read may wait up to 60 s; when one runs out the
        // call fails with an IOException, which both requests report as a network exception.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // The base URL is read once here, so a later change to Constant.BASE_URL does not affect
        // this client. String return types go through StringConverterFactory; ResponseBody returns
        // use Retrofit's built-in handling.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .client(client)
                .addConverterFactory(new StringConverterFactory())
                .build();
        mHttpApi = retrofit.create(JL_HttpApi.class);
    }

    /**
     * Success needs response code HTTP_RESPONSE_CODE_OK with an OtaMessage as data. Any other
     * server code is passed to onError with the server's message.
     */
    @Override
    public void requestOTAFile(String authKey, String projectCode, String type, final IActionListener<OtaMessage> listener) {
        // A null or empty argument fails at once with ERR_PARAMS and no network call is made.
        if (ApiUtil.checkIsEmpty(authKey) || ApiUtil.checkIsEmpty(projectCode) || ApiUtil.checkIsEmpty(type)) {
            notifyError(listener, HttpCode.ERR_PARAMS);
            return;
        }
        mHttpApi.requestOTAFile(authKey, projectCode, type).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A status outside 200..299 is reported with the status appended, so a 404 becomes
                // the translated network-response message followed by ", 404".
                if (!response.isSuccessful()) {
                    HttpUtil.notifyErrorEvent(listener, HttpCode.ERROR_NETWORK_RESPONSE,
                            HttpCode.translateErrorMsg(HttpCode.ERROR_NETWORK_RESPONSE) + ", " + response.code());
                    return;
                }
                // parseJsonData picks the data class; a null return is treated as unreadable data.
                JL_Response result = HttpUtil.parseJsonData(response.body(), OtaMessage.class);
                // Order matters: an exception payload is checked before the code, and a code of OK
                // whose data is not an OtaMessage still counts as bad data.
                if (result == null) {
                    notifyError(listener, HttpCode.ERROR_RESPONSE_DATA);
                } else if (result.getData() instanceof ExceptionMessage) {
                    // Reports the exception's own message, or the envelope's msg when that message
                    // is null or empty.
                    ExceptionMessage exception = (ExceptionMessage) result.getData();
                    HttpUtil.notifyErrorEvent(listener, HttpCode.ERROR_SERVER_RESPONSE,
                            ApiUtil.checkIsEmpty(exception.getMessage()) ? result.getMessage() : exception.getMessage());
                } else if (result.getCode() != HttpCode.HTTP_RESPONSE_CODE_OK) {
                    // Passes the server's own code and msg through unchanged.
                    HttpUtil.notifyErrorEvent(listener, result.getCode(), result.getMessage());
                } else if (result.getData() instanceof OtaMessage) {
                    HttpUtil.notifySuccessEvent(listener, result.getData());
                } else {
                    // Reached when the code is OK but the data is null or of another class.
                    notifyError(listener, HttpCode.ERROR_RESPONSE_DATA);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures such as no connection, a timeout or a cancel append the
                // throwable's message.
                HttpUtil.notifyErrorEvent(listener, HttpCode.ERROR_NETWORK_EXCEPTION,
                        HttpCode.translateErrorMsg(HttpCode.ERROR_NETWORK_EXCEPTION) + ", " + t.getMessage());
            }
        });
    }

    /**
     * Downloads on a worker thread into localPath, replacing any file there. A partly written
     * file is deleted on failure.
     */
    @Override
    public void downloadFile(final String url, final String localPath, final IDownloadListener listener) {
        // Invalid arguments are reported on the main thread without starting the worker or calling
        // onStart.
        if (ApiUtil.checkIsEmpty(url) || ApiUtil.checkIsEmpty(localPath)) {
            notifyDownloadError(listener, HttpCode.ERR_PARAMS, HttpCode.translateErrorMsg(HttpCode.ERR_PARAMS));
            return;
        }
        // The call object is created on the caller's thread; only its blocking execution runs on
        // the worker.
        final Call<ResponseBody> call = mHttpApi.downloadFileByUrl(url);
        new Thread("JL_HttpDownload") {
            @Override
            public void run() {
                // Posted rather than called, so onStart runs on the main thread while the request
                // goes ahead here.
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onStart(url);
                    }
                });
                Response<ResponseBody> response;
                try {
                    // Blocks this worker thread; connection and timeout failures arrive as
                    // IOException.
                    response = call.execute();
                } catch (IOException e) {
                    notifyDownloadError(listener, HttpCode.ERROR_NETWORK_EXCEPTION,
                            HttpCode.translateErrorMsg(HttpCode.ERROR_NETWORK_EXCEPTION) + ", " + e.getMessage());
                    return;
                }
                ResponseBody body = response.body();
                // A non-2xx status or a missing body ends the download before any file is touched.
                if (!response.isSuccessful() || body == null) {
                    notifyDownloadError(listener, HttpCode.ERROR_NETWORK_RESPONSE,
                            HttpCode.translateErrorMsg(HttpCode.ERROR_NETWORK_RESPONSE) + ", " + response.code());
                    return;
                }
                // From here writeFile owns the body and closes it on both its error path and its
                // normal path.
                writeFile(body, new File(localPath), listener);
            }
        }.start();
    }

    /**
     * Streams the body into the file in 4 KB chunks, posting progress after each chunk when the
     * length is known. It then posts onStop with the file path, or deletes the file and reports
     * ERROR_WRITE_FILE.
     */
    private void writeFile(ResponseBody body, File file, final IDownloadListener listener) {
        File parent = file.getParentFile();
        // Missing parent directories are created; if that fails, the open below throws
        // FileNotFoundException and is reported as such.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out;
        try {
            // Opening truncates any file already at this path.
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            body.close();
            notifyDownloadError(listener, HttpCode.ERROR_FILE_NOT_FOUND, HttpCode.translateErrorMsg(HttpCode.ERROR_FILE_NOT_FOUND));
            return;
        }
        InputStream in = body.byteStream();
        // -1 when the server gives no length.
        long total = body.contentLength();
        long written = 0;
        boolean ok = false;
        try {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                written += len;
                // Guards the division: an unknown (-1) or zero length means no progress is posted.
                if (total > 0) {
                    // Percent as a float, e.g. 8192 of 32768 bytes gives 25.0; kept in a final
                    // local because the Runnable runs later.
                    final float progress = written * 100f / total;
                    // One post per chunk, so a large file queues many main-thread messages.
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onProgress(progress);
                        }
                    });
                }
            }
            out.flush();
            // Set only after every byte is written and flushed; any IOException leaves it false.
            ok = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before the file is deleted or handed to onStop.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            body.close();
        }
        // A partly written file is removed before the error is reported.
        if (!ok) {
            file.delete();
            notifyDownloadError(listener, HttpCode.ERROR_WRITE_FILE, HttpCode.translateErrorMsg(HttpCode.ERROR_WRITE_FILE));
            return;
        }
        final String path = file.getPath();
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStop(path);
            }
        });
    }

    /**
     * Reports a code together with its standard translated message.
     */
    private static void notifyError(IActionListener listener, int code) {
        HttpUtil.notifyErrorEvent(listener, code, HttpCode.translateErrorMsg(code));
    }

    /**
     * Posts the error to the main thread; a null listener is checked there, when the Runnable
     * runs.
     */
    private static void notifyDownloadError(final IDownloadListener listener, final int code, final String msg) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(code, msg);
            }
        });
    }

    /**
     * Hands a response body to JL_HttpApi as a plain String.
     */
    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Declining every type but String leaves the others to Retrofit's remaining
            // converters, such as the built-in one for ResponseBody.
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // Reads the whole body into one String, decoded with the body's charset or
                    // UTF-8 when none is given, and closes the body.
                    return value.string();
                }
            };
        }
    }
}
