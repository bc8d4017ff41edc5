/*
 * Deletes the plain files directly inside one directory and keeps its subdirectories and their
 * contents.
 */
package com.solrolio.caixiangji.util;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanUtil {

    /**
     * 删除目录下的文件（只删文件，子目录保留）
     */
    public static void cleanCustomCache(String dirPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        // listFiles gives null when the path does not exist or is not a directory, so nothing is
        // deleted then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
