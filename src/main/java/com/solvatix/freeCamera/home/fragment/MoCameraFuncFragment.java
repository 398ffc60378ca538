/*
 * Hosts a CameraManager in a fragment. initView builds the manager with the "normalFunc" tag,
 * attaches it to the inflated root view and gives it an empty state listener. Other code reaches
 * the manager through getController to set or refresh clips, and a tap on the album icon opens the
 * album screen through CallbackRunner. Teardown is split: onDestroyView stops and releases the
 * manager, then onDestroy drops the reference, so view teardown has to run first.
 */
package com.solvatix.freeCamera.home.fragment;

import android.view.View;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.AlbumActivity;
import com.ms.spec.entity.VideoListEntity;
import com.ixlelio.common.base.BaseFragment;

import unnamed.ActionCallback;
import unnamed.CallbackRunner;
import unnamed.CameraManager;
import unnamed.CameraStateListener;

public class MoCameraFuncFragment extends BaseFragment implements View.OnClickListener {

  public CameraManager controller;

  /**
   * Has no body; it only fills the listener slot that initView passes to setSlideController.
   */
  public final CameraStateListener cameraListener = new CameraStateListener() {
    @Override
    public void onStateChanged() {

    }
  };

  @Override
  public void initView() {
    controller = new CameraManager(getContext(), "normalFunc");
    controller.initCommonUI(rootView);
    controller.setSlideController(cameraListener);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_mocamera;
  }

  public CameraManager getController() {
    return controller;
  }

  /**
   * Valid only between initView and onDestroy; outside that window controller is null and this
   * call throws.
   */
  public void setVideoEntity(VideoListEntity entity) {
    getController().setClipEntity(entity);
  }

  /**
   * Hands off to the controller's refreshClipList.
   */
  public void stopVideo() {
    getController().refreshClipList();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.i_album_icon) {
      CallbackRunner.run(new ActionCallback() {
        @Override
        public void onAction() {
          AlbumActivity.launch(getContext());
        }
      });
    }
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    controller = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Relies on onDestroyView running before onDestroy, which is what nulls controller.
    controller.release();
    controller.hideTimeView();
    controller.forceStop();
    controller.removeLayoutListener();
  }
}
