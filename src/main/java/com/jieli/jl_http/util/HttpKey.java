/*
 * Names of the query parameters that JL_HttpApi.requestOTAFile sends.
 */
package com.jieli.jl_http.util;

/**
 * <p>描述.</p>
 *
 * @ClassName: HttpKey
 */
public class HttpKey {
    public static final String KEY_AUTH_KEY = "auth_key";
    public static final String KEY_PROJECT_CODE = "proj_code";
    public static final String KEY_TYPE = "type";
}
