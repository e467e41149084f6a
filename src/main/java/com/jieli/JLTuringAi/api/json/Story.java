/*
 * Read-only story request parameters that mirror Music, with author in place of singer. id and
 * duration are primitives, so they read as 0 unless a value is assigned. toString lists all five
 * fields.
 */
package com.jieli.JLTuringAi.api.json;

/**
 * 讲故事参数（intent.parameters）。NluUtil 会把空的 id、duration 改写成数字
 */
public class Story {
    private String name;
    private String author;
    private String url;
    private long id;
    private int duration;

    public String getName() {
        return name;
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

    @Override
    public String toString() {
        return "Story{" +
                "name='" + name + '\'' +
                ", author='" + author + '\'' +
                ", url='" + url + '\'' +
                ", id=" + id +
                ", duration=" + duration +
                '}';
    }
}
