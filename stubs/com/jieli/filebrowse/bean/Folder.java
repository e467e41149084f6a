// Stand-in for the file-browse SDK's Folder: a device folder and the entries read from it so far.
package com.jieli.filebrowse.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Folder {
    private final Folder parent;
    private final String pathString;
    private final int cluster;
    private final List<FileStruct> children = new ArrayList<>();
    private final Map<Integer, Folder> subFolders = new HashMap<>();
    private boolean loadFinished;

    public Folder(Folder parent, String name, int cluster) {
        this.parent = parent;
        this.pathString = parent == null ? name : parent.getPathString() + "/" + name;
        this.cluster = cluster;
    }

    /**
     * "SD" for a root, "SD/Music" below it.
     */
    public String getPathString() {
        return pathString;
    }

    /**
     * A copy of the entries read so far.
     */
    public List<FileStruct> getChildFileStructs() {
        return new ArrayList<>(children);
    }

    /**
     * Whether every entry has been read; the flag is not used.
     */
    public boolean isLoadFinished(boolean flag) {
        return loadFinished;
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    public void addChildren(List<FileStruct> list) {
        children.addAll(list);
    }

    public int getChildCount() {
        return children.size();
    }

    public Folder getParent() {
        return parent;
    }

    /**
     * The sub folder for a folder entry, kept so a second visit shows what was read before.
     */
    public Folder getSubFolder(FileStruct entry) {
        Folder folder = subFolders.get(entry.getCluster());
        if (folder == null) {
            folder = new Folder(this, entry.getName(), entry.getCluster());
            subFolders.put(entry.getCluster(), folder);
        }
        return folder;
    }

    /**
     * Clusters from the root down to this folder.
     */
    public List<Integer> getPath() {
        List<Integer> path = parent == null ? new ArrayList<Integer>() : parent.getPath();
        path.add(cluster);
        return path;
    }
}
