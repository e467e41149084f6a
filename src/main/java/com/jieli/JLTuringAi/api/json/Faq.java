/*
 * Read-only holder for the emotion and action strings of a knowledge-base answer. It has no
 * setters.
 */
package com.jieli.JLTuringAi.api.json;

/**
 * 知识库结果（results[0].values）：表情与动作编号
 */
public class Faq {
    private String emotion;
    private String action;

    public String getEmotion() {
        return emotion;
    }

    public String getAction() {
        return action;
    }
}
