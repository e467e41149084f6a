/*
 * Builds the default Config for the semantic platform. It sets the synthesis save path to syn.pcm
 * in a folder named after Config's package on external storage, and sets location to a preset city
 * name. extParams is a separate list that the caller sets and reads back.
 */
package com.jieli.ai.deepbrain;

import android.os.Environment;

import com.jieli.ai.deepbrain.internal.json.meta.response.CommonAttribute;
import com.jieli.ai.deepbrain.utils.Constant;
import com.jieli.jlAI.interfaces.Config;

import java.io.File;
import java.util.List;

/**
 * 深度语义理解平台的配置：合成音频保存路径、所在城市和扩展参数
 */
public class DeepbrainConfig extends Config {
    /**
     * 随每次语义请求发送的扩展参数
     */
    private List<CommonAttribute> extParams;

    public static Config cretaConfig() {
        Config config = new DeepbrainConfig();
        config.setParam(Constant.KEY_SYNTHESIZE_SAVE_PATH, Environment.getExternalStorageDirectory() + File.separator + Config.class.getPackage().getName() + File.separator + "syn.pcm");
        config.setParam("location", "珠海");
        return config;
    }

    public List<CommonAttribute> getExtParams() {
        return extParams;
    }

    public void setExtParams(List<CommonAttribute> extParams) {
        this.extParams = extParams;
    }
}
