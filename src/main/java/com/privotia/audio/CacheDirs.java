/*
 * Returns the path of a cache folder, under the app's external files directory when external
 * storage is mounted and under internal files otherwise, creating it when absent; a null context
 * gives an empty string.
 */
package com.privotia.audio;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheDirs {
    public static String getCachePath(Context context) {
        if (context == null) {
            return "";
        }
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {       //判断有没有外置存储卡，有就放到外置存储的应用目录下
            path = context.getExternalFilesDir("/cache").getAbsolutePath();
        } else {
            path = context.getFilesDir() + File.separator + "/cache";
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
