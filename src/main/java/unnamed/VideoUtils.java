package unnamed;

import android.util.Size;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.solvatix.freeCamera.videoedit.utils.MoStreamingContext;

/** Picture facts of a video file, read through the video-edit SDK. */
public class VideoUtils {

    /** The shown picture size (rotation applied); null when the file can't be read. */
    public static Size getVideoSize(String filePath) {
        NvsAVFileInfo info = MoStreamingContext.getInstance().getNvsStreamingContext().getAVFileInfo(filePath);
        if (info == null) {
            return null;
        }
        NvsSize size = info.getVideoStreamDimension(0);
        return info.getVideoStreamRotation(0) % 180 != 0
                ? new Size(size.height, size.width) : new Size(size.width, size.height);
    }

    /** 1 for a landscape picture, 0 for a portrait one, -1 when the file can't be read. */
    public static int getVideoRatio(String filePath) {
        Size size = getVideoSize(filePath);
        if (size == null) {
            return -1;
        }
        return size.getWidth() >= size.getHeight() ? 1 : 0;
    }
}
