// Stand-in for the file-browse SDK's PathData: a request to read entries of a folder.
package com.jieli.filebrowse.bean;

import java.util.ArrayList;
import java.util.List;

public class PathData {
    private byte readNum;
    private int devHandler;
    private short startIndex = 1;
    private byte type;
    private List<Integer> path = new ArrayList<>();

    public byte getReadNum() {
        return readNum;
    }

    public void setReadNum(byte readNum) {
        this.readNum = readNum;
    }

    public int getDevHandler() {
        return devHandler;
    }

    public void setDevHandler(int devHandler) {
        this.devHandler = devHandler;
    }

    /**
     * 1-based index of the first entry to read.
     */
    public short getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(short startIndex) {
        this.startIndex = startIndex;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Clusters of the folders from the root (cluster 0) down to the folder to read.
     */
    public List<Integer> getPath() {
        return path;
    }

    public void setPath(List<Integer> path) {
        this.path = path == null ? new ArrayList<Integer>() : path;
    }
}
