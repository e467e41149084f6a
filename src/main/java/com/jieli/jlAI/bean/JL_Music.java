/*
 * Describes one playable audio item: its id, display text, stream and cover addresses, length,
 * byte size and whether playback needs authorisation. The class has only plain getters and
 * setters. Both setId overloads store the id as a string, so ids set as a number and as text
 * compare the same way.
 */
package com.jieli.jlAI.bean;

/**
 * 音乐/故事条目
 */
public class JL_Music {
    /**
     * 平台的曲目id，数字id也以字符串保存
     */
    private String id;
    private String title;
    private String artist;
    private String album;
    /**
     * The stream address used for playback, kept apart from coverUrl, which only points at
     * artwork.
     */
    private String url;
    private String coverUrl;
    /**
     * 时长
     */
    private int duration;
    /**
     * 文件大小，字节
     */
    private long size;
    /**
     * 是否需要授权才能播放
     */
    private boolean auth;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Example: setId(42L) stores "42", so getId() returns "42" no matter which overload set it.
     */
    public void setId(long id) {
        this.id = String.valueOf(id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Uses the get prefix instead of is for this boolean; callers must call getAuth.
     */
    public boolean getAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    @Override
    public String toString() {
        // Prints every field, including both addresses, so log lines show full URLs and can be
        // long.
        return "JL_Music{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", album='" + album + '\'' +
                ", url='" + url + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", auth=" + auth +
                '}';
    }
}
