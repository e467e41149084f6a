// Stand-in for the file-browse SDK's SDCardBean: one storage (or input) the device offers.
package com.jieli.filebrowse.bean;

import java.io.Serializable;

public class SDCardBean implements Serializable {
    private int index;
    private int type;
    private String name;
    private int devHandler;

    public SDCardBean() {
    }

    public SDCardBean(int index, int type, String name, int devHandler) {
        this.index = index;
        this.type = type;
        this.name = name;
        this.devHandler = devHandler;
    }

    /**
     * 0-3 browsable storages, 4 line-in.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 0 SD card, 1 USB, 3 line-in.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDevHandler() {
        return devHandler;
    }

    public void setDevHandler(int devHandler) {
        this.devHandler = devHandler;
    }

    @Override
    public String toString() {
        return "SDCardBean{index=" + index + ", type=" + type + ", name='" + name + "', devHandler=" + devHandler + "}";
    }
}
