/*
 * Queries album event media through SpecService and shows the matching responses in
 * VideoPreviewView. Construction registers the presenter on ReactEventBus, so onDestroy must be
 * called to unregister it.
 */
package com.solvatix.freeCamera.home.presenter;

import com.solvatix.freeCamera.album.entity.AlbumListRequest;
import com.solvatix.freeCamera.home.view.VideoPreviewView;
import com.ixlelio.common.base.BasePresenter;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecResModel;
import com.ms.spec.SpecService;
import com.ms.spec.entity.VideoListResponse;

import unnamed.ReactEventBus;

public class VideoPreviewPresenter extends BasePresenter<VideoPreviewView> {

  public VideoPreviewPresenter() {
    ReactEventBus.register(this);
  }

  public void getAlbumEventList(long st, int index) {
    // Reuses a shared request instance, so each call overwrites its st and index.
    AlbumListRequest request = AlbumListRequest.getInstance();
    request.setSt(st);
    request.setIndex(index);
    SpecService.setAction(new SpecModel(SpecCmd.albumEventMediaList, request));
  }

  public void onDestroy() {
    ReactEventBus.unregister(this);
  }

  public void sendResponse(SpecResModel<?> res) {
    // Responses for any other command are ignored, and data is cast to VideoListResponse.
    if (res.cmd == SpecCmd.albumEventMediaList) {
      if (null != view && null != view.get()) {
        view.get().showVideoListEntity((VideoListResponse) res.data);
      }
    }
  }

}
