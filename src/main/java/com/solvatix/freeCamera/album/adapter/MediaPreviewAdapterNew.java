/*
 * Supplies ViewPager2 with preview fragments in one of two modes chosen by the constructor. Built
 * with a media list, it makes one page per entity and passes each fragment its entity, position
 * and selectionEnabled; built with a video entity and list, it sets isVideoMode and reports a
 * single page.
 */
package com.solvatix.freeCamera.album.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.solvatix.freeCamera.album.MediaPreviewFragment;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.VideoListEntity;

import java.util.ArrayList;

/**
 * Pager adapter for displaying photos
 */
public class MediaPreviewAdapterNew extends FragmentStateAdapter {


    /**
     * Null when built for video mode.
     */
    public ArrayList<AlbumMediaEntity> mediaList;
    public VideoListEntity videoEntity;
    public ArrayList<VideoListEntity> videoList;
    public boolean isVideoMode;
    
    /**
     * Passed to each preview fragment to enable selection
     */
    public boolean selectionEnabled = false;

    public MediaPreviewAdapterNew(FragmentActivity fragmentActivity, ArrayList<AlbumMediaEntity> mediaList) {
        super(fragmentActivity);
        this.mediaList = mediaList;
    }

    public MediaPreviewAdapterNew(FragmentActivity fragmentActivity, VideoListEntity entity, ArrayList<VideoListEntity> videoList) {
        super(fragmentActivity);
        this.videoEntity = entity;
        this.videoList = videoList;
        isVideoMode = true;
    }

    /**
     * Replaces the list and redraws all pages; in video mode the page count stays 1.
     */
    public void setMediaList(ArrayList<AlbumMediaEntity> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    /**
     * Allow item selection
     *
     * @param selectable if items should be selectable
     */
    public void setSelectionEnabled(boolean selectable) {
        // Read only when a fragment is created, and no refresh is triggered, so existing pages
        // keep the old value.
        this.selectionEnabled = selectable;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        if(isVideoMode){
            // position is ignored, matching the single page counted in this mode.
            return MediaPreviewFragment.newHomeInstance(videoEntity, videoList);
        }

        return MediaPreviewFragment.newInstance(mediaList.get(position), position, selectionEnabled);
    }

    @Override
    public int getItemCount() {
        if(isVideoMode){
            return 1;
        }else {
            return mediaList.size();
        }
    }


}
