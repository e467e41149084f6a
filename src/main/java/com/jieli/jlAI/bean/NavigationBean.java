/*
 * Parameters for a navigation instruction: op picks navigating to targetLocation or ending
 * navigation.
 */
package com.jieli.jlAI.bean;

/**
 * 导航指令参数
 */
public class NavigationBean {
    /**
     * 1 导航到 targetLocation；0 结束导航
     */
    private int op;
    private String targetLocation;

    /**
     * This class gives no meaning to values other than 1 and 0 and does not check them.
     */
    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public String getTargetLocation() {
        return targetLocation;
    }

    public void setTargetLocation(String targetLocation) {
        this.targetLocation = targetLocation;
    }

    @Override
    public String toString() {
        return "NavigationBean{" +
                "op=" + op +
                ", targetLocation='" + targetLocation + '\'' +
                '}';
    }
}
