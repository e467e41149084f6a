/*
 * Lets an engine take a Config of parameters and return the one in use.
 */
package com.jieli.jlAI.interfaces;

/**
 * 参数配置接口
 */
public interface ParamConfigAction {

    void setParams(Config config);

    Config getParams();
}
