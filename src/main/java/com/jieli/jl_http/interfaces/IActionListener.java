package com.jieli.jl_http.interfaces;

/**
 * <p>描述.</p>
 *
 * @ClassName: IActionListener
 * 描述: 请求结果回调，在主线程执行
 */
public interface IActionListener<T> {

    void onSuccess(T data);

    /**
     * @param code 错误码，见 HttpCode
     */
    void onError(int code, String message);
}
