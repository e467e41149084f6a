/*
 * Calls a remote music web API over HTTP to search songs by name and to fetch one song's details
 * by id. It also turns JL_Music entries into URL objects. Both lookups use the shared Baidu client
 * from HttpManager and return asynchronously through OkHttp callbacks. Each parses the JSON body
 * with Gson into BdSearchInfo or BdTrackInfo and hands the result to an IDataListener. Failures
 * are mapped to CodeUtil codes with their translated messages, and every listener call is skipped
 * when the listener is null.
 */
package com.jieli.jlAI.util;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.bdmusic.BdSearchInfo;
import com.jieli.jlAI.bean.bdmusic.BdTrackInfo;
import com.jieli.jlAI.http.HttpManager;
import com.jieli.jlAI.interfaces.IDataListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 百度音乐相关方法
 *
 */
public class BaiduMusicUtil {
    /**
     * 搜索音乐
     */
    private static String BD_SEARCH_MUSIC_URL = "http://tingapi.ting.baidu.com/v1/restserver/ting?format=json&calback=&from=webapp_music&method=baidu.ting.search.catalogSug&query=%s";
    /**
     * 播放音乐
     */
    private static String BD_PLAY_MUSIC_URL = "http://tingapi.ting.baidu.com/v1/restserver/ting?format=json&calback=&from=webapp_music&method=baidu.ting.song.play&songid=%s";

    /**
     * 搜索歌曲
     *
     * @param name 搜索词语
     */
    public static void getSearchSongs(String name, final IDataListener<BdSearchInfo> listener) {
        // The instance is built on the Baidu-specific client, so these requests share that
        // client's settings.
        HttpManager httpManager = HttpManager.getInstance(HttpManager.getBaiduHttpClient());
        // The name is URL-encoded before being substituted into the query, so "a b" becomes
        // "a%20b".
        String url = String.format(BD_SEARCH_MUSIC_URL, Uri.encode(name));
        Debug.w("BaiduMusicUtil", "-getSearchSongs- url : " + url);
        httpManager.doGet(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (listener != null) {
                    listener.onError(CodeUtil.CODE_NETWORK_ERROR, CodeUtil.translateCode(CodeUtil.CODE_NETWORK_ERROR));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only status 200 counts. Any other status yields CODE_REQUEST_ERROR with the
                // status appended, for example "网络请求失败, 404".
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // Reads the whole body into memory as one string.
                        String json = body.string();
                        BdSearchInfo info = null;
                        if (!TextUtils.isEmpty(json)) {
                            // Parse errors are swallowed; info stays null and the empty-result
                            // branch below handles it.
                            try {
                                info = new Gson().fromJson(json, BdSearchInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (info != null) {
                            if (listener != null) {
                                listener.onSuccess(info);
                            }
                            return;
                        }
                    }
                    // Reached when the body is missing, empty, unparseable or parsed to null.
                    if (listener != null) {
                        listener.onError(CodeUtil.CODE_EMPTY_RESULT, CodeUtil.translateCode(CodeUtil.CODE_EMPTY_RESULT));
                    }
                } else {
                    if (listener != null) {
                        listener.onError(CodeUtil.CODE_REQUEST_ERROR,
                                CodeUtil.translateCode(CodeUtil.CODE_REQUEST_ERROR) + ", " + response.code());
                    }
                }
                response.close();
            }
        });
    }

    /**
     * 获取歌曲信息
     *
     * @param id 歌曲id
     */
    public static void getSongInfo(String id, final IDataListener<BdTrackInfo> listener) {
        // The id is substituted without encoding, unlike the search name.
        HttpManager.getInstance(HttpManager.getBaiduHttpClient()).doGet(String.format(BD_PLAY_MUSIC_URL, id), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (listener != null) {
                    listener.onError(CodeUtil.CODE_NETWORK_ERROR, CodeUtil.translateCode(CodeUtil.CODE_NETWORK_ERROR));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Same status, parse and error mapping as getSearchSongs, but producing
                // BdTrackInfo.
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String json = body.string();
                        BdTrackInfo info = null;
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                info = new Gson().fromJson(json, BdTrackInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (info != null) {
                            if (listener != null) {
                                listener.onSuccess(info);
                            }
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.onError(CodeUtil.CODE_EMPTY_RESULT, CodeUtil.translateCode(CodeUtil.CODE_EMPTY_RESULT));
                    }
                } else {
                    if (listener != null) {
                        listener.onError(CodeUtil.CODE_REQUEST_ERROR,
                                CodeUtil.translateCode(CodeUtil.CODE_REQUEST_ERROR) + ", " + response.code());
                    }
                }
                response.close();
            }
        });
    }

    /**
     * Returns null for a null or empty input; otherwise returns a list in input order that skips
     * null entries and entries whose URL string fails to parse. Three songs with one malformed URL
     * therefore yield two URLs.
     */
    public static List<URL> trackToUrl(List<JL_Music> jlMusicList) {
        List<URL> urlList = null;
        if (null == jlMusicList || jlMusicList.size() <= 0) {
            return null;
        }
        urlList = new ArrayList<URL>();
        for (JL_Music jlMusic : jlMusicList) {
            if (null == jlMusic) continue;
            URL url = null;
            try {
                url = new URL(jlMusic.getUrl());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (null == url) continue;
            urlList.add(url);
        }
        return urlList;
    }
}
