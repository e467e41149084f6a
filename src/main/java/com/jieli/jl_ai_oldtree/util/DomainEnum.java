package com.jieli.jl_ai_oldtree.util;

/**
 * 语义领域。SpeechAiFactory matches a handler by comparing getValue() with DomainResult's domain.
 */
public enum DomainEnum {
    /**
     * 未区分领域：交给默认处理者
     */
    UNKNOWN("unknown");

    private final String value;

    DomainEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
