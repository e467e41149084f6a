/*
 * Holds an album as a string id, a name and a list of tracks, with two setId overloads that both
 * store the id as text.
 */
package com.jieli.jlAI.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑：名称和曲目列表
 */
public class JL_Album {
    /**
     * 专辑id，数字id也以字符串保存（同 JL_Music）
     */
    private String id;
    private String name;
    /**
     * Null until setMusicList is called, so getMusicList can return null.
     */
    private ArrayList<JL_Music> musicList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Example: setId(1001L) stores "1001", the same value that setId("1001") stores.
     */
    public void setId(long id) {
        this.id = String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change the album.
     */
    public List<JL_Music> getMusicList() {
        return musicList;
    }

    public void setMusicList(ArrayList<JL_Music> musicList) {
        this.musicList = musicList;
    }

    @Override
    public String toString() {
        return "JL_Album{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", musicList=" + musicList +
                '}';
    }
}
