// Stand-in for the component library's FileUtil: builds (and creates) a folder path under
// external storage.
package com.jieli.component.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    /**
     * 拼接外部存储下的目录(跳过空的部分)并创建，返回结尾不带"/"的路径
     */
    public static String splicingFilePath(String first, String second, String third, String fourth) {
        StringBuilder path = new StringBuilder(Environment.getExternalStorageDirectory().getPath());
        for (String part : new String[]{first, second, third, fourth}) {
            if (TextUtils.isEmpty(part)) continue;
            path.append(File.separator).append(part);
        }
        File dir = new File(path.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path.toString();
    }
}
