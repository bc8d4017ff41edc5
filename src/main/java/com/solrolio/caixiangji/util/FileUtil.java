/*
 * Holds two file helpers: one returns the app cache directory and creates it if absent, the other
 * reads a whole file and returns it as single-line Base64 text.
 */
package com.solrolio.caixiangji.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 应用的缓存目录，不存在时创建
     */
    public static File getCacheDirectory(Context context) {
        File cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 读取文件内容，转为不换行的Base64文本（用于上传头像）
     */
    public static String fileToString(String path) throws IOException {
        // A missing file throws FileNotFoundException from this constructor, before the try, so
        // there is no stream to close yet.
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole file sits in memory twice, as raw bytes and as Base64 text about four
            // thirds as long.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }
}
