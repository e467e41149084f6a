// Stand-in for the speaker SDK's FunctionCmd (id 0x0A): one operation of a function (play, tune, switch mode...).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.parameter.FunctionParam;

public class FunctionCmd extends CommandWithParamAndResponse<FunctionParam, CommonResponse> {
    public static final int ID = 0x0A;

    public FunctionCmd(FunctionParam param) {
        super(ID, "FunctionCmd", param);
    }
}
