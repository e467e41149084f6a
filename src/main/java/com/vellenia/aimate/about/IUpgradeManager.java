/*
 * Controls a firmware upgrade run: configure, start with callback, cancel, release.
 */
package com.vellenia.aimate.about;

public interface IUpgradeManager {

    void configure();

    void startOTA(IUpgradeCallback callback);

    void cancelOTA();

    void release();
}
