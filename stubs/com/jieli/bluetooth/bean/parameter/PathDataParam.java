// Stand-in for the speaker SDK's parameter of SendPathDataCmd: a folder read request.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.filebrowse.FileBrowseUtil;
import com.jieli.filebrowse.bean.PathData;

public class PathDataParam extends BaseParameter {
    private final PathData pathData;

    public PathDataParam(PathData pathData) {
        this.pathData = pathData;
    }

    public PathData getPathData() {
        return pathData;
    }

    @Override
    public byte[] getParamData() {
        return FileBrowseUtil.coverPathDataToCmd(pathData);
    }
}
