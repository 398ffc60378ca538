/*
 * Returns the absolute path of an "image" folder inside the app's cache directory, creating the
 * folder on first use.
 */
package com.solvatix.freeCamera.utils;

import android.content.Context;

import java.io.File;

/** Where the app caches the album thumbnails it fetched from the camera. */
public class FileUtils {
    public static String getImageCachePath(Context context) {
        File dir = new File(context.getCacheDir(), "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
