package com.jieli.JLTuringAi.api.json;

/**
 * 天气详情条目（Weather 的列表元素）
 */
public class WeatherDetails {
}
