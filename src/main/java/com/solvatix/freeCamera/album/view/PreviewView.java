/*
 * Callbacks a preview screen receives: play and stop results as codes, a delete result as a flag,
 * a clip list, and a stream-stop code.
 */
package com.solvatix.freeCamera.album.view;

import com.ms.spec.entity.VideoListResponse;

/** The older preview screen's view: play / stop results, delete result, the clip list, stream stop. */
public interface PreviewView {
    void onPlayAlbumMedia(int code);

    void onStopAlbumMedia(int code);

    void showDelAlbumMediaEntity(boolean success);

    void showVideoListEntity(VideoListResponse videoListResponse);

    void stopVideoStreamSpecCmd(int code);
}
