/*
 * Wraps a numeric instruction code with an optional parameter object; the default code of -1 means
 * no instruction matched.
 */
package com.jieli.jlAI.bean;

/**
 * 指令：code 为指令码，object 为指令参数
 */
public class Instruction {
    /**
     * -1 表示没有匹配的指令
     */
    private int code = -1;
    private Object object;

    /**
     * Keeps code at -1 and object null, so an unfilled Instruction reads as no match.
     */
    public Instruction() {
    }

    public Instruction(int code) {
        this.code = code;
    }

    /**
     * object is untyped, so the receiver casts it according to code.
     */
    public Instruction(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "Instruction{" +
                "code=" + code +
                ", object=" + object +
                '}';
    }
}
