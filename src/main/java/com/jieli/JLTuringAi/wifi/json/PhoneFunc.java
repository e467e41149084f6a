package com.jieli.JLTuringAi.wifi.json;

/**
 * 打电话（只作领域类型）
 */
public class PhoneFunc {
}
