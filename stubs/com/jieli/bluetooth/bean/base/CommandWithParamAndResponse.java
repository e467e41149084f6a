// Stand-in for the speaker SDK's CommandWithParamAndResponse: a command carrying a parameter and,
// once answered, a response (null for commands pushed by the device).
package com.jieli.bluetooth.bean.base;

public class CommandWithParamAndResponse<P extends BaseParameter, R extends CommonResponse> extends CommandBase {
    private P param;
    private R response;

    public CommandWithParamAndResponse(int id, String name, P param) {
        super(id, name);
        this.param = param;
    }

    public P getParam() {
        return param;
    }

    public void setParam(P param) {
        this.param = param;
    }

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }
}
