/*
 * Reports free space on the phone's external storage directory, in bytes, through StatFs.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

/** Space left on the phone's storage. */
public class StorageUtil {
    /** Bytes free on external storage. */
    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // getAvailableBytes counts only the bytes available to apps, not the reserved blocks that
        // the total free count includes.
        return stat.getAvailableBytes();
    }
}
