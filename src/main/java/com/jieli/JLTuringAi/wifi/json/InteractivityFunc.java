package com.jieli.JLTuringAi.wifi.json;

/**
 * 主动交互（只作领域类型）
 */
public class InteractivityFunc {
}
