package com.jieli.JLTuringAi.wifi.json;

/**
 * 运动控制（只作领域类型）
 */
public class MotionFunc {
}
