package com.jieli.JLTuringAi.api.json;

/**
 * 中英互译参数（只作领域类型，译文由 tts 播报）
 */
public class Translation {
}
