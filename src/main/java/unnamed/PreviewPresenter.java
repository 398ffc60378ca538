/*
 * Thin wrappers that forward each call unchanged to an AlbumPreviewPresenter method, so the
 * commands and their answers come from the parent class. loadHighlights and loadMedia do the same
 * thing.
 */
package unnamed;

import android.app.Activity;

import com.ms.spec.entity.AlbumMediaEntity;
import com.solvatix.freeCamera.album.usecase.AlbumVideoPlayManage;

/**
 * The album preview screens' presenter: AlbumPreviewPresenter's device commands under the names
 * the preview pages call, plus the camera audio switch.
 */
public class PreviewPresenter extends AlbumPreviewPresenter {

    /** Starts (onOff 1) or stops (0) the album preview of the clip starting at st. */
    public void startPlayback(long st, int onOff) {
        switchPlayback(st, onOff);
    }

    /** Preview control type 2: play on from position (device seconds). */
    public void seekTo(long st, int type, long position) {
        startPreviewWithOffset(st, type, position);
    }

    /** Preview control: 1 plays on, 0 pauses. */
    public void updatePlayState(long st, int state) {
        startPreview(st, state);
    }

    public void loadHighlights(AlbumMediaEntity entity, int index) {
        loadMediaInfo(entity, index);
    }

    public void loadMedia(AlbumMediaEntity entity, int index) {
        loadMediaInfo(entity, index);
    }

    public void deleteMedia(Activity activity, AlbumMediaEntity entity) {
        previewMedia(activity, entity);
    }

    public void mute() {
        // The choice is saved before the stream is switched, so the stored state matches what the
        // stream plays.
        AlbumVideoPlayManage.saveAudioStreamStatus(false);
        P2PStreamManager.getInstance().enableAudio(false);
    }

    public void unmute() {
        AlbumVideoPlayManage.saveAudioStreamStatus(true);
        P2PStreamManager.getInstance().enableAudio(true);
    }

    /** Stops taking device answers; the page is going away. */
    public void release() {
        // Call this when the page is destroyed, or the presenter keeps receiving answers for a
        // view that is gone.
        unregister();
    }
}
