package com.jieli.JLTuringAi.api.json;

/**
 * 运动控制参数（只作领域类型）
 */
public class RobotMotton {
}
