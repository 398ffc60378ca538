/*
 * Tells whether an exported video is landscape, accepting either a plain path or a file: URI.
 */
package unnamed;

import android.net.Uri;

/** Facts of an exported video file. */
public class VideoFileUtils {
    /** 1 for a landscape video, 0 otherwise; the path may be a file:// URI. */
    public static int getOrientation(String path) {
        if (path != null && path.startsWith("file:")) {
            path = Uri.parse(path).getPath();
        }
        // Returns 1 only when VideoUtils reports ratio 1; every other ratio gives 0.
        return VideoUtils.getVideoRatio(path) == 1 ? 1 : 0;
    }
}
