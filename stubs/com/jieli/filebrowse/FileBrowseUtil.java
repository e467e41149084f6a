// Stand-in for the file-browse SDK's FileBrowseUtil: the bytes of a folder read request.
package com.jieli.filebrowse;

import com.jieli.filebrowse.bean.PathData;

import java.nio.ByteBuffer;

public class FileBrowseUtil {

    /**
     * [type, readNum, startIndex(2), devHandler(4), path count, clusters(4 each)], big-endian.
     */
    public static byte[] coverPathDataToCmd(PathData pathData) {
        ByteBuffer buf = ByteBuffer.allocate(9 + 4 * pathData.getPath().size());
        buf.put(pathData.getType()).put(pathData.getReadNum()).putShort(pathData.getStartIndex())
                .putInt(pathData.getDevHandler()).put((byte) pathData.getPath().size());
        for (Integer cluster : pathData.getPath()) {
            buf.putInt(cluster);
        }
        return buf.array();
    }
}
