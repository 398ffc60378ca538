/*
 * Every method has an empty default, so an implementer overrides only the answers it shows, and
 * the rest are ignored.
 */
package unnamed;

import com.ms.spec.entity.VideoListResponse;

/**
 * The view a PreviewPresenter reports to (camera preview screens and the home screen). The album
 * preview's results have empty defaults, so screens that only show the camera need none of them.
 */
public interface PreviewView {
    /** The "8.18" stream control answer (code 0: done, -1: the request failed). */
    default void onStreamControlResult(int code) {
    }

    /** The "8.7" highlight list of the previewed item. */
    default void onMediaListLoaded(VideoListResponse response) {
    }

    /**
     * The answer to the presenter's delete request; ok is false when the deletion failed.
     */
    default void onDeleteResult(boolean ok) {
    }

    /** The "8.14" album preview start answer. */
    default void onPreviewStartResult(int code) {
    }

    /** The "8.15" album preview control (pause / play / seek) answer. */
    default void onPreviewControlResult(int code) {
    }
}
