/*
 * Each default method forwards one PreviewView result, with its argument unchanged, to the page's
 * own method. PreviewActivity therefore implements only the five methods declared here, while
 * PreviewPresenter keeps calling the PreviewView names.
 */
package unnamed;

import com.ms.spec.entity.VideoListResponse;

/**
 * The older album preview page (PreviewActivity) as PreviewPresenter's view: the presenter's
 * results reach it under the page's own names.
 */
public interface AlbumMediaCallback extends PreviewView {
    /** The "8.15" album preview control answer. */
    void onAlbumStopped(int code);

    /** The "8.7" highlight list of the previewed item. */
    void onEventReceived(VideoListResponse response);

    /** The delete answer. */
    void onPlayResult(boolean success);

    /** The "8.18" stream control answer. */
    void onAlbumStatus(int code);

    /** The "8.14" album preview start answer. */
    void onPlayFinished(int code);

    @Override
    default void onStreamControlResult(int code) {
        onAlbumStatus(code);
    }

    @Override
    default void onMediaListLoaded(VideoListResponse response) {
        onEventReceived(response);
    }

    /**
     * The boolean passes through unchanged: true when the delete succeeded.
     */
    @Override
    default void onDeleteResult(boolean ok) {
        onPlayResult(ok);
    }

    @Override
    default void onPreviewStartResult(int code) {
        onPlayFinished(code);
    }

    /**
     * A page that overrides a PreviewView method directly bypasses the forwarding to its own
     * method.
     */
    @Override
    default void onPreviewControlResult(int code) {
        onAlbumStopped(code);
    }
}
