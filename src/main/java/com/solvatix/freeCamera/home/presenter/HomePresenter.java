/*
 * Drives the home screen. Album event queries are pushed into SpecService, and clip entities are
 * updated or handed out one at a time for AI cutting. The user avatar URL is fetched and passed to
 * the HomeView.
 */
package com.solvatix.freeCamera.home.presenter;

import com.solvatix.freeCamera.album.entity.AlbumEventListRequest;
import com.solvatix.freeCamera.home.DeviceStatus;
import com.solvatix.freeCamera.home.usecase.UpdateVideoListEntity;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.solvatix.freeCamera.home.view.HomeView;
import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.xmp2p.Xmp2pWrap;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.http.okhttp.CallBack;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecService;
import com.ms.spec.entity.VideoListEntity;

import java.util.List;

import unnamed.CallbackCleaner;

public class HomePresenter extends BasePresenter<HomeView> {

  public void getAlbumEventList(long st, int mode, int index) {
    // Defaults the page size to 50 entries.
    getAlbumEventList(st, mode, index, 50);
  }

  public void getAlbumEventList(long st, int mode, int index, int count) {
    // The request object is a shared instance, so each call overwrites the fields set by the
    // previous one before it is sent under the action name HomeAlbumEventMediaList.
    AlbumEventListRequest request = AlbumEventListRequest.getInstance();
    request.setSt(st);
    request.setIndex(index);
    request.setMode(mode);
    request.setCount(count);
    SpecService.setAction("HomeAlbumEventMediaList", new SpecModel(SpecCmd.albumEventMediaList, request));
  }

  public void updateVideoListEntity(VideoListEntity videoListEntity) {
    UpdateVideoListEntity video = new UpdateVideoListEntity();
    // The current video mode is read from DeviceStatus at call time and passed along with the
    // entity.
    video.updateVideoListEntity(videoListEntity, DeviceStatus.instance().videoMode);
  }

  public VideoListEntity getNextVideoListEntity() {
    List<VideoListEntity> videoListEntityList = VideoAiClipDataManager.getInstance().getClipList();
    // Returns the first clip that is not yet claimed, has hac above zero and has isAiEnv set. It
    // marks that clip claimed, so the next call moves on to the following match, and returns null
    // once no clip qualifies.
    for (VideoListEntity e : videoListEntityList) {
      if (!e.isGetAICut && e.hac > 0 && e.isAiEnv) {
        e.isGetAICut = true;
        return e;
      }
    }
    return null;
  }


  public void getUserHeadUrl() {
    Xmp2pWrap.getInstance().getUserHeadUrl(new CallBack<XMBaseBean<UploadImageUrlBean>>() {
      @Override
      public void onFailure(Throwable e) {
        String str = "e==>" + e;
        // isAttached keeps a late response from reaching a view that has gone away.
        if (isAttached()) {
          view.get().getUserHeadUrlFail();
        }
      }

      @Override
      public void onSuccess(XMBaseBean<UploadImageUrlBean> data) {
        String str = "deviceList==>" + data;
        if (isAttached()) {
          view.get().getUserHeadUrl(data.getPayload());
        }
      }

      @Override
      public void onCompleted() {
        CallbackCleaner.release(this);
      }
    });
  }
}
