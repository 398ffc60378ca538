/*
 * Builds the portrait panel shown under the preview player. It binds one AlbumMediaEntity to an
 * external PreviewPlayerControlLayout and forwards that control's events and the action buttons to
 * a PreviewLayoutCallBack. For media with hac > 0 it also builds a three-column sectioned list of
 * related videos, whose item clicks go to VideoListCallback. bindMedia must run before
 * showVideoList, because it stores the media and creates the adapter that showVideoList uses.
 * Reaching the bottom of the list sets isLoading and clears isRefresh, and showVideoList only
 * marks the first entry as selected while isRefresh is still true.
 */
package com.solvatix.freeCamera.album.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.adapter.AlbumListAiCutGroupAdapter;
import com.solvatix.freeCamera.album.adapter.VideoListAiCutAdapter;
import com.solvatix.freeCamera.album.sectionrec.SectionedSpanSizeLookup;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.VideoListEntity;

import java.util.ArrayList;
import java.util.List;

import com.ms.spec.entity.VideoListResponse;
import com.solvatix.freeCamera.home.usecase.UpdateVideoListEntity;
import unnamed.LogUtil;
import unnamed.PreviewLayoutCallBack;
import unnamed.ViewUtils;

public class PreviewPortraitLayout extends LinearLayout {

    /**
     * Indexed 0 to 2 by updateTabColor, which recolours every slot.
     */
    public TextView[] tabViews   = new TextView[3];
    public TextView selectAllText;
    public RecyclerView recyclerView;
    public AlbumListAiCutGroupAdapter adapter;
    public AlbumMediaEntity albumMediaEntity;
    public View selectBar;
    public View footerView;
    /**
     * Set to true when the list is scrolled to its bottom. Only setIsLoading sets it back to
     * false.
     */
    public boolean isLoading = false;
    /**
     * Starts true. A bottom scroll clears it, and showVideoList then stops marking entry 0 as
     * selected.
     */
    public boolean isRefresh = true;
    /**
     * The backing list handed to the adapter by showVideoList and updateVideoList. Both rebuild
     * its contents in place, and cancelSelect walks it.
     */
    public List<VideoListEntity> videoList = new ArrayList<>();
    public PreviewPortraitLayout(Context context) {
        this(context, null);
    }

    public PreviewPortraitLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewPortraitLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * onVideoSelected fires on a list item click, and onAttached fires from onAttachedToWindow.
     */
    public interface VideoListCallback {
        void onVideoSelected(VideoListEntity videoListEntity);
        void onAttached();
    }
    public VideoListCallback videoListCallback;

    public final void initView(Context context) {
        // In the layout editor nothing is inflated or wired, so the editor preview stays empty.
        if (isInEditMode()) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_album_preview_portrait, this);
        selectAllText = view.findViewById(R.id.selectAllText);
        selectBar = view.findViewById(R.id.selectBar);
        // Every action button routes to onClick, which branches on the view id.
        view.findViewById(R.id.share).setOnClickListener(this::onClick);
        view.findViewById(R.id.download).setOnClickListener(this::onClick);
        view.findViewById(R.id.interact).setOnClickListener(this::onClick);
        view.findViewById(R.id.selectAllText).setOnClickListener(this::onClick);
        selectAllText.setOnClickListener(this::onClick);
        selectBar.setOnClickListener(this::onClick);
    }

    public void bindMedia(PreviewPlayerControlLayout control, AlbumMediaEntity media){
        albumMediaEntity = media;
        // Media with ft or localType equal to 2 hide the player controls. The durations below are
        // still set on the hidden control.
        if(albumMediaEntity.ft == 2 || albumMediaEntity.localType == 2){
            control.setVisibility(GONE);
        }
        if (hasLocalPath()){
            // A local file passes localDuration as it is and hides download. Otherwise
            // getDuration() is scaled by 1000, so 30 becomes 30000. Both branches reset progress
            // to 0.
            setControlTotalDuration(control, albumMediaEntity.localDuration);
            seekTo(control, 0);
            findViewById(R.id.download).setVisibility(GONE);
        }else {
            long totalDuration = albumMediaEntity.getDuration();
            setControlTotalDuration(control, totalDuration * 1000);
            seekTo(control, 0);
        }

        if(albumMediaEntity.hac > 0){

            if(previewCallback != null) previewCallback.setToolbarVisibility(View.GONE);
            adapter = new AlbumListAiCutGroupAdapter(getContext(),true);

            recyclerView = findViewById(R.id.recyclerView);
            footerView = findViewById(R.id.footerView);

            ViewUtils.show(footerView);
            // A null item animator turns off item animations, so selection changes redraw without
            // the default change fade.
            recyclerView.setItemAnimator(null);
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            // The grid has 3 spans, and SectionedSpanSizeLookup decides how many spans each
            // adapter position takes.
            manager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, manager));
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new VideoListAiCutAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, View convertView, VideoListEntity data) {
                    LogUtil.debug("onVideoItem_position:" + position);
                    // The adapter updates the selection before the callback sees the clicked
                    // entry.
                    adapter.selectItem(position);
                    if(videoListCallback != null){
                        videoListCallback.onVideoSelected(data);
                    }
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // canScrollVertically(1) is false once nothing is left below. The isLoading
                    // guard makes repeated bottom hits set the flags only once until
                    // setIsLoading(false) is called.
                    if (!isLoading  && !recyclerView.canScrollVertically(1)) {
                        setIsLoading(true);
                        setIsRefresh(false);
                    }
                }
            });
        }
        else if(albumMediaEntity.tp == 3){
            if(previewCallback != null) previewCallback.setToolbarVisibility(View.VISIBLE);
        }else{
            if(previewCallback != null) previewCallback.setToolbarVisibility(View.VISIBLE);
        }
    }

    public boolean getIsRefresh() {
        return isRefresh;
    }
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
    public void setOnVideoListCallBack(VideoListCallback videoListCallback) {
        this.videoListCallback = videoListCallback;
    }

    public boolean hasLocalPath(){
        return !TextUtils.isEmpty(albumMediaEntity.localPath);
    }
    public void setMute(PreviewPlayerControlLayout control, boolean mute) {
        control.setIsMute(mute);
    }
    /**
     * Returns whatever the control's updateProgress returns.
     */
    public int seekTo(PreviewPlayerControlLayout control,long progress) {
        return control.updateProgress(progress);
    }
    public void setControlTotalDuration(PreviewPlayerControlLayout control,long duration){
        control.setTotalDuration(duration);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(videoListCallback != null){
            videoListCallback.onAttached();
        }
    }
    /**
     * Control events reach previewCallback only after this is called. onStartTracking narrows its
     * long progress to int with a cast.
     */
    public void setPreviewPlayerControlLayout(PreviewPlayerControlLayout control){
        control.setOnPreviewPlayerControl(new PreviewPlayerControlLayout.PlayerControlCallback() {
            @Override
            public void onPlayRequested(boolean isPlay) {
                if(previewCallback != null)   previewCallback.onPlayRequested(isPlay);
            }

            @Override
            public void onMuteChanged(boolean optOnMute) {
                if(previewCallback != null)   previewCallback.onMuteChanged(optOnMute);
            }

            @Override
            public void onProgressChanged2(long progress) {
                if(previewCallback != null)   previewCallback.onProgressChanged(progress);
            }

            @Override
            public void onStopTracking(int progress) {
                if(previewCallback != null)   previewCallback.onStopTracking(progress);
            }

            @Override
            public void onStartTracking(long progress) {
                if(previewCallback != null)   previewCallback.onStartTracking((int) progress);
            }

            @Override
            public void onModeSwitched(int mode) {
                if(previewCallback != null)   previewCallback.onModeSwitched(mode);
            }
        });
    }
    /**
     * Rebuilds the list as the current media followed by aiCutGroupEntity's entries, in that
     * order. A null getMls() adds nothing after the current media.
     */
    public void showVideoList(VideoListResponse aiCutGroupEntity) {

        if (this.videoList != null && this.videoList.size() > 0) {
            this.videoList.clear();
        }
        int videoType = 0;
        // The current media always becomes entry 0, ahead of the related entries.
        VideoListEntity videoListEntity = new VideoListEntity().toVideoListEntity(albumMediaEntity);
        this.videoList.add(videoListEntity);
        if (aiCutGroupEntity.getMls() != null) this.videoList.addAll(aiCutGroupEntity.getMls());//添加集锦
        // videoType is taken from the first related entry's tp, or stays 0 when there are none.
        if(aiCutGroupEntity.getMls() != null && aiCutGroupEntity.getMls().size() > 0){
            videoType = aiCutGroupEntity.getMls().get(0).tp;
        }
        // For example, if the first related entry has tp 1, entry 0 is selected and gets tp 1.
        // isAiEnv is true only while UpdateVideoListEntity updates it with albumMediaEntity.tp,
        // and is then reset to false.
        if (getIsRefresh() && this.videoList.size() > 0) {
            this.videoList.get(0).viewSelect = true;
            this.videoList.get(0).isAiEnv = true;
            this.videoList.get(0).tp = videoType;
            UpdateVideoListEntity.getInstance().updateVideoListEntity(this.videoList.get(0), albumMediaEntity.tp);
            this.videoList.get(0).isAiEnv = false;
        }
        LogUtil.debug("showVideoListEntity:" + albumMediaEntity.toString());
        LogUtil.debug("showVideoListEntity:" + videoListEntity.toString());
        // This needs the adapter that bindMedia creates only when hac > 0.
        adapter.updateItems(true, videoList);
    }
    /**
     * Replaces the contents with the given entries, without the current media and without marking
     * any selection. A null list leaves the list empty, and nothing is pushed when no adapter
     * exists.
     */
    public void updateVideoList(List<VideoListEntity> list) {

        if (this.videoList != null && this.videoList.size() > 0) {
            this.videoList.clear();
        }
        if (null == this.videoList) this.videoList = new ArrayList<>();
        if (null != list) this.videoList.addAll(list);

        int videoType = 0;
        if(list != null && list.size() > 0){
            videoType = list.get(0).tp;
        }
        if (null != adapter) adapter.updateItems(true, videoList);
    }
    public PreviewLayoutCallBack previewCallback;
    public void setOnPreviewLayoutCallBack(PreviewLayoutCallBack previewCallBack){
        this.previewCallback = previewCallBack;
    }
    /**
     * The action ids only forward to previewCallback. cancelSelect clears the select-all tag,
     * swaps the select-all text for the select bar, reports a count of 0, clears down on every
     * entry and redraws. The three bar ids recolour the tabs.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interact:
                if(previewCallback != null){
                    previewCallback.onInteract();
                }
                break;
            case R.id.download:
                if(previewCallback != null){
                    previewCallback.onDownload();
                }
                break;
            case R.id.share:
                if(previewCallback != null){
                    previewCallback.onShare();
                }
                break;
            case R.id.cancelSelect:
                selectAllText.setTag(null);
                ViewUtils.hide(selectAllText);
                ViewUtils.show(selectBar);
                if(previewCallback != null){
                    previewCallback.onSelectCount(0);
                }
                for (VideoListEntity videoList1 : videoList) {
                    videoList1.down = false;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.bar_camera:
                updateTabColor(0);
                break;
            case R.id.bar_body:
                updateTabColor(1);
                break;
            case R.id.bar_face:
                updateTabColor(2);
                break;
            default:
                break;
        }
    }
    /**
     * Only the slot at index gets the selected colour. An index outside 0 to 2 leaves every tab in
     * the default colour.
     */
    public final void updateTabColor(int index){
        for (int i = 0;i <tabViews.length;i++){
            tabViews[i].setTextColor(getResources().getColor(i == index?R.color.color_tab_selected:R.color.color_152B2F));
        }
    }
}
