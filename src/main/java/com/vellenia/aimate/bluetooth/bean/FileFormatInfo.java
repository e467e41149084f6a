/*
 * Wraps the format text that CallbackManager decodes as UTF-8 from the whole file-format attribute
 * payload.
 */
package com.vellenia.aimate.bluetooth.bean;

/**
 * Audio formats the device plays, e.g. "MP3,WMA,WAV".
 */
public class FileFormatInfo {
    private String format;

    /**
     * No parsing; the text is kept as given, and it may be empty.
     */
    public FileFormatInfo(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String toString() {
        return "FileFormatInfo{format='" + format + "'}";
    }
}
