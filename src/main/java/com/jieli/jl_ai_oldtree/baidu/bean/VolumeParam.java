/*
 * Parses the recognizer's volume callback JSON into a percentage and a raw volume level, and keeps
 * the source text.
 */
package com.jieli.jl_ai_oldtree.baidu.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: VolumeParam
 * @Description: 音量回调信息
 */


public class VolumeParam {
    private static final String KEY_VOLUME_PERCENT = "volume-percent";
    private static final String KEY_VOLUME = "volume";
    /** 音量百分比 */
    private int volumePercent = -1;
    /**
     * 当前音量
     */
    private int volume = -1;

    private String originalJson;

    /**
     * Returns null for null or empty input, for malformed JSON, or when either key is missing,
     * because getInt throws. For example, {"volume-percent":40,"volume":2000} yields percent 40
     * and volume 2000.
     */
    public static VolumeParam parseJson(String volJson) {
        if (TextUtils.isEmpty(volJson)) return null;
        VolumeParam volumeParam = new VolumeParam();
        // The raw text is attached before parsing, but the object is discarded if parsing fails.
        volumeParam.setOriginalJson(volJson);
        try {
            JSONObject jObj = new JSONObject(volJson);
            volumeParam.setVolumePercent(jObj.getInt(KEY_VOLUME_PERCENT));
            volumeParam.setVolume(jObj.getInt(KEY_VOLUME));
            return volumeParam;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public int getVolumePercent() {
        return volumePercent;
    }

    public void setVolumePercent(int volumePercent) {
        this.volumePercent = volumePercent;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
