/*
 * Binds music entries to rows, tracks one selected position and turns a chosen track into an
 * activity result. Row taps mark an entry as local or remote and forward it to itemClickListener,
 * while check-view taps go through DownloadClickListener, which may call downloadMusic. Download
 * callbacks are relayed as numbered messages to handler, which drives progressDialog and, on
 * completion, finishes the activity with the entry at selectedPosition. selectedPosition and
 * DownloadState.downloading are shared by these paths and by the row drawing in bindSelection.
 */
package com.solvatix.freeCamera.videoedit.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.videoedit.layout.NiceImageView;
import com.ixlelio.common.adapter.BaseRecyclerAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.DateUtils;
import unnamed.DownloadListener;
import unnamed.DownloadProgressDialog;
import unnamed.DownloadState;
import unnamed.FileNameUtil;
import unnamed.FileUtil;
import unnamed.ImageLoader;
import unnamed.MusicBean;
import unnamed.MusicDownloader;
import unnamed.NetworkUtil;
import unnamed.StorageUtil;
import unnamed.ToastUtil;

public class SelectMusicAdapter extends BaseRecyclerAdapter<MusicBean, SelectMusicAdapter.MusicHolder> {
  public float progress = 0;
  public boolean enabled = true;
  public final String savePath;
  public DownloadProgressDialog progressDialog;
  /**
   * Index into dataList of the current entry, or -1 for none; the download listener and the
   * completion message both read it, so it must be set before a download finishes.
   */
  public int selectedPosition = -1;
  public Animation animation;
  /**
   * Posts messages to handler instead of touching views directly; the what codes are 10000 for
   * progress, 10001 for complete, 10002 for error and 10003 for the delayed finish.
   */
  public DownloadListener downloadListener = new DownloadListener() {
    @Override
    public void onStart() {
      if (progressDialog != null) {
        progressDialog.setProgress(0, 0);
      }
    }

    @Override
    public void onProgress(int progress) {
      if (context != null) {
        Message message = Message.obtain();
        message.what = 10000;
        message.obj= progress;
        handler.sendMessage(message);
      }
    }

    @Override
    public void onError(String errorMagssage) {
      if (context != null) {
        handler.sendEmptyMessage(10002);
      }
    }

    @Override
    public void onComplete(File file) {
      // Stores the downloaded file's absolute path on the selected entry only when that entry's
      // music URL equals the file's name.
      if (selectedPosition != -1 && dataList != null &&
              dataList.get(selectedPosition).getMusicFileURL().equals(file.getName())) {
        dataList.get(selectedPosition).setPath(file.getAbsolutePath());
      }
      if (context != null) {
        handler.sendEmptyMessage(10001);
      }
    }
  };

  public SelectMusicAdapter(Context c, float cuttingEachDuration, String savePath) {
    super(c);
    this.savePath = savePath;
    progress = cuttingEachDuration;
    animation = AnimationUtils.loadAnimation(context, R.anim.rotate_indefinitely);
    WeakReference<Context> weakContext = new WeakReference<Context>(context);
    // The dialog's max starts at cuttingEachDuration; downloadMusic later sets its max progress to
    // 100.
    progressDialog = new DownloadProgressDialog(weakContext.get());
    progressDialog.setMax(cuttingEachDuration);
  }

  public class MusicHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public NiceImageView cover;
    public TextView singerView;
    public TextView durationView;
    public ImageView icon;
    public TextView checkView;
    public ImageView moreButton;

    public MusicHolder(View view) {
      super(view);
      icon = view.findViewById(R.id.music_icon);
      cover = view.findViewById(R.id.cover);
      nameView = view.findViewById(R.id.music_name);
      singerView = view.findViewById(R.id.music_avatar);
      durationView = view.findViewById(R.id.duration);
      icon = view.findViewById(R.id.music_icon);
      checkView = view.findViewById(R.id.check);
      moreButton = view.findViewById(R.id.btn_more);
    }
  }


  /**
   * Returns the entry to the calling activity with result code 302 under the selectMusicResult
   * extra and closes it; context must be an Activity or the casts throw ClassCastException.
   */
  public void finishWithResult(MusicBean mediaItem) {
    Intent intent = new Intent();
    intent.putExtra("selectMusicResult", mediaItem);
    ((Activity) context).setResult(302, intent);
    (((Activity) context)).finish();
  }

  public void downloadMusic(int position, MusicBean item) {
    // Needs getAvailableSize to report at least 209715200 (200 * 1024 * 1024); below that a toast
    // is shown and nothing else changes, including selectedPosition.
    if (StorageUtil.getAvailableSize() < 200 * 1024 * 1024) {
      ToastUtil.show(context, context.getResources().getString(R.string.lacked_disk_space));
      return;
    }
    if (NetworkUtil.isNetworkAvailable(context)) {
      // The cache file name comes from the encoded music URL, the same name findLocalFile looks
      // up, so a finished download is found as local next time.
      File musicFile = FileUtil.getCacheFile(FileNameUtil.encode(dataList.get(position).getMusicFileURL()), context);
      String path = musicFile.getAbsolutePath();
      selectedPosition = position;
      if (progressDialog != null) {
        progressDialog.setProgress(0, 0);
      }
      MusicDownloader.download(dataList.get(position).getMusicFileURL(), path, downloadListener);
      if (progressDialog != null) {
        progressDialog.setMaxProgress(100);
        progressDialog.setCancelable(false);
      }
      item.setPath(path);

    } else {
      ToastUtil.show(context, context.getResources().getString(R.string.network_error));
    }
  }

  /**
   * Returns the absolute path of the cached file for the entry at position, built from that
   * entry's music URL, or an empty string when that file does not exist.
   */
  public final String findLocalFile(int position, String noEncodedMusicName) {
    File file = FileUtil.getCacheFile(FileNameUtil.encode(dataList.get(position).getMusicFileURL()), context);
    if (file.exists()) {
      return file.getAbsolutePath();
    }
    return "";
  }

  @Override
  public void onBindViewHolder(@NonNull MusicHolder holder, int position) {
    String musicName = dataList.get(position).getName();
    holder.nameView.setText(musicName);
    ImageLoader.displayCover(context, dataList.get(holder.getAdapterPosition()).getCoverFileURL(), holder.cover);
    holder.singerView.setText(dataList.get(position).getSinger());
    holder.durationView.setText(DateUtils.formatDuration(dataList.get(position).getDuration() * 1000));
    bindSelection(holder, dataList.get(position).isSelected());
    holder.checkView.setOnClickListener(new DownloadClickListener(this,holder));
    holder.moreButton.setOnClickListener(v -> onMoreClick(v));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectedPosition = holder.getAdapterPosition();
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row is being removed
        // or is not yet laid out, so such a tap is ignored.
        if (selectedPosition < 0) return;
        String pathStr = findLocalFile(selectedPosition, dataList.get(selectedPosition).getMusicFileURL());
        //如果本地有文件则不调用下载
        if (!TextUtils.isEmpty(pathStr)) {
          dataList.get(holder.getAdapterPosition()).setPath(pathStr);
          dataList.get(holder.getAdapterPosition()).setIsLocal(true);
          itemClickListener.onItemClick(holder.itemView, selectedPosition);
        } else {
          // No cached file: the global flag makes bindSelection show the spinning pause icon, and
          // the path is set to the remote URL for the click listener to use.
          DownloadState.downloading = true;
          dataList.get(selectedPosition).setIsLocal(false);
          dataList.get(selectedPosition).setPath(dataList.get(selectedPosition).getMusicFileURL());
          itemClickListener.onItemClick(holder.itemView, selectedPosition);
        }
      }
    });
  }

  public static void onMoreClick(View v) {
  }

  @Override
  public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = View.inflate(parent.getContext(), R.layout.item_music, null);
    return new MusicHolder(view);
  }

  /**
   * Selected rows show the check view and either a spinning pause icon while
   * DownloadState.downloading is true or a still play icon; unselected rows hide the check view
   * but keep its space.
   */
  public final void bindSelection(MusicHolder holder, boolean isSelected) {
    if (isSelected) {
      if (DownloadState.downloading) {
        holder.icon.setImageResource(R.mipmap.icon_music_pause);
        holder.icon.startAnimation(animation);
      } else {
        holder.icon.clearAnimation();
        holder.icon.setImageResource(R.mipmap.music_play);
      }
      holder.checkView.setVisibility(View.VISIBLE);
    } else {
      holder.checkView.setVisibility(View.INVISIBLE);
      //reset view
      holder.icon.setImageResource(R.mipmap.icon_music);
    }
  }

  public void notifySelectedChanged() {
    if (selectedPosition == -1) return;
    notifyItemChanged(selectedPosition);
  }

  public void clearSelection() {
    // Does nothing when nothing is selected; otherwise deselects that entry and redraws its row
    // before resetting the index, since both steps need it.
    if (selectedPosition == -1) return;
    dataList.get(selectedPosition).setSelected(false);
    notifyItemChanged(selectedPosition);
    selectedPosition = -1;
  }

  /**
   * Clears every entry's flag first so at most one stays selected, and -1 leaves all unselected;
   * the whole list is redrawn but selectedPosition is not changed.
   */
  public void selectItem(int position) {
    for (int i = 0; i < dataList.size(); i++) {
      dataList.get(i).setSelected(false);
    }
    if (position == -1) {
      //nothing to select
    } else {
      dataList.get(position).setSelected(true);
    }
    notifyDataSetChanged();
  }

  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 10000:
          int progress = (int) msg.obj;
          if (progressDialog != null) {
            progressDialog.setProgress(progress,progress);
          }
          break;
        case 10001:
          // Completion shows 100 and closes the dialog, then waits 200 ms before posting 10003.
          progressDialog.setProgress(100, 100);
          progressDialog.dismiss();
          handler.sendEmptyMessageDelayed(10003, 200);
          break;
        case 10003:
          notifyDataSetChanged();
          // Uses selectedPosition, so it must still point at the downloaded entry when this
          // message runs.
          MusicBean data = dataList.get(selectedPosition);
          finishWithResult(data);
          break;
        case 10002:
          if (context != null) {
            if (progressDialog != null) {
              progressDialog.dismiss();
            }
            ToastUtil.show(context, context.getResources().getString(R.string.network_error));
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Does nothing if either list is null; hasCleared true replaces the contents and false appends.
   */
  public void updateMusicList(boolean hasCleared, List<MusicBean> mixSetBeans) {
    if (this.dataList != null && mixSetBeans != null) {
      if (hasCleared) {
        this.dataList.clear();
      }
      this.dataList.addAll(mixSetBeans);
      notifyDataSetChanged();
    }
  }
}
