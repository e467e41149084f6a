/*
 * Public-field holder for a command, a folder name and a song index, all kept as strings.
 */
package com.jieli.JLTuringAi.bean;

public class TFCardOperation {
    /**
     * 命令
     */
    public String asr;
    /**
     * 文件夹名称
     */
    public String directoryName;
    /**
     * 歌曲在文件中的索引
     */
    public String songIndex;
}
