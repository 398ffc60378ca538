package unnamed;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * A loader that also prepares, exposes track groups, selects tracks and seeks.
 */
public interface TrackedMediaPeriod extends ContinuousLoader {
    @Override
    long getBufferedPositionUs();

    @Override
    boolean continueLoading(long positionUs);

    @Override
    boolean isLoading();

    @Override
    long getNextLoadPositionUs();

    @Override
    void reevaluateBuffer(long positionUs);

    void prepare(Callback2 listener, long positionUs);

    void maybeThrowPrepareError();

    TrackGroupArray getTrackGroups();

    /**
     * The four arrays are indexed in parallel, one slot per renderer.
     */
    long selectTracks(com.google.android.exoplayer2.trackselection.b[] selections, boolean[] mayRetainStreamFlags,
                      TrackStream[] streams, boolean[] streamResetFlags, long positionUs);

    void discardBuffer(long positionUs, boolean toKeyframe);

    long readDiscontinuity();

    long seekToUs(long positionUs);

    long seekToUsWithParams(long positionUs, SeekSettings params);

    interface Callback2 extends ContinuousLoader.Callback<TrackedMediaPeriod> {
        void onPrepared(TrackedMediaPeriod mediaPeriod);
    }
}
