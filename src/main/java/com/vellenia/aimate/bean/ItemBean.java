package com.vellenia.aimate.bean;

/**
 * One entry of the skills screen. type 0 is a grid item and type 1 a list item (SkillAdapter's
 * view types). value selects a debug action (20 to 36); 0 means none.
 */
public class ItemBean {
    private String title;
    private int resId;
    private int type;
    private String content;
    private String text;
    private int value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }
}
