/*
 * Holds wake-up settings and turns them into the key-value map that fetch returns. The keyword
 * file key is always present. The audio-data and volume callback keys are added only when their
 * flags are true, and the input and output file keys only when their paths are non-empty. Setters
 * only store values, so any change shows up in the next fetch call.
 */
package com.jieli.jl_ai_oldtree.baidu.wakeup;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 唤醒参数类
 */
public class WakeUpParams {
    private boolean isAcceptAudioData = false;
    private boolean isAcceptAudioVol = false;
    /**
     * The default keyword model is read from the app assets, and whatever setWordsFile stores,
     * null included, is put into the map as it is.
     */
    private String wordsFile = "assets:///" + "JL_WakeUp.bin";

    /**
     * An empty path means no file is used, and fetch treats null the same way because
     * TextUtils.isEmpty returns true for both.
     */
    private String inFilePath = "";
    private String outFilePath = "";

    public Map<String, Object> fetch() {
        // A new map is built on every call, so a caller can modify it without changing this
        // object's fields.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("kws-file", wordsFile);
        //开启获取音频的回调
        if (isAcceptAudioData) {
            params.put("accept-audio-data", true);
        }
        //开启获取音量的回调
        if (isAcceptAudioVol) {
            params.put("accept-audio-volume", true);
        }
        //使用本地文件作为音频输入方式
        if (!TextUtils.isEmpty(inFilePath)) {
            params.put("infile", inFilePath);
        }
        //将输入的音频输出到本地文件中
        if (!TextUtils.isEmpty(outFilePath)) {
            params.put("outfile", outFilePath);
        }
        return params;
    }

    public boolean isAcceptAudioData() {
        return isAcceptAudioData;
    }

    public void setAcceptAudioData(boolean isAcceptAudioData) {
        this.isAcceptAudioData = isAcceptAudioData;
    }

    public boolean isAcceptAudioVol() {
        return isAcceptAudioVol;
    }

    public void setAcceptAudioVol(boolean isAcceptAudioVol) {
        this.isAcceptAudioVol = isAcceptAudioVol;
    }

    public String getWordsFile() {
        return wordsFile;
    }

    public void setWordsFile(String wordsFile) {
        this.wordsFile = wordsFile;
    }

    public String getInFilePath() {
        return inFilePath;
    }

    public void setInFilePath(String inFilePath) {
        this.inFilePath = inFilePath;
    }

    public String getOutFilePath() {
        return outFilePath;
    }

    public void setOutFilePath(String outFilePath) {
        this.outFilePath = outFilePath;
    }
}
