/*
 * Starts the Meicam video SDK, builds a one-clip timeline from a video file, and puts a chosen
 * filter on that timeline's clips. createTimeline and applyFilter both go through the SDK's shared
 * context, so initStreamingContext must have run first. A timeline that is null, or has no video
 * track, is returned from or ignored rather than failing.
 */
package unnamed;

import android.content.Context;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

/**
 * Video-edit SDK entry points used by the splash, preview and edit screens.
 */
public class FilterApplier {

    /**
     * Creates the shared streaming context of the video SDK; NvsStreamingContext.getInstance()
     * returns it afterwards. No licence file is passed.
     */
    public static NvsStreamingContext initStreamingContext(Context context) {
        return NvsStreamingContext.init(context, null, 0);
    }

    /**
     * A timeline of the file's picture size (25 fps) holding the whole file on its video track and
     * an empty audio track for music; null when the SDK isn't started or the file can't be read.
     */
    public static NvsTimeline createTimeline(String filePath) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        // A context that isn't started and a file that can't be read both give null info, so one
        // check covers both.
        NvsAVFileInfo info = context == null ? null : context.getAVFileInfo(filePath);
        if (info == null) {
            return null;
        }
        NvsSize size = info.getVideoStreamDimension(0);
        NvsVideoResolution resolution = new NvsVideoResolution();
        // A rotation of 90 or 270 swaps the stored width and height. Example: a 1920x1080 stream
        // with rotation 90 gives a 1080x1920 timeline.
        boolean turned = info.getVideoStreamRotation(0) % 180 != 0;
        // The SDK wants even sizes.
        resolution.imageWidth = ((turned ? size.height : size.width) / 2) * 2;
        // Halving and then doubling in integer arithmetic rounds an odd size down: 1081 becomes
        // 1080.
        resolution.imageHeight = ((turned ? size.width : size.height) / 2) * 2;
        // 25/1 fixes the timeline at 25 frames per second, whatever the file's own frame rate.
        NvsTimeline timeline = context.createTimeline(resolution, new NvsRational(25, 1));
        timeline.appendVideoTrack().appendClip(filePath);
        timeline.appendAudioTrack();
        return timeline;
    }

    /** Puts the chosen filter (none when its id is null) on every clip, at its intensity. */
    public static void applyFilter(NvsTimeline timeline, FilterInfo filterInfo) {
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(0);
        // A null filterInfo changes nothing. One whose filterId is null still reaches the loop and
        // clears every clip's effects.
        if (track == null || filterInfo == null) {
            return;
        }
        for (int i = 0; i < track.getClipCount(); i++) {
            NvsVideoClip clip = track.getClipByIndex(i);
            // Every effect is removed first, so calling this again replaces the filter rather than
            // stacking a second one.
            clip.removeAllFx();
            if (filterInfo.getFilterId() != null) {
                NvsVideoFx fx = clip.appendBuiltinFx(filterInfo.getFilterId());
                fx.setFilterIntensity(filterInfo.getIntensity());
            }
        }
    }
}
