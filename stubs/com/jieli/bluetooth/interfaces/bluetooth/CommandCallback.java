// Stand-in for the speaker SDK's CommandCallback: the answer to a command, or an error.
package com.jieli.bluetooth.interfaces.bluetooth;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public interface CommandCallback<T extends CommandBase> {

    void onCommandResponse(T cmd);

    void onErrCode(BaseError error);
}
