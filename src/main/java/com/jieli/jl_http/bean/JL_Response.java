/*
 * Generic envelope of a server reply: a result code, a message read from the JSON key "msg", a
 * type tag for the data, and the data, whose class depends on that tag.
 */
package com.jieli.jl_http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>描述.服务器统一回复格式</p>
 *
 * @ClassName: JL_Response
 */
public class JL_Response<T> {
    private int code;
    /**
     * Gson fills this field from the JSON key msg, not message.
     */
    @SerializedName("msg")
    private String message;
    /**
     * data 的类型，见 Constant.DATA_TYPE_*
     */
    private int type;
    /**
     * Its runtime class can vary, so JL_HttpClient checks it with instanceof rather than relying
     * on T.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "JL_Response{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", type=" + type +
                ", data=" + data +
                '}';
    }
}
