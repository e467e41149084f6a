// Stand-in for the component library's StreamUtil: opens a file as an InputStream.
package com.jieli.component.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StreamUtil {

    /**
     * 打开文件；文件不存在或无法读取时返回空的流(不返回null)
     */
    public static InputStream getFileInputStream(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.isFile()) {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return new ByteArrayInputStream(new byte[0]);
    }
}
