package com.jieli.JLTuringAi;

/**
 * 指令码，ApiCode 与 AIWifiCode 共用，作为处理器表的键
 */
public interface Code {
    int getCode();

    String getDesc();
}
