package com.jieli.ai.deepbrain.mpush.android;

/**
 * MPush消息。
 */
public interface MPushMessage {
	// MPush 内容
    String getContent();
    // MPush 消息id
    String getMsgId();
    /**
     * Boxed type, so implementations may return null.
     */
    Byte getFlags();
    // MPush 显示标题
    String getTitle();
    // MPush 顶部滚动通知栏内容
    String getTicker();
    // MPush 大图标地址
    String getLargeIcon();
    /**
     * Boxed like getNid, so null is possible.
     */
    Integer getNumber();
    Integer getNid();
}
