/*
 * Server exception payload with a code and a message, filled by JSON parsing; JL_HttpClient
 * reports its message and falls back to the envelope's msg when it is empty.
 */
package com.jieli.jl_http.bean;

/**
 * <p>描述.服务端异常信息（type 为 Constant.DATA_TYPE_EXCEPTION 时的 data）</p>
 *
 * @ClassName: ExceptionMessage
 */
public class ExceptionMessage {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ExceptionMessage{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
