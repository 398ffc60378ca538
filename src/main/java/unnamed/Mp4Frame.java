/*
 * A mutable carrier filled through setters. The byte array is stored as passed, not copied, so
 * later changes to that array show through the frame.
 */
package unnamed;

/**
 * One frame handed to the Mp4V2 recorder: the encoded bytes, its timestamp in ms and, for video,
 * the picture size.
 */
public class Mp4Frame {
    private byte[] h264;
    private long frameTimeStamp;
    /**
     * Width and height stay 0 unless set, as for a frame given no picture size.
     */
    private int videoWidth;
    private int videoHeight;

    public byte[] getH264() {
        return h264;
    }

    public void setH264(byte[] h264) {
        this.h264 = h264;
    }

    public long getFrameTimeStamp() {
        return frameTimeStamp;
    }

    public void setFrameTimeStamp(long frameTimeStamp) {
        this.frameTimeStamp = frameTimeStamp;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
