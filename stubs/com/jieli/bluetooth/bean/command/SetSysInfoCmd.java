// Stand-in for the speaker SDK's SetSysInfoCmd (id 0x08): sets attributes of one function.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;

public class SetSysInfoCmd extends CommandWithParamAndResponse<SysInfoParam, CommonResponse> {
    public static final int ID = 0x08;

    public SetSysInfoCmd(SysInfoParam param) {
        super(ID, "SetSysInfoCmd", param);
    }
}
