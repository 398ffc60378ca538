/*
 * Checks that shared external storage is mounted and reports its free bytes, using the same StatFs
 * reading as StorageUtil.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

/**
 * The phone's shared storage, where update downloads go: whether it is mounted and its free bytes.
 */
public class StorageUtils {
    public static boolean isStorageAvailable() {
        // Only the fully mounted state counts; read-only mounted, removed and other states all
        // give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableBytes() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
