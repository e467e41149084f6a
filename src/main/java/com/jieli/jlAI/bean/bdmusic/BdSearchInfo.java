/*
 * Maps a music search response; Gson fills the song list by field name.
 */
package com.jieli.jlAI.bean.bdmusic;

import java.util.List;

/**
 * 百度音乐 search.catalogSug 的返回结果（gson）
 */
public class BdSearchInfo {
    /**
     * Null when the response has no song key.
     */
    private List<SongBean> song;

    public List<SongBean> getSong() {
        return song;
    }
}
