/*
 * Extends PreviewView with playback callbacks for the player and with onDeleteResult, whose false
 * means the shown media was not removed.
 */
package unnamed;

/**
 * The album preview screen as its presenter and player see it: playback status, progress and
 * duration, and the result of deleting the shown media.
 */
public interface MediaOperationView extends PreviewView {
    void onPlayStatusChanged(int status);

    void onProgressChanged(int progress);

    void onDurationChanged(int duration);

    void onPlaybackState(PlaybackState state);

    void onDeleteResult(boolean success);
}
