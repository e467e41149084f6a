/*
 * Holds a setting command's level, read from the "setting_level" key. It also defines four
 * operation codes for volume and brightness.
 */
package com.jieli.JLTuringAi.api.json;

import com.google.gson.annotations.SerializedName;

public class Setting {
    public static final int INCREASE_VOLUME = 1010; // 增大音量
    public static final int LOWER_VOLUME = 1011; // 减小音量
    public static final int INCREASE_BRIGHT = 1021; // 增大亮度
    public static final int LOWER_BRIGHT = 1022; // 减小亮度

    @SerializedName("setting_level")
    private int level;
    @Override
    public String toString() {
        return "Setting{" +
                "level=" + level +
                '}';
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
