/*
 * Receives firmware upgrade events: start, progress, finish, user cancellation and errors.
 */
package com.vellenia.aimate.about;

import com.jieli.bluetooth.bean.base.BaseError;

public interface IUpgradeCallback {
    void onStartOTA();

    void onProgress(float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
