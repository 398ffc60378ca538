package com.solvatix.freeCamera.album.layout;

import com.ms.spec.entity.AlbumMediaEntity;

import java.util.List;

/**
 * Callbacks from the preview layout to its host; visibility arguments are passed through as given,
 * and the two onVideoDownload overloads are distinct events.
 */
public interface OnPreviewLayoutCallBack {

    /**
     * 全屏预览
     * @param size 点击的位置
     */
    void onFullPreview(int size);

    /**
     * 是否显示编辑按钮
     * @param visibility
     */
    void onIsShowVideoEdit(int visibility);

    /**
     * 是否显示预览底部占位
     * @param visibility
     */
    void onIsShowPlaceholder(int visibility);


    /**
     * 视频下载
     */
    void onVideoDownload();

    /**
     * 视频下载
     * @param albumMediaEntity
     */
    void onVideoDownload(List<AlbumMediaEntity> albumMediaEntity);

    /**
     * 视频分享
     */
    void onVideoShare();

    /**
     * 视频删除
     */
    void onVideoDelete();

    /**
     * 音量控制
     * @param isProhibit 是否禁声
     */
    void onVideoVolume(boolean isProhibit);

    /**
     * progress 当前位置
     */
    void onProgressChanged(long progress);

    /**
     * 开始拖动进度的位置
     */
    void onStartTrackingTouch( int progress);

    /**
     * 结束拖动进度的位置
     */
    void onStopTrackingTouch( int progress);

    /**
     * 是否显示视频播放底部界面
     * @param visibility
     */
    void onIsShowDownloadBtnCancelTV(int visibility);

    /**
     * 视频播放暂停控制
     * @param isPlay false 暂停播放 true 开始播放
     */
    void onVideoPlay(boolean isPlay);
}
