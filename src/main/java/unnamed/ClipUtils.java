/*
 * Validation only: it reads each file's ratio and duration and changes nothing.
 */
package unnamed;

import java.io.File;
import java.util.List;

/** The editor's check of the clips it is given. */
public class ClipUtils {
    /**
     * Accepts a list whose clips are all readable videos of the given ratio (1 landscape, 0
     * portrait) and at least VideoConfig.MIN_DURATION long.
     */
    public static boolean checkClips(List<ClipInfo> clips, int ratio) {
        // A null or empty list, or a negative ratio, is rejected before any file is read.
        if (clips == null || clips.isEmpty() || ratio < 0) {
            return false;
        }
        for (ClipInfo clip : clips) {
            String path = clip.getFilePath();
            // The first clip that fails ends the check, so the files after it are never probed.
            if (path == null || !new File(path).isFile()) {
                return false;
            }
            if (VideoUtils.getVideoRatio(path) != ratio || MediaProbe.getVideoDuration(path) < VideoConfig.MIN_DURATION) {
                return false;
            }
        }
        return true;
    }
}
