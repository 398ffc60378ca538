/*
 * Ties the home screen to its AI-clip data. addAiClip fills in an entry's labels for the current
 * record mode. nextAiClip walks the shared clip store to pick the next clip whose cuts are still
 * to be fetched. queryAiEnv passes a page request to the attached view.
 */
package unnamed;

import com.solvatix.freeCamera.home.HomeFragmentNew;
import com.solvatix.freeCamera.home.usecase.UpdateVideoListEntity;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.ixlelio.common.base.BasePresenter;
import com.ms.spec.entity.VideoListEntity;

/**
 * The home screen's presenter for AI clips: names each clip for its list, hands out the AI clips
 * whose cuts are still to be fetched from the camera, and pages the camera's clip lists.
 */
public class HomePresenter extends BasePresenter<HomeFragmentNew> {

    /** Fills the clip's title, icon and subtitle for the current recording mode. */
    public void addAiClip(VideoListEntity entity) {
        UpdateVideoListEntity.getInstance().updateVideoListEntity(entity, AppState.getInstance().recordMode);
    }

    /**
     * The first stored AI clip (isAiEnv, hac above zero) whose cuts were not fetched yet, marked
     * as fetched so the next call moves on; null when none is left.
     */
    public VideoListEntity nextAiClip() {
        for (VideoListEntity e : VideoAiClipDataManager.getInstance().getClipList()) {
            // isGetAICut is set before returning, so each clip is handed out only once, even if
            // its fetch later fails. The flag lives on the shared entity, so every reader of the
            // store sees the change.
            if (!e.isGetAICut && e.hac > 0 && e.isAiEnv) {
                e.isGetAICut = true;
                return e;
            }
        }
        return null;
    }

    /** Asks the camera for the next page (50 clips) of the recording's clip list. */
    public void queryAiEnv(long st, int mode, int index) {
        // With no view attached, the request is dropped rather than queued.
        if (isAttached()) {
            // index picks the page and 50 is the page size, so index 2 asks for the third block of
            // 50 clips.
            view.get().queryAiClips(st, mode, index, 50);
        }
    }
}
