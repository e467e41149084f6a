// Stand-in for the file-browse SDK's FileObserver: folder reads, storage changes and file playing.
package com.jieli.filebrowse.interfaces;

import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;

import java.util.List;

public interface FileObserver {

    /**
     * One page of entries of the current folder.
     */
    void onFileReceiver(List<FileStruct> fileStructs);

    /**
     * A read ended; isEnd: the folder has no more entries.
     */
    void onFileReadStop(boolean isEnd);

    void onFileReadStart();

    void onFileReadFailed(int reason);

    /**
     * The storages of the device changed (empty when disconnected).
     */
    void onSdCardStatusChange(List<SDCardBean> onlineDevices);

    /**
     * Answer to FileBrowseManager.playFile.
     */
    void OnFlayCallback(boolean success);
}
