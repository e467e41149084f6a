package com.jieli.JLTuringAi.wifi.json;

/**
 * 知识库（只作领域类型，动作与表情在 AIWifiResult 中）
 */
public class FAQFucn {
}
