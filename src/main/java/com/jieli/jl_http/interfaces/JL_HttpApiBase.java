package com.jieli.jl_http.interfaces;

import com.jieli.jl_http.bean.OtaMessage;

/**
 * <p>描述.</p>
 *
 * @ClassName: JL_HttpApiBase
 * 描述: JL_HttpApi基类
 */
public abstract class JL_HttpApiBase {

    /**
     * The default methods here do nothing and never call their listener. A subclass must override
     * them.
     */
    public JL_HttpApiBase() {
    }

    /**
     * 请求OTA文件（消息列表）
     * @param authKey 包含鉴权信息
     * @param projectCode 项目编码
     * @param type 请求目标类型
     * @param listener OTA文件信息回调
     */
    public void requestOTAFile(String authKey, String projectCode, String type, IActionListener<OtaMessage> listener){}

    public void downloadFile(final String url, final String localPath, final IDownloadListener listener){}

}
