/*
 * Maps a song playback response: an error code plus song details and stream details, filled by
 * Gson.
 */
package com.jieli.jlAI.bean.bdmusic;

/**
 * 百度音乐 song.play 的返回结果（gson）
 */
public class BdTrackInfo {
    /**
     * 22000 表示成功
     */
    private int error_code;
    private SonginfoBean songinfo;
    private BitrateBean bitrate;

    /**
     * Callers compare this with 22000 before they read songinfo or bitrate.
     */
    public int getError_code() {
        return error_code;
    }

    public SonginfoBean getSonginfo() {
        return songinfo;
    }

    public BitrateBean getBitrate() {
        return bitrate;
    }
}
