/*
 * One search hit as filled by Gson; only its song id is read.
 */
package com.jieli.jlAI.bean.bdmusic;

/**
 * 百度音乐搜索结果中的一首歌（gson）
 */
public class SongBean {
    private String songid;

    public String getSongid() {
        return songid;
    }
}
