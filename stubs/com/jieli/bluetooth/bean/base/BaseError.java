// Stand-in for the speaker SDK's BaseError: an error with a code, a sub code and a message.
package com.jieli.bluetooth.bean.base;

public class BaseError {
    private int code;
    private int subCode;
    private String message;

    public BaseError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", subCode=" + subCode + ", message='" + message + "'}";
    }
}
