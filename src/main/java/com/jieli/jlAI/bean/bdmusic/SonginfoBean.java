/*
 * Song details as filled by Gson; the field names follow the JSON keys, underscores included.
 */
package com.jieli.jlAI.bean.bdmusic;

/**
 * 百度音乐歌曲信息（gson）
 */
public class SonginfoBean {
    private String song_id;
    private String title;
    private String author;
    private String album_title;
    /**
     * Two picture fields come from separate keys; either may be null when the response leaves it
     * out.
     */
    private String pic_radio;
    private String pic_big;

    public String getSong_id() {
        return song_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getPic_radio() {
        return pic_radio;
    }

    public String getPic_big() {
        return pic_big;
    }
}
