/*
 * Handles a tap on a row's check view: if no cached copy of the row's audio exists it asks the
 * adapter to download one, otherwise it hands the cached path to DownloadProgressCallback, which
 * checks that copy against the reported download length.
 */
package com.solvatix.freeCamera.videoedit.adapter;

import android.text.TextUtils;
import android.view.View;

import unnamed.FileNameUtil;
import unnamed.MusicBean;
import unnamed.MusicDownloader;

public class DownloadClickListener implements View.OnClickListener {
    public final SelectMusicAdapter adapter;
    public final SelectMusicAdapter.MusicHolder holder;
    public DownloadClickListener(SelectMusicAdapter adapter, SelectMusicAdapter.MusicHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
    }
    @Override
    public void onClick(View v) {
      MusicBean item = adapter.dataList.get(holder.getAdapterPosition());
      String localPath = adapter.findLocalFile(holder.getAdapterPosition(), FileNameUtil.encode(adapter.dataList.get(holder.getAdapterPosition()).getMusicFileURL()));
      // An empty string from findLocalFile means no cached file was found.
      if (TextUtils.isEmpty(localPath)) {
        adapter.downloadMusic(holder.getAdapterPosition(), item);
      }else{
        MusicDownloader.downloadWithCallback(adapter.dataList.get(holder.getAdapterPosition()).getMusicFileURL(), new DownloadProgressCallback(this, item, localPath));
      }
    }
  }
