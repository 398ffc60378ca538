package unnamed;

import com.jalvivia.sdk.frame.VideoFrame;

/**
 * Posted in playback mode for each frame the decoder used.
 */
public class VideoUsedEvent {
    public final VideoFrame videoFrame;

    public VideoUsedEvent(VideoFrame videoFrame) {
        this.videoFrame = videoFrame;
    }

    public VideoFrame getVideoFrame() {
        return videoFrame;
    }
}
