// Stand-in for the speaker SDK's StopSpeechCmd (id 5): a voice session ends (sent by either side).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.parameter.StopSpeechParam;

public class StopSpeechCmd extends CommandWithParamAndResponse<StopSpeechParam, CommonResponse> {
    public static final int ID = 5;

    public StopSpeechCmd(StopSpeechParam param) {
        super(ID, "StopSpeechCmd", param);
    }
}
