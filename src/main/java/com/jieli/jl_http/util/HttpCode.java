/*
 * Defines the HTTP success code and the library's own error codes 1000 to 1009, and turns an error
 * code into a short English message for callers to show or log.
 */
package com.jieli.jl_http.util;

/**
 * <p>描述.</p>
 *
 * @ClassName: HttpCode
 * 描述: 网络库返回码
 */
public class HttpCode {
    /**
     * 0 and 200 have no case in translateErrorMsg, so translating them gives "unknown error".
     */
    public static final int HTTP_RESPONSE_CODE_DEFAULT = 0;
    public static final int HTTP_RESPONSE_CODE_OK = 200;
    public static final int ERR_CLIENT_INIT = 1000;  //客户端初始化失败
    public static final int ERR_PARAMS = 1001;       //参数错误
    public static final int ERROR_NETWORK_EXCEPTION = 1002;//请求网络异常
    public static final int ERROR_NETWORK_RESPONSE = 1003;   //网络回复异常
    public static final int ERROR_SERVER_RESPONSE = 1004;   //服务端回复异常
    public static final int ERROR_LICENSE_TOKEN_EMPTY = 1005; //jl_license token is empty
    public static final int ERROR_LICENSE_NOT_MATCH = 1006; //license is not match.
    public static final int ERROR_RESPONSE_DATA = 1007;  //server response data is error.
    public static final int ERROR_FILE_NOT_FOUND = 1008; //file not found.
    public static final int ERROR_WRITE_FILE = 1009; //write file failed.

    /**
     * Looks up the English text for a library error code; any status without a case, including
     * negative values, returns "unknown error". Example: translateErrorMsg(1003) returns "Network
     * recovery exception", and translateErrorMsg(1010) returns "unknown error".
     */
    public static String translateErrorMsg(int status) {
        String msg = "unknown error";
        switch (status){
            case ERR_CLIENT_INIT:
                msg = "Client initialization failure";
                break;
            case ERR_PARAMS:
                msg = "Parameter error";
                break;
            case ERROR_NETWORK_EXCEPTION:
                msg = "Network exception";
                break;
            case ERROR_NETWORK_RESPONSE:
                msg = "Network recovery exception";
                break;
            case ERROR_SERVER_RESPONSE:
                msg = "Server reply exception";
                break;
            case ERROR_LICENSE_TOKEN_EMPTY:
                msg = "jl_license token is empty";
                break;
            case ERROR_LICENSE_NOT_MATCH:
                msg = "license is not match.";
                break;
            case ERROR_RESPONSE_DATA:
                msg = "server response data is error.";
                break;
            case ERROR_FILE_NOT_FOUND:
                msg = "file not found.";
                break;
            case ERROR_WRITE_FILE:
                msg = "write file failed.";
                break;
            default:
                break;
        }
        return msg;
    }
}
