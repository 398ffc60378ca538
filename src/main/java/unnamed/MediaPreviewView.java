/*
 * Each PreviewView callback it overrides forwards its value unchanged to a page method: stream
 * control to onReadyShow, the list to onVideoList, preview start to onStartAlbumMedia and preview
 * control to onStopAlbumMedia. Implementers therefore override only the page names.
 */
package unnamed;

import com.ms.spec.entity.VideoListResponse;

/**
 * The album preview page as PreviewPresenter's view: the presenter's results reach it under the
 * page's own names.
 */
public interface MediaPreviewView extends PreviewView {
    void onReadyShow(int option);

    void onVideoList(VideoListResponse response);

    void onStopAlbumMedia(int code);

    void onStartAlbumMedia(int code);

    @Override
    default void onStreamControlResult(int code) {
        onReadyShow(code);
    }

    @Override
    default void onMediaListLoaded(VideoListResponse response) {
        onVideoList(response);
    }

    @Override
    default void onPreviewStartResult(int code) {
        onStartAlbumMedia(code);
    }

    @Override
    default void onPreviewControlResult(int code) {
        onStopAlbumMedia(code);
    }
}
