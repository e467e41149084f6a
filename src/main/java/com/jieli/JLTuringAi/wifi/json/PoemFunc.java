/*
 * Read-only poem title and author, both strings, with no setters.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * 古诗词：标题与作者
 */
public class PoemFunc {
    private String title;
    private String author;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
