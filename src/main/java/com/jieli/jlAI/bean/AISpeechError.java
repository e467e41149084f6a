/*
 * Describes an AI speech error as a status, a numeric code, a message and an optional extra
 * description, with plain getters and setters and a one-line toString for logs.
 */
package com.jieli.jlAI.bean;

/**
 * 语音AI错误信息
 */
public class AISpeechError {
    /**
     * 出错时的状态，见 {@link com.jieli.jlAI.util.IStatus}；-1 表示未指定
     */
    private int status;
    private int errorCode;
    private String errorMessage;
    /**
     * 附加描述
     */
    private String descMessage;

    /**
     * Leaves every field at its Java default: ints are 0 and strings are null.
     */
    public AISpeechError() {
    }

    /**
     * descMessage stays null here, so callers that have extra detail must set it with
     * setDescMessage afterwards.
     */
    public AISpeechError(int status, int errorCode, String errorMessage) {
        this.status = status;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getDescMessage() {
        return descMessage;
    }

    public void setDescMessage(String descMessage) {
        this.descMessage = descMessage;
    }

    @Override
    public String toString() {
        // Prints both strings quoted, so a null message appears as 'null' in the log line.
        return "AISpeechError{" +
                "status=" + status +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", descMessage='" + descMessage + '\'' +
                '}';
    }
}
