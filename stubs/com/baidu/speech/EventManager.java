// Stand-in for the Baidu speech SDK's engine handle: commands go in through send, events come back
// through the registered listeners.
package com.baidu.speech;

public interface EventManager {

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    /** name: "asr.start" (params = JSON), "asr.stop", "asr.cancel", "wp.start", "wp.stop". */
    void send(String name, String params, byte[] data, int offset, int length);
}
