/*
 * Builds the app's media folder paths as strings. The public download folders are created on
 * demand under the shared Pictures or Movies directory.
 */
package com.ms.jalvivia_sdk;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its media: recordings, snapshots and downloads start in the private record
 * directory; pictures and videos saved for the user go to the public Pictures and Movies folders
 * under saveDirName (the app name, set at start). Every directory path ends with a separator.
 */
public class FileUtils {
    /**
     * Public and mutable: changing it changes every path built afterwards, including folders
     * already created under the old name.
     */
    public static String saveDirName = "freeCamera";

    public static String getRecordPath() {
        // Adds a trailing separator to whatever AppFileUtil returns, keeping the rule that every
        // directory path ends with one.
        return AppFileUtil.getVideoPath(false) + File.separator;
    }

    /** The MediaStore relative path of saved pictures. */
    public static String getAlbumDir() {
        return Environment.DIRECTORY_PICTURES + File.separator + saveDirName + File.separator;
    }

    public static String getImageDownloadDir() {
        return publicDir(Environment.DIRECTORY_PICTURES);
    }

    public static String getVideoDownloadDir() {
        return publicDir(Environment.DIRECTORY_MOVIES);
    }

    private static String publicDir(String type) {
        // mkdirs also creates a missing Pictures or Movies parent. The path is returned either
        // way.
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), saveDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
