/*
 * Read-only story data: title, author, url, a long id, an int duration and an operate code. Unlike
 * MusicFunc it also carries a duration, and its numeric fields read as 0 unless a value is
 * assigned.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * 讲故事：operate 与 MusicFunc 相同
 */
public class StoryFunc {
    private String title;
    private String author;
    private String url;
    private long id;
    private int duration;
    private int operate;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    public long getId() {
        return id;
    }

    public int getDuration() {
        return duration;
    }

    public int getOperate() {
        return operate;
    }
}
