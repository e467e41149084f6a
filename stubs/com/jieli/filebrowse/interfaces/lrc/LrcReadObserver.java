// Stand-in for the file-browse SDK's LrcReadObserver: reading the lyrics of the playing track.
package com.jieli.filebrowse.interfaces.lrc;

public interface LrcReadObserver {

    void onLrcReadStart();

    /**
     * lrcFilePath: a local UTF-8 file holding the lyrics.
     */
    void onLrcReadStop(String lrcFilePath);

    void onLrcReadFailed(int reason);
}
