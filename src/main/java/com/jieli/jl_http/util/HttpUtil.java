/*
 * Turns raw response text into a JL_Response and delivers results to listeners. parseJsonData
 * first checks for the code/msg/type envelope, reads the numeric "type" with a regex, and picks a
 * Gson TypeToken from it. Text without the envelope is wrapped as a successful response. The two
 * notify methods post listener calls through HandlerUtil, so the callback runs later on whatever
 * thread HandlerUtil's handler uses.
 */
package com.jieli.jl_http.util;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jieli.jl_http.bean.ExceptionMessage;
import com.jieli.jl_http.bean.JL_Response;
import com.jieli.jl_http.bean.OtaMessage;
import com.jieli.jl_http.interfaces.IActionListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>描述.</p>
 *
 * @ClassName: HttpUtil
 * 描述: JL_Response解析接口
 */
public final class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * This is only a substring test, so any text containing the three words anywhere, even inside
     * values, counts as enveloped.
     */
    private static boolean checkIsBaseResponseFormat(String json) {
        return !ApiUtil.checkIsEmpty(json)
                && json.contains("code")
                && json.contains("msg")
                && json.contains("type");
    }

    /**
     * Returns -1 when there is no envelope, no match, or no integer. Example:
     * {"code":200,"msg":"ok","type":16,"data":{}} captures "16", which is DATA_TYPE_DATA_MODE.
     */
    private static int findDataType(String json) {
        if(!checkIsBaseResponseFormat(json)) return -1;
        int type = -1;
        String typeText = "";
        // The non-greedy group stops at the first comma after the first "type": key. It matches
        // only when no space follows the colon and a comma comes later; " 16" would make
        // Integer.valueOf throw, which leaves -1.
        String regex = "\"type\":(.*?),";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(json);
        if(matcher.find()){
            typeText = matcher.group(1);
        }
        if(!ApiUtil.checkIsEmpty(typeText)){
            try{
                type = Integer.valueOf(typeText);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * Json解析器
     * @param json 待解析的Json字符串
     * @param clz 待解析模型类
     * @return JL_Response泛型
     */
    @SuppressWarnings("unchecked")
    public static JL_Response parseJsonData(String json, Class clz) {
        // Null or empty input gives null rather than an empty response.
        if (ApiUtil.checkIsEmpty(json)) {
            Log.w(TAG, "parseJson : json is null");
            return null;
        }
        try {
            if (checkIsBaseResponseFormat(json)) {
                int type = findDataType(json);
                Log.w(TAG, "-parseJsonString- type : " + type);
                // An unreadable type makes the whole parse return null, even though the envelope
                // was found.
                if (type < 0) return null;

                TypeToken typeToken = null;

                switch (type) {
                    case Constant.DATA_TYPE_NULL: {
                        typeToken = new TypeToken<JL_Response<Object>>() {
                        };
                        break;
                    }
                    case Constant.DATA_TYPE_STRING: {
                        typeToken = new TypeToken<JL_Response<String>>() {
                        };
                        break;
                    }
                    case Constant.DATA_TYPE_INT: {
                        typeToken = new TypeToken<JL_Response<Integer>>() {
                        };
                        break;
                    }
                    case Constant.DATA_TYPE_DOUBLE: {
                        typeToken = new TypeToken<JL_Response<Double>>() {
                        };
                        break;
                    }
                    case Constant.DATA_TYPE_BOOL: {
                        typeToken = new TypeToken<JL_Response<Boolean>>() {
                        };
                        break;
                    }
                    case Constant.DATA_TYPE_DATA_MODE: {
                        // Only OtaMessage gets a typed result here; any other class falls through
                        // to the Object fallback, where Gson gives maps and lists in place of
                        // model objects.
                        if(OtaMessage.class.equals(clz)){
                            typeToken = new TypeToken<JL_Response<OtaMessage>>() {
                            };
                        }
                        break;
                    }
                    case Constant.DATA_TYPE_PAGE: {
                        break;
                    }
                    case Constant.DATA_TYPE_LIST: {
                        break;
                    }
                    case Constant.DATA_TYPE_SET: {
                        break;
                    }
                    case Constant.DATA_TYPE_MAP: {
                        break;
                    }
                    case Constant.DATA_TYPE_EXCEPTION: {
                        typeToken = new TypeToken<JL_Response<ExceptionMessage>>() {
                        };
                        break;
                    }
                    default:
                        break;
                }
                // 未匹配到的类型按Object解析
                if (typeToken == null) {
                    typeToken = new TypeToken<JL_Response<Object>>() {
                    };
                }
                // Gson errors, such as data that does not fit the chosen type, are caught below
                // and give null.
                return new GsonBuilder().create().fromJson(json, typeToken.getType());
            } else {
                // Text without an envelope is treated as success: the raw string becomes the data,
                // with code 200, message "OK" and type DATA_TYPE_DATA_MODE.
                JL_Response response = new JL_Response();
                response.setData(json);
                response.setCode(HttpCode.HTTP_RESPONSE_CODE_OK);
                response.setMessage("OK");
                response.setType(Constant.DATA_TYPE_DATA_MODE);
                return response;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 成功回调方法
     * 通过HandlerUtil投递, 执行回调的onSuccess方法
     *
     * @param obj 回调data数据
     */
    public static <T> void notifySuccessEvent(final IActionListener listener, final T obj) {
        // The runnable is posted even when the listener is null; the null check happens only when
        // the runnable runs.
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onSuccess(obj);
                }
            }
        });
    }

    /**
     * 失败回调方法
     * 通过HandlerUtil投递, 执行回调的onError方法
     *
     * @param code 回调code
     * @param msg  回调msg
     */
    public static void notifyErrorEvent(final IActionListener listener, final int code, final String msg) {
        // As with success, the code and msg captured now are the values delivered when the posted
        // runnable runs.
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }
        });
    }
}
