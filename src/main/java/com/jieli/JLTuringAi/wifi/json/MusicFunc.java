/*
 * Read-only song data: title, singer, url, a long id and an int operate code. The numeric fields
 * read as 0 unless a value is assigned.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * 播音乐：operate 为操作状态（1000 播放，1200 暂停等）
 */
public class MusicFunc {
    private String title;
    private String singer;
    private String url;
    private long id;
    private int operate;

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getUrl() {
        return url;
    }

    public long getId() {
        return id;
    }

    public int getOperate() {
        return operate;
    }
}
