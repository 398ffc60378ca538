/*
 * Thin pass-throughs to FileUtils under several names, so deleteFile, delete and removeFile all
 * run the same deletion, plus one cache-file lookup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.ixlelio.common.utils.FileUtils;

import java.io.File;

/** The newer screens' names for {@link FileUtils}, plus the app's cache files. */
public class FileUtil {

    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(path);
    }

    public static boolean delete(String path) {
        return FileUtils.deleteFile(path);
    }

    public static boolean removeFile(String path) {
        return FileUtils.deleteFile(path);
    }

    public static Uri getImageUri(Context context, String path) {
        return FileUtils.getImageUri(context, path);
    }

    public static Uri getVideoUri(Context context, String path) {
        return FileUtils.getVideoContentUri(context, path);
    }

    public static boolean deleteUri(Activity activity, Uri uri) {
        return FileUtils.deleteImage(activity, uri);
    }

    /** A file of the given name in the app's cache directory. */
    public static File getCacheFile(String name, Context context) {
        // Prefers the external cache. getExternalCacheDir() returns null when shared storage isn't
        // available, and the internal cache directory is used instead. The File is only named
        // here, not created on disk.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, name);
    }
}
