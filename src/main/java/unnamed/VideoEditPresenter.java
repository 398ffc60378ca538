/*
 * Presenter that edits the editor's Meishe timeline and keeps EditManager in step: the trim points
 * of the clip list, the filter, and a single music entry. trimVideo refuses cuts shorter than one
 * second and restores the last kept trim. exportVideo sets a compile callback and then starts
 * compiling, and the view learns the outcome through onExportFinished. Results reach the view only
 * while mView is set.
 */
package unnamed;

import android.content.Context;
import android.util.Size;

import com.ixlelio.common.base.BasePresenter;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.solvatix.freeCamera.R;

/** The video editor's work on the timeline: trim, filter, background music, export. */
public class VideoEditPresenter extends BasePresenter<VideoEditView> {

    public static VideoEditPresenter newInstance() {
        return new VideoEditPresenter();
    }

    /** Preview at full scale. */
    public NvsRational getProxyScale() {
        // A 1:1 proxy scale means the preview is not downscaled.
        return new NvsRational(1, 1);
    }

    /**
     * Trims the clip at clipPosition to [trimIn, trimOut] (µs of its file; -1 keeps that point as
     * the editor last kept it). A result shorter than VideoConfig.MIN_DURATION is refused
     * with a toast.
     */
    public boolean trimVideo(NvsTimeline timeline, long trimIn, long trimOut, int clipPosition) {
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        NvsVideoClip clip = track == null ? null : track.getClipByIndex(clipPosition);
        // Gives up when the track or clip is missing, or when EditManager has no ClipInfo at that
        // index, so the timeline and the list never go out of step.
        if (clip == null || clipPosition >= EditManager.getInstance().getClipList().size()) {
            return false;
        }
        ClipInfo clipInfo = EditManager.getInstance().getClipList().get(clipPosition);
        // Any negative value, not only -1, falls back to the stored trim point.
        long in = trimIn >= 0 ? trimIn : clipInfo.getTrimIn();
        long out = trimOut >= 0 ? trimOut : clipInfo.getTrimOut();
        // Example: in=2000000 and out=2500000 span 500000 µs, below the 1000000 minimum, so the
        // trim is refused.
        boolean accepted = out - in >= VideoConfig.MIN_DURATION;
        if (!accepted) {
            // Refused: the timeline goes back to the trim the editor last kept.
            if (mView instanceof Context) {
                ToastUtil.show((Context) mView, ((Context) mView).getString(R.string.video_edit_too_short));
            }
            in = clipInfo.getTrimIn();
            out = clipInfo.getTrimOut();
        }
        // The in point is reset to 0 before the out point is set, so the new out point is not held
        // against the old in point; the in point is then set against the new out point.
        clip.changeTrimInPoint(0, true);
        clip.changeTrimOutPoint(out, true);
        clip.changeTrimInPoint(in, true);
        // The values the clip actually took are read back, so ClipInfo matches the timeline even
        // if the SDK adjusted them.
        clipInfo.setTrimIn(clip.getTrimIn());
        clipInfo.setTrimOut(clip.getTrimOut());
        // False means the trim was refused, even though the clip was re-applied with the previous
        // points.
        return accepted;
    }

    public void applyFilter(NvsTimeline timeline, FilterInfo filterInfo) {
        // EditManager is updated before the filter is applied, so the editor's state records the
        // filter even if applying it fails.
        EditManager.getInstance().setFilterInfo(filterInfo);
        FilterApplier.applyFilter(timeline, filterInfo);
    }

    /** Lays the track under the whole video at the given volume and keeps it as the editor's music. */
    public boolean applyMusic(NvsTimeline timeline, NvsAudioTrack audioTrack, float volume, MusicBean musicBean) {
        // Without a track or a music path, nothing is changed and false is returned.
        if (audioTrack == null || musicBean.getPath() == null) {
            return false;
        }
        // Existing clips are removed so that only one music clip lies under the video.
        audioTrack.removeAllClips();
        // The music runs from 0 to the timeline's current duration; a later change in video length
        // does not re-fit it.
        if (!audioTrack.appendClip(musicBean.getPath(), 0, timeline.getDuration())) {
            return false;
        }
        // The same gain is applied to the left and right channels.
        audioTrack.setVolumeGain(volume, volume);
        // The music list is replaced, not appended to, matching the single clip on the track.
        EditManager.getInstance().getMusicInfoList().clear();
        EditManager.getInstance().getMusicInfoList().add(musicBean.toMusicInfo(volume));
        return true;
    }

    /** Compiles [start, end] of the timeline to outputPath; the view hears the result. */
    public void exportVideo(Context context, NvsStreamingContext streamingContext, NvsTimeline timeline, Size size,
                            String outputPath, long start, long end) {
        // The callback is set before compiling starts, so the finish or failure reaches the view.
        // It replaces any callback set earlier on this streaming context.
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                if (mView != null) {
                    mView.onExportFinished(true);
                }
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                if (mView != null) {
                    mView.onExportFinished(false);
                }
            }
        });
        // Compiles at the 720 resolution grade and the high bitrate grade, with flags 0. A false
        // return means compiling did not start, so the view is told of the failure at once.
        if (!streamingContext.compileTimeline(timeline, start, end, outputPath,
                NvsStreamingContext.COMPILE_VIDEO_RESOLUTION_GRADE_720, NvsStreamingContext.COMPILE_BITRATE_GRADE_HIGH, 0)
                && mView != null) {
            mView.onExportFinished(false);
        }
    }
}
