/*
 * An immutable pair of flags: needStopStream asks for the stream to stop while home is hidden, and
 * needStartVideo for video to start again. Each is readable as a field or through its getter.
 */
package unnamed;

/**
 * Posted by a screen opened over home to say whether home stops the stream when hidden, and restarts it later.
 */
public class NeedStopStreamEvent {
    public final boolean needStopStream;
    public final boolean needStartVideo;

    public NeedStopStreamEvent(boolean needStopStream, boolean needStartVideo) {
        this.needStopStream = needStopStream;
        this.needStartVideo = needStartVideo;
    }

    public boolean isNeedStopStream() {
        return needStopStream;
    }

    public boolean isNeedStartVideo() {
        return needStartVideo;
    }
}
