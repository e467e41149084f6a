// Stand-in for the Baidu TTS SDK's engine mode (only online mode is used).
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
