package com.vellenia.aimate.eq;

/**
 * An EQ preset of the mode list. mode -1 is the "add" entry.
 */
public class EqBean {
    private String name;
    private int mode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
