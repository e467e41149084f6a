/*
 * Pairs the raw JSON text of a semantic result with the object parsed from it, typed by the
 * caller.
 */
package com.jieli.jlAI.bean;

/**
 * 语义结果：原始数据和解析后的对象
 */
public class NluResult<T> {
    /**
     * The two fields are set separately, and nothing checks that parseResult matches this text.
     */
    private String originalJson;
    private T parseResult;

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public T getParseResult() {
        return parseResult;
    }

    public void setParseResult(T parseResult) {
        this.parseResult = parseResult;
    }

    @Override
    public String toString() {
        return "NluResult{" +
                "originalJson='" + originalJson + '\'' +
                ", parseResult=" + parseResult +
                '}';
    }
}
