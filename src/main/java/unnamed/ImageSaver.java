/*
 * Saves bitmaps to disk.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a bitmap to a file in the given format, creating the parent directory. Returns false
 * for a null bitmap or when the file can't be written.
 */
public class ImageSaver {
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        // Missing parent directories are created first. A failure there isn't checked, so it shows
        // up as the FileOutputStream exception and a false result.
        FileHelper.ensureDir(file.getParentFile());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest setting. PNG, being lossless, ignores the value, while
            // JPEG and WEBP use it.
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
