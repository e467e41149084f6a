package com.jieli.jlAI.interfaces;

import java.util.HashMap;
import java.util.Map;

/**
 * 引擎配置参数。getParams returns the live map, so changes made through it are kept.
 */
public class Config {

    private final Map<String, Object> params = new HashMap<>();

    public Config() {
    }

    /**
     * A null value is stored as null; the actions skip or clear such keys.
     */
    public void setParam(String key, Object value) {
        params.put(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
