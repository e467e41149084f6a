/*
 * Callback for an asynchronous request that ends with either data or an error code and message.
 */
package com.jieli.jlAI.interfaces;

/**
 * 数据结果回调
 */
public interface IDataListener<T> {

    void onSuccess(T data);

    void onError(int code, String message);
}
