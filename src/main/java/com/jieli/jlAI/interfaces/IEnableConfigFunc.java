/*
 * Reads and sets the switch that decides whether navigation may be used.
 */
package com.jieli.jlAI.interfaces;

/**
 * 功能开关接口
 */
public interface IEnableConfigFunc {

    /**
     * 是否允许导航
     */
    boolean isNaviEnable();

    void setNaviEnable(boolean enable);
}
