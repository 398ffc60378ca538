/*
 * Saves a bitmap as a full-quality JPEG and reports success as a boolean instead of throwing.
 */
package com.solvatix.freeCamera.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: save a bitmap to a file.
 */
public class BitmapUtils {

    /** Writes the bitmap as JPEG to the given path, creating its directory. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Null input returns false before touching the disk.
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The stream closes on every path; a file that can't be opened or written lands in the
        // catch and gives false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
