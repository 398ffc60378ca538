/*
 * Declares a media period that is also a SequenceableLoader. It is prepared with a callback and a
 * start position, exposes its track groups, and binds selected tracks to sample streams. It also
 * supports buffer discarding, discontinuity reads and seeking, with positions given in
 * microseconds.
 */
package unnamed;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public interface TrackedMediaPeriod extends SequenceableLoader {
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

    long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags,
                      SampleStream[] streams, boolean[] streamResetFlags, long positionUs);

    void discardBuffer(long positionUs, boolean toKeyframe);

    long readDiscontinuity();

    long seekToUs(long positionUs);

    long seekToUsWithParams(long positionUs, SeekParameters params);

    /**
     * Receives onPrepared with the prepared period, plus the continue-loading callback inherited
     * from SequenceableLoader.
     */
    interface Callback2 extends SequenceableLoader.Callback<TrackedMediaPeriod> {
        void onPrepared(TrackedMediaPeriod mediaPeriod);
    }
}
