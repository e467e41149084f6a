package com.jieli.jl_ai_oldtree.baidu.bean;

/**
 * 唤醒结果，随 IWakeupListener 的成功和错误回调传递
 */
public class WakeUpResult {
}
