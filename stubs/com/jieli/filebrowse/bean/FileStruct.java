// Stand-in for the file-browse SDK's FileStruct: one entry of a device folder.
package com.jieli.filebrowse.bean;

public class FileStruct {
    private String name;
    private boolean file;
    private int cluster;
    private byte devIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    /**
     * Number of the entry on its storage; the device reports the playing track by it.
     */
    public int getCluster() {
        return cluster;
    }

    public void setCluster(int cluster) {
        this.cluster = cluster;
    }

    /**
     * Index of the storage the entry is on (SDCardBean.getIndex()).
     */
    public byte getDevIndex() {
        return devIndex;
    }

    public void setDevIndex(byte devIndex) {
        this.devIndex = devIndex;
    }

    @Override
    public String toString() {
        return "FileStruct{name='" + name + "', file=" + file + ", cluster=" + cluster + ", devIndex=" + devIndex + "}";
    }
}
