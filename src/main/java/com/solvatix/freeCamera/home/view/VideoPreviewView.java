/*
 * View callback that receives a VideoListResponse to display.
 */
package com.solvatix.freeCamera.home.view;

import com.ixlelio.common.base.BaseView;
import com.ms.spec.entity.VideoListResponse;

public interface VideoPreviewView extends BaseView {
    void showVideoListEntity(VideoListResponse videoListResponse);
}
