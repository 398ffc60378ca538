/*
 * Asks the shared streaming context of MoStreamingContext for a file's info and returns its
 * duration, falling back to 0 when no info comes back.
 */
package unnamed;

import com.meicam.sdk.NvsAVFileInfo;
import com.solvatix.freeCamera.videoedit.utils.MoStreamingContext;

/** Reads facts of a media file on the phone. */
public class MediaProbe {
    /** The video's length in µs; 0 for a file that is no readable video. */
    public static long getVideoDuration(String path) {
        NvsAVFileInfo info = MoStreamingContext.getInstance().getNvsStreamingContext().getAVFileInfo(path);
        return info == null ? 0 : info.getDuration();
    }
}
