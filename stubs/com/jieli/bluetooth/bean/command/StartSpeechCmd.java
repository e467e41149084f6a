// Stand-in for the speaker SDK's StartSpeechCmd (id 4): a voice session starts (sent by either side).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandWithParamAndResponse;
import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.bluetooth.bean.parameter.StartSpeechParam;

public class StartSpeechCmd extends CommandWithParamAndResponse<StartSpeechParam, CommonResponse> {
    public static final int ID = 4;

    public StartSpeechCmd(StartSpeechParam param) {
        super(ID, "StartSpeechCmd", param);
    }
}
