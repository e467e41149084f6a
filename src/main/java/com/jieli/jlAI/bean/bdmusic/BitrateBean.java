/*
 * Stream details of a song as filled by Gson: the file address, its byte size and its length.
 */
package com.jieli.jlAI.bean.bdmusic;

/**
 * 百度音乐播放地址信息（gson）
 */
public class BitrateBean {
    /**
     * Field names match the JSON keys, so renaming one breaks Gson mapping.
     */
    private String file_link;
    private long file_size;
    /**
     * 时长
     */
    private int file_duration;

    public String getFile_link() {
        return file_link;
    }

    public long getFile_size() {
        return file_size;
    }

    public int getFile_duration() {
        return file_duration;
    }
}
