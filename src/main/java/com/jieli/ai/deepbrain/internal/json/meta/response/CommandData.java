/*
 * Serializable value object carrying one command from a service response: the recognized input
 * text, function and command codes and names, the command source and attributes, an ask flag,
 * synthesized speech as text and raw bytes, data and link types, and lists of TextResource and
 * LinkResource entries. ServiceResponse holds one of these. It can be built in one call with the
 * full constructor, or built empty and then filled through setters. No method checks or derives
 * any value, so every field is exactly what was last stored.
 */
package com.jieli.ai.deepbrain.internal.json.meta.response;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 指令对象。
 */
public class CommandData implements Serializable {

    /**
     * Fixed serialization id: objects serialized earlier can only be read back while this value
     * stays the same, so changing it breaks reading stored or transmitted instances.
     */
    private static final long serialVersionUID = 7799320190772658436L;
    private String inputText;
    private String functionCode;
    private String functionName;
    private String commandCode;
    private String commandName;
    private String commandSource;
    private List<CommonAttribute> commandAttrs;
    /**
     * Plain boolean, so it is false on an object made with the no-argument constructor until
     * setAsk is called.
     */
    private boolean ask;
    private String ttsText;
    /**
     * Holds raw audio bytes; the constructor, setter and getter all share the same array object
     * and never copy it.
     */
    private byte[] ttsAudio;
    private String dataType;
    private String linkType;
    private List<TextResource> textResources;
    private List<LinkResource> linkResources;

    public void setAsk(boolean ask) {
        this.ask = ask;
    }

    /**
     * Leaves every reference field null and ask false.
     */
    public CommandData(){}

    /**
     * Stores each argument as given, keeping the caller's lists and byte array rather than copies,
     * so later changes to them show through here. Six String parameters in a row come before
     * commandAttrs, so swapping two of them still compiles; keep the argument order matching the
     * field order.
     */
    public CommandData(String inputText, String functionCode, String functionName, String commandCode, String commandName, String commandSource, List<CommonAttribute> commandAttrs, boolean ask, String ttsText, byte[] ttsAudio, String dataType, String linkType, List<TextResource> textResources, List<LinkResource> linkResources) {
        this.inputText = inputText;
        this.functionCode = functionCode;
        this.functionName = functionName;
        this.commandCode = commandCode;
        this.commandName = commandName;
        this.commandSource = commandSource;
        this.commandAttrs = commandAttrs;
        this.ask = ask;
        this.ttsText = ttsText;
        this.ttsAudio = ttsAudio;
        this.dataType = dataType;
        this.linkType = linkType;
        this.textResources = textResources;
        this.linkResources = linkResources;
    }

    /**
     * 识别出来的文字
     */
    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    /**
     * @return 指令码
     */
    public String getCommandCode() {
        return commandCode;
    }

    public void setCommandCode(String commandCode) {
        this.commandCode = commandCode;
    }

    /**
     * @return 指令名
     */
    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    /**
     * @return 功能码
     */
    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    /**
     * 功能名
     */
    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /**
     * 指令的来源
     */
    public String getCommandSource() {
        return commandSource;
    }

    public void setCommandSource(String commandSource) {
        this.commandSource = commandSource;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public List<CommonAttribute> getCommandAttrs() {
        return commandAttrs;
    }

    public void setCommandAttrs(List<CommonAttribute> commandAttrs) {
        this.commandAttrs = commandAttrs;
    }

    public boolean isAsk() {
        return ask;
    }

    /**
     * 合成的语音的原文。
     * @see #getTextResources()
     */
    public String getTtsText() {
        return ttsText;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }

    /**
     * 语音原始数据。
     */
    public byte[] getTtsAudio() {
        // Returns the stored array itself, so writing into it changes this object's audio.
        return ttsAudio;
    }

    public void setTtsAudio(byte[] ttsAudio) {
        this.ttsAudio = ttsAudio;
    }

    /**
     * 连结方式。
     */
    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    /**
     * 语音和文字组合数据。
     */
    public List<TextResource> getTextResources() {
        // Returns the stored list itself, which is null when nothing was set.
        return textResources;
    }

    public void setTextResources(List<TextResource> textResources) {
        this.textResources = textResources;
    }

    /**
     * 语连结数据。
     */
    public List<LinkResource> getLinkResources() {
        return linkResources;
    }

    public void setLinkResources(List<LinkResource> linkResources) {
        this.linkResources = linkResources;
    }

    @Override
    public String toString() {
        // Prints every field, passing the audio through Arrays.toString so each byte appears as a
        // decimal number: bytes 1, 2, 3 print as [1, 2, 3] and a null array prints as null, so the
        // text grows with the audio length.
        return "CommandData{" +
                "inputText='" + inputText + '\'' +
                ", functionCode='" + functionCode + '\'' +
                ", functionName='" + functionName + '\'' +
                ", commandCode='" + commandCode + '\'' +
                ", commandName='" + commandName + '\'' +
                ", commandSource='" + commandSource + '\'' +
                ", commandAttrs=" + commandAttrs +
                ", ask=" + ask +
                ", ttsText='" + ttsText + '\'' +
                ", ttsAudio=" + Arrays.toString(ttsAudio) +
                ", dataType='" + dataType + '\'' +
                ", linkType='" + linkType + '\'' +
                ", textResources=" + textResources +
                ", linkResources=" + linkResources +
                '}';
    }
}
