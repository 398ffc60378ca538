/*
 * Saves bitmaps to files.
 */
package com.ixlelio.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap files. */
public class ImageUtils {

    /** Writes the bitmap to the file (parent dirs created); false when it could not be written. */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            // Its result is not checked. If the directory is still missing, FileOutputStream
            // throws FileNotFoundException, an IOException, and save returns false.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100; PNG, being lossless, ignores the quality.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
