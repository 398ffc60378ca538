/*
 * Recursive deletion and directory creation for plain java.io paths.
 */
package unnamed;

import java.io.File;

/**
 * File helpers for the stream's working files.
 */
public class FileHelper {
    /**
     * Deletes a file, or a directory with everything in it. A null, empty or missing path does
     * nothing.
     */
    public static boolean delete(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles() returns null for a plain file or for a missing or unreadable path, which is
        // where the recursion stops.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a directory can only be deleted once it is empty.
                // Their results are ignored, so the value returned only says whether the top path
                // itself was removed.
                delete(child);
            }
        }
        return file.delete();
    }

    public static void ensureDir(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}
