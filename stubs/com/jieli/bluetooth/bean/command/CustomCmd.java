// Stand-in for the speaker SDK's CustomCmd (id 0xFF): vendor bytes, in both directions.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.parameter.CustomParam;

public class CustomCmd extends CommandWithParamAndResponse<CustomParam, CommonResponse> {
    public static final int ID = 0xFF;

    public CustomCmd(CustomParam param) {
        super(ID, "CustomCmd", param);
    }
}
