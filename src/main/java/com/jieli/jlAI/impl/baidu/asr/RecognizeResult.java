/*
 * Parses the JSON params of recognition engine events into an error code, sub-error, description,
 * result type and text candidates. parseJson is the only path that fills the fields, and the
 * is-methods compare the stored result type with three known type strings. Callers parse each
 * event's text first, then branch on hasError and the result type.
 */
package com.jieli.jlAI.impl.baidu.asr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON params of the engine's "asr.*" events: result type, recognised texts and error fields.
 */
public class RecognizeResult {
    private static final String KEY_RESULTS_RECOGNITION = "results_recognition";
    private static final String KEY_RESULT_TYPE = "result_type";
    private static final String KEY_ERROR = "error";
    private static final String KEY_SUB_ERROR = "sub_error";
    private static final String KEY_DESC = "desc";

    private static final String TYPE_FINAL_RESULT = "final_result";
    private static final String TYPE_PARTIAL_RESULT = "partial_result";
    private static final String TYPE_NLU_RESULT = "nlu_result";

    private String[] resultsRecognition;
    private String resultType;
    private String desc;
    /**
     * -1 only survives on an instance made with the implicit constructor; parseJson always
     * overwrites it.
     */
    private int error = -1;
    private int subError = -1;

    /**
     * @return null when the text is empty or not a JSON object
     */
    public static RecognizeResult parseJson(String jsonStr) {
        // An empty or null string returns null before any parsing, so callers must null-check the
        // result.
        if (jsonStr == null || jsonStr.length() == 0) {
            return null;
        }
        RecognizeResult result = new RecognizeResult();
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optInt gives 0 when the key is missing, so an event without "error" reads as no
            // error.
            result.error = json.optInt(KEY_ERROR);
            result.subError = json.optInt(KEY_SUB_ERROR);
            // optString gives an empty string, not null, for a missing key, so getDesc is non-null
            // after parsing.
            result.desc = json.optString(KEY_DESC);
            result.resultType = json.optString(KEY_RESULT_TYPE);
            // A missing or non-array value leaves resultsRecognition null instead of an empty
            // array.
            JSONArray arr = json.optJSONArray(KEY_RESULTS_RECOGNITION);
            if (arr != null) {
                String[] texts = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    // optString turns non-string entries into text, and a null entry becomes an
                    // empty string.
                    texts[i] = arr.optString(i);
                }
                result.resultsRecognition = texts;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Any non-zero value counts as an error. Example: {"error":7} gives true, while
     * {"result_type":"final_result","results_recognition":["hi"]} gives error 0, so false, with
     * isFinalResult true and texts ["hi"].
     */
    public boolean hasError() {
        return error != 0;
    }

    /**
     * The constant is the receiver of equals, so a null resultType gives false instead of an
     * exception.
     */
    public boolean isFinalResult() {
        return TYPE_FINAL_RESULT.equals(resultType);
    }

    public boolean isPartialResult() {
        return TYPE_PARTIAL_RESULT.equals(resultType);
    }

    public boolean isNluResult() {
        return TYPE_NLU_RESULT.equals(resultType);
    }

    /**
     * null when the event carried no "results_recognition"
     */
    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public String getDesc() {
        return desc;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }
}
