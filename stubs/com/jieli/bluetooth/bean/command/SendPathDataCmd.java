// Stand-in for the speaker SDK's SendPathDataCmd (id 0x0C): reads one page of a folder on a device storage.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.parameter.PathDataParam;
import com.jieli.bluetooth.bean.response.FileListResponse;

public class SendPathDataCmd extends CommandWithParamAndResponse<PathDataParam, FileListResponse> {
    public static final int ID = 0x0C;

    public SendPathDataCmd(PathDataParam param) {
        super(ID, "SendPathDataCmd", param);
    }
}
