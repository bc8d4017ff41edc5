/*
 * Stores text by key, one file per key, in a json folder under the app cache directory, with each
 * file named by the key's MD5 hex digest. The first call to get creates the one process-wide
 * instance, and every later caller receives it. put and getAsString are synchronized on that
 * instance, so a read never interleaves with a write of the same file. A put replaces any earlier
 * value for the key, and I/O errors are printed, not thrown.
 */
package com.solrolio.caixiangji.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 接口返回的JSON文本缓存，每个key一个文件，存放在缓存目录的json文件夹下
 */
public class LruJsonCache {

    private static LruJsonCache instance;

    private final File cacheDir;

    private LruJsonCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized LruJsonCache get(Context context) {
        if (instance == null) {
            // Only the application context's cache directory is kept, so the singleton holds no
            // reference to the caller's context.
            File dir = new File(context.getApplicationContext().getCacheDir(), "json");
            dir.mkdirs();
            instance = new LruJsonCache(dir);
        }
        return instance;
    }

    /**
     * 保存文本
     */
    public synchronized void put(String key, String value) {
        // The folder is created again before each write because the cache directory can be emptied
        // after the instance was made.
        cacheDir.mkdirs();
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(getFile(key)), StandardCharsets.UTF_8);
            try {
                writer.write(value);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文本，没有缓存时返回null
     */
    public synchronized String getAsString(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            // A missing file returns null, and so does a read error further down, so callers
            // cannot tell the two cases apart.
            return null;
        }
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            try {
                StringBuilder builder = new StringBuilder();
                char[] buffer = new char[4096];
                int len;
                while ((len = reader.read(buffer)) != -1) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File getFile(String key) {
        // Hashing turns any key, including one with slashes or other characters a file name cannot
        // hold, into a 32-character name.
        return new File(cacheDir, Md5Util.getMD5(key));
    }
}
