/*
 * Carries the playing track that CallbackManager decodes from the music name attribute: a 4-byte
 * big-endian cluster followed by the UTF-8 name.
 */
package com.vellenia.aimate.bluetooth.bean;

/**
 * The track the device plays: its cluster (as in FileStruct) and its name.
 */
public class MusicNameInfo {
    private int cluster;
    private String name;

    /**
     * Both values are kept as given; the name is empty when the payload holds only the cluster.
     */
    public MusicNameInfo(int cluster, String name) {
        this.cluster = cluster;
        this.name = name;
    }

    public int getCluster() {
        return cluster;
    }

    public void setCluster(int cluster) {
        this.cluster = cluster;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "MusicNameInfo{cluster=" + cluster + ", name='" + name + "'}";
    }
}
