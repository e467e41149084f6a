/*
 * Builds the default parameter set for the iFlytek engine: text-to-speech voice, speed, pitch,
 * volume and output settings, then recognition encoding, sample rate, language and silence
 * detection. Each call returns a fresh Config.
 */
package com.jieli.jlAI.impl.ifly;

import android.os.Environment;

import com.jieli.jlAI.interfaces.Config;

import java.io.File;

public class IFlyConfig extends Config {

    public static Config createDefaultConfig() {
        Config config = new IFlyConfig();
        config.setParam("engine_type", "cloud");
        config.setParam("voice_name", "vixy");
        config.setParam("speed", "70");      //语速
        config.setParam("pitch", "50");      //音调
        config.setParam("volume", "100");    //音量
        config.setParam("stream_type", "3");// 音频流类型
        config.setParam("request_audio_focus", "true");// 合成时是否请求音频焦点
        config.setParam("audio_format", "pcm");//音频输出格式

        // Output files go under external storage, in a folder named after the Config class's
        // package, so this path follows that package name.
        config.setParam("tts_audio_path", Environment.getExternalStorageDirectory() + File.separator + Config.class.getPackage().getName() + "/msc/tts.pcm");//音频保存路径

        //---------------------------Asr配置项开始---------------------------------
        config.setParam("engine_type", "cloud");//引擎类型
        config.setParam("text_encoding", "utf-8");//文本编码格式
        config.setParam("sample_rate", "16000");//设置听写采样率
        config.setParam("language", "mandarin"); //设置语言
        //vad_eos需满足vad_eos>=0 && vad_eos<100000，否则不会被设置
        config.setParam("vad_eos", "1000");// 后端点静音检测时间，单位：ms
        // IflyAsrActionImpl.setParams forwards vad_bos only when it is between 1000 and 99999, so
        // 4000 passes.
        config.setParam("vad_bos", "4000");//前端点静音检测时间，单位：ms
        config.setParam("vad_enable", "true");// 是否开启VAD
        config.setParam("synthesize_save_path", Environment.getExternalStorageDirectory() + File.separator + Config.class.getPackage().getName() + File.separator + "syn.pcm");//音频文件保存路径
        //---------------------------Asr配置项结束---------------------------------

        return config;
    }
}
