// Stand-in for the speaker SDK's GetSysInfoCmd (id 0x07): asks for the attributes of one function.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.GetSysInfoParam;
import com.jieli.bluetooth.bean.response.SysInfoResponse;

public class GetSysInfoCmd extends CommandWithParamAndResponse<GetSysInfoParam, SysInfoResponse> {
    public static final int ID = 0x07;

    public GetSysInfoCmd(GetSysInfoParam param) {
        super(ID, "GetSysInfoCmd", param);
    }
}
