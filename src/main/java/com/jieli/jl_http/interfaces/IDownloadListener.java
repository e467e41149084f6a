package com.jieli.jl_http.interfaces;

/**
 * <p>描述.</p>
 *
 * @ClassName: IDownloadListener
 * 描述: 文件下载回调，在主线程执行
 */
public interface IDownloadListener {

    /**
     * 开始下载
     */
    void onStart(String url);

    /**
     * @param progress 下载进度，0 - 100；服务器未给出文件长度时不回调
     */
    void onProgress(float progress);

    /**
     * 下载完成
     *
     * @param localPath 文件保存路径
     */
    void onStop(String localPath);

    /**
     * @param code 错误码，见 HttpCode
     */
    void onError(int code, String message);
}
