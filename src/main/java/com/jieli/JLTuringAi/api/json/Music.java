/*
 * Read-only song request parameters: name, singer, url, a long id and an int duration. toString
 * lists all five. id and duration are primitive numbers, so they read as 0 unless a value is
 * assigned.
 */
package com.jieli.JLTuringAi.api.json;

/**
 * 歌曲点播参数（intent.parameters）。NluUtil 会把空的 id、duration 改写成数字
 */
public class Music {
    private String name;
    private String singer;
    private String url;
    private long id;
    private int duration;

    public String getName() {
        return name;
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

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "Music{" +
                "name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", url='" + url + '\'' +
                ", id=" + id +
                ", duration=" + duration +
                '}';
    }
}
