/*
 * Read-only holder for a poem's title, author and era, all kept as strings, with no setters.
 */
package com.jieli.JLTuringAi.api.json;

/**
 * 古诗词参数：诗名、作者、朝代
 */
public class Poem {
    private String name;
    private String author;
    private String year;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getYear() {
        return year;
    }
}
