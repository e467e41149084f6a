/*
 * Holds one speech or chat record that LitePal can store as a table row and that a multi-layout
 * list adapter can show. getItemType hands back the stored type, so that value picks the row
 * layout. The music list itself is not a column; setMusicList turns it into a JSON string in
 * musicString, and that string is what gets stored.
 */
package com.vellenia.aimate.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jieli.audio.media_player.Music;

import java.lang.reflect.Type;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class SpeechRecord extends LitePalSupport implements MultiItemEntity {
    public static final int LAYOUT_ONE = 0;
    public static final int LAYOUT_TWO = 1;
    public static final int LAYOUT_THREE = 2;
    /**
     * The id column is declared unique, with a default of 1.
     */
    @Column(unique = true, defaultValue = "1")
    private long id;
    private String text;
    private long time;
    private int type;
    private int avatar;
    private String userName;
    private boolean isShowLogo=false;

    public void setMusicString(String musicString) {
        this.musicString = musicString;
    }

    private String musicString;

    public String getMusicString() {
        return musicString;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setSelectMusicIndex(int selectMusicIndex) {
        this.selectMusicIndex = selectMusicIndex;
    }

    public int getSelectMusicIndex() {
        return selectMusicIndex;
    }

    private int selectMusicIndex;

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isExpand() {
        return expand;
    }

    private boolean expand;


    /**
     * LitePal skips this field, so the list is kept in the database only through musicString.
     */
    @Column(ignore = true)
    private List<Music> musicList;

    /**
     * setMusicString does not rebuild this list, so the two can differ until setMusicList runs
     * again.
     */
    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<Music> type, so Gson writes each
        // element as a Music.
        Type listType = new TypeToken<List<Music>>() {
        }.getType();
        musicString = gson.toJson(musicList, listType);
    }

    /**
     * Returns the field as it was last set, without reading musicString.
     */
    public List<Music> getMusicList() {
        return musicList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The adapter calls this to choose a layout, so setType also controls how the record is drawn.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public boolean isShowLogo() {
        return isShowLogo;
    }
    public void setShowLogo(boolean showLogo) {
        isShowLogo = showLogo;
    }
}
