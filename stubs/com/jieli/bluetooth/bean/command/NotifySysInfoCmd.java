// Stand-in for the speaker SDK's NotifySysInfoCmd (id 0x09): pushed by the device when attributes change.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.parameter.SysInfoParam;

public class NotifySysInfoCmd extends CommandWithParamAndResponse<SysInfoParam, CommonResponse> {
    public static final int ID = 0x09;

    public NotifySysInfoCmd(SysInfoParam param) {
        super(ID, "NotifySysInfoCmd", param);
    }
}
