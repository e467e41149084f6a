// Stand-in for the iFlytek SDK's dictation result: its JSON text ({"sn","ls","ws":[{"cw":[{"w"}]}]}).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
