/*
 * Immutable event carrying the H264Frame of the last decoded live frame.
 */
package unnamed;

import com.jalvivia.sdk.frame.H264Frame;

/**
 * Posted at most once a second with the info of the last decoded live frame.
 */
public class VideoFrameEvent {
    public final H264Frame frame;

    public VideoFrameEvent(H264Frame frame) {
        this.frame = frame;
    }

    public H264Frame getFrame() {
        return frame;
    }
}
