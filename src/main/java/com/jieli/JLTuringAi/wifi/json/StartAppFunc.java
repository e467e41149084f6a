package com.jieli.JLTuringAi.wifi.json;

/**
 * 打开应用（只作领域类型）
 */
public class StartAppFunc {
}
