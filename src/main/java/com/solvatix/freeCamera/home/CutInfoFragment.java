/*
 * Lists the clips given through setVideoData in a vertical RecyclerView. Tapping a row posts a
 * VideoIndexEvent with that row's position on the default EventBus. Its back button finishes the
 * host activity.
 */
package com.solvatix.freeCamera.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.home.adapter.ClipVideoAdapter;
import com.solvatix.freeCamera.home.presenter.CutInfoPresenter;
import com.solvatix.freeCamera.home.view.CutInfoView;
import com.ms.spec.entity.VideoListEntity;
import com.ixlelio.common.base.BaseMvpFragment;
import com.ms.jalvivia_sdk.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.VideoIndexEvent;

public class CutInfoFragment extends BaseMvpFragment<Object, CutInfoPresenter> implements CutInfoView, View.OnClickListener {

    public List<VideoListEntity> videoList;
    public int videoIndex;

    public int[] backViewIds = {R.id.iv_back};
    public RecyclerView recyclerView;
    public ClipVideoAdapter clipAdapter = new ClipVideoAdapter();

    @Override
    public int getLayoutId() {
        return 2131558512;
    }

    /**
     * Must be called before initView, which passes videoList to the adapter; later calls only
     * change the fields and do not refresh the list.
     */
    public void setVideoData(List<VideoListEntity> videoList, int videoIndex) {
        this.videoList = videoList;
        this.videoIndex = videoIndex;
    }

    @Override
    public void initView() {
        super.initView();
        // Each id in backViewIds gets this fragment as its click listener, and onClick finishes
        // the host activity for the back id.
        for (int id:backViewIds) {
            ((View)findView(id)).setOnClickListener(this);
        }
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(clipAdapter);
        clipAdapter.setList(videoList);
        // The event carries the value 1 and the zero-based row position; the position becomes the
        // activity's videoIndex when delivered to it.
        clipAdapter.setOnItemClickListener((adapter, view, position) -> {
            EventBus.getDefault().post(new VideoIndexEvent(1,position));
        });
    }

    @Override
    public CutInfoPresenter createPresenter() {
        return new CutInfoPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

}
