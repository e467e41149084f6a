/*
 * Holds a dance reply: the song, the signer and a text. Gson fills the text from the JSON key
 * "text_spare"; the other fields map by their own names.
 */
package com.jieli.JLTuringAi.api.json;

import com.google.gson.annotations.SerializedName;

public class Dance {
    private String song;
    private String signer;
    /**
     * Without this annotation, Gson would look for a key named "text" and leave the field null.
     */
    @SerializedName("text_spare")
    private String text;

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSigner() {
        return signer;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "Dance{" +
                "song='" + song + '\'' +
                ", signer='" + signer + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
