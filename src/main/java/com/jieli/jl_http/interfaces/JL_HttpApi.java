package com.jieli.jl_http.interfaces;

import com.jieli.jl_http.util.HttpKey;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * <p>描述.</p>
 *
 * @ClassName: JL_HttpApi
 * 描述: 网络库接口
 */
public interface JL_HttpApi {

    /**
     * 请求OTA文件（消息列表）
     * @param authKey 包含鉴权信息
     * @param projectCode 项目编码
     * @param type 请求目标类型
     * @return OTA文件信息
     */
    @GET("/license/v1/fileupdate/check")
    Call<String> requestOTAFile(@Query(HttpKey.KEY_AUTH_KEY)String authKey,
                                @Query(HttpKey.KEY_PROJECT_CODE) String projectCode,
                                @Query(HttpKey.KEY_TYPE)String type);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String url);
}
