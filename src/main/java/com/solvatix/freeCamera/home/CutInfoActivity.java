/*
 * Shows a list of video clips. It takes the list under "data" and the start index "videoIndex"
 * (default 0) from the launching intent, hands both to a CutInfoFragment, and adds that fragment
 * into the content container. While started it listens for VideoIndexEvent to track the selected
 * clip.
 */
package com.solvatix.freeCamera.home;

import com.ms.spec.entity.VideoListEntity;
import com.ixlelio.common.base.BaseActivity;
import com.ms.jalvivia_sdk.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventBusHelper;
import unnamed.VideoIndexEvent;

public class CutInfoActivity extends BaseActivity {

    public List<VideoListEntity> videoList;
    public int videoIndex;
    public CutInfoFragment fragment = new CutInfoFragment();

    @Override
    public int getLayoutId() {
        return 2131558435;
    }

    @Override
    public void init() {
        super.init();
        videoList = getIntent().getParcelableArrayListExtra("data");
        videoIndex = getIntent().getIntExtra("videoIndex",0);
        // The data must be set before the fragment is added, because the fragment hands the list
        // to its adapter while building its view.
        fragment.setVideoData(videoList,videoIndex);
        getSupportFragmentManager().beginTransaction().add(R.id.content,fragment).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so selections made while stopped do not
        // update videoIndex.
        EventBusHelper.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    /** A clip row tapped in the fragment becomes the selected clip. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoIndex(VideoIndexEvent event) {
        videoIndex = event.position;
    }
}
