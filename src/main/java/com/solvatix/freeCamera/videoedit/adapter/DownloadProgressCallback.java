/*
 * Checks a cached music file against a length reported by MusicDownloader: an exact byte match
 * accepts the cached path and ends the selection screen through the adapter, and anything else
 * makes the adapter download the track again.
 */
package com.solvatix.freeCamera.videoedit.adapter;

import java.io.File;

import unnamed.DownloadCallback;
import unnamed.LogUtil;
import unnamed.MusicBean;

public class DownloadProgressCallback implements DownloadCallback {
  public final DownloadClickListener  listener;
  public final MusicBean item;
  public final String localPath;

  public DownloadProgressCallback(DownloadClickListener downloadClickListener, MusicBean item, String localPath) {
    this.listener = downloadClickListener;
    this.item = item;
    this.localPath = localPath;
  }
  @Override
  public void onFailure(String errorMagssage) {

  }

  @Override
  public void onProgress(long progress) {
    if (item == null) return;
    File file = new File(localPath);
    LogUtil.v("club:", "download_music:file.length():"+file.length()+" down_length:"+progress);
    // For example, 3000000 bytes on disk against progress 3000000 finishes, while against 3100000
    // it downloads again.
    if (file.length() == progress){
      //本地文件长度与下载长度一致，文件完整
      item.setPath(localPath);
      listener.adapter.finishWithResult(item);
    }else{
      //否则重新下载
      listener.adapter.downloadMusic(listener.holder.getAdapterPosition(), item);
    }
  }
}
