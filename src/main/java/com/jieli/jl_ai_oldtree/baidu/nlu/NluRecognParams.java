/*
 * Carries the online recognition settings and turns them into the key-value map that is passed as
 * recognizer parameters. Setters return this so calls can be chained. fetchParams builds a fresh
 * map from the current fields on each call. The static fetchOfflineParams builds a fixed offline
 * grammar map that reads no instance state.
 */
package com.jieli.jl_ai_oldtree.baidu.nlu;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度在线识别参数类
 */
public class NluRecognParams {


    // ================== InFileStream ==================
    // 可选，输入文件音频流读取文件地址
    private String inFilePath = "";

    // ================== OutFileStream ==================
    // 可选，输出文件音频流写入文件地址
    private String outFilePath = "";

    // ================== Recognition 识别相关参数 ==================
    private int pid = 15361;
    private int prop = 10005;
    private int decoder = 2;
    private String nlu = "enable";

    /**
     * When true, fetchParams also adds the output file path, provided that path is non-empty.
     */
    private boolean isAcceptAudioData = false;
    private boolean isAcceptAudioVol = false;//是否返回输入音量值
    // ================== Recognition 长语音 ==================
    /** 语音结束判断的时长 */
    private long vadTimeout = 1000;
    // 语音结束判断方式，默认值：dnn
    private String vad = "dnn";

    /**
     * Each call returns a new HashMap, so later edits to the returned map do not affect this
     * object or later calls. accept-audio-data, vad.endpoint-timeout, decoder,
     * accept-audio-volume, pid, vad, prop and nlu are always present.
     */
    public Map<String, Object> fetchParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("accept-audio-data", isAcceptAudioData);
        // outfile is included only when audio data is accepted and a path is set. infile needs
        // only a non-empty path; the empty-string defaults leave both keys out.
        if (isAcceptAudioData && !TextUtils.isEmpty(outFilePath))
            params.put("outfile", outFilePath);
        if (!TextUtils.isEmpty(inFilePath))
            params.put("infile", inFilePath);

        // The long timeout is autoboxed to a Long in the map, with the default 1000 unless
        // setVadTimeout changed it.
        params.put("vad.endpoint-timeout", vadTimeout);
        params.put("decoder", decoder);
        params.put("accept-audio-volume", isAcceptAudioVol);
        //识别相关参数
        params.put("pid", pid);
        params.put("vad", vad);
        params.put("prop", prop);
        params.put("nlu", nlu);
        return params;
    }

    /**
     * 离线模型相关参数
     *
     * @return 参数
     */
    public static Map<String, Object> fetchOfflineParams() {
        // Static and independent of any instance; decoder is fixed at 2 here and ignores the
        // instance's decoder field.
        Map<String, Object> params = new HashMap<>();
        params.put("decoder", 2);
        String gramPath = "asset:///baidu_speech_grammar.bsg";
        params.put("grammar", gramPath);
        return params;
    }

    public boolean isAcceptAudioData() {
        return isAcceptAudioData;
    }

    /**
     * Returns this so settings can be chained, e.g. new
     * NluRecognParams().setPid(p).setVadTimeout(t).
     */
    public NluRecognParams setAcceptAudioData(boolean acceptAudioData) {
        isAcceptAudioData = acceptAudioData;
        return this;
    }

    public boolean isAcceptAudioVol() {
        return isAcceptAudioVol;
    }

    public NluRecognParams setAcceptAudioVol(boolean acceptAudioVol) {
        isAcceptAudioVol = acceptAudioVol;
        return this;
    }

    public int getPid() {
        return pid;
    }

    public NluRecognParams setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public int getDecoder() {
        return decoder;
    }

    public NluRecognParams setDecoder(int decoder) {
        this.decoder = decoder;
        return this;
    }

    public String getInFilePath() {
        return inFilePath;
    }

    public NluRecognParams setInFilePath(String inFilePath) {
        this.inFilePath = inFilePath;
        return this;
    }

    public String getOutFilePath() {
        return outFilePath;
    }

    public NluRecognParams setOutFilePath(String outFilePath) {
        this.outFilePath = outFilePath;
        return this;
    }

    public int getProp() {
        return prop;
    }

    public NluRecognParams setProp(int prop) {
        this.prop = prop;
        return this;
    }

    public String getVad() {
        return vad;
    }

    public NluRecognParams setVad(String vad) {
        this.vad = vad;
        return this;
    }

    public long getVadTimeout() {
        return vadTimeout;
    }

    public NluRecognParams setVadTimeout(long vadTimeout) {
        this.vadTimeout = vadTimeout;
        return this;
    }

    public String getNlu() {
        return nlu;
    }

    public NluRecognParams setNlu(String nlu) {
        this.nlu = nlu;
        return this;
    }
}
