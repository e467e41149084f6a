// Stand-in for the speaker SDK's answer to a folder read: one page of entries and whether it is the last.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.CommonResponse;
import com.jieli.filebrowse.bean.FileStruct;

import java.util.List;

public class FileListResponse extends CommonResponse {
    private final List<FileStruct> files;
    private final boolean end;

    public FileListResponse(List<FileStruct> files, boolean end) {
        this.files = files;
        this.end = end;
    }

    public List<FileStruct> getFiles() {
        return files;
    }

    public boolean isEnd() {
        return end;
    }
}
