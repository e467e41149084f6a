/*
 * Contract for a voice wake-up engine: init, enable or disable wake-up, cancel, and release.
 */
package com.jieli.jlAI.interfaces.wakeup;

import com.jieli.jlAI.interfaces.ParamConfigAction;

/**
 * 语音唤醒接口
 */
public interface WakeupAction extends ParamConfigAction {

    void init();

    void cancel();

    void enableWakeup();

    void disableWakeup();

    void release();
}
