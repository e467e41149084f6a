package com.jieli.JLTuringAi.api.json;

/**
 * 天气服务条目（Weather 的列表元素）
 */
public class WeatherServices {
}
