/*
 * Binds video list entries into fixed-width grid cells for an AI cut picker, where each cell shows
 * a rounded video thumbnail, an icon, an optional title, a selection box and a download mark.
 * Callers set spacing, itemWidth and selectMode on the public fields before binding, since
 * onBindViewHolder reads them for every cell. Taps on a cell are forwarded with the entity to the
 * public clickListener if one is set.
 */
package com.solvatix.freeCamera.album.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.ms.spec.entity.VideoListEntity;
import com.ixlelio.common.adapter.BaseRecyclerAdapter;

import com.solvatix.freeCamera.utils.custom_glide.MXPngCallBach;
import com.solvatix.freeCamera.utils.custom_glide.VideoFrameUtils;

public class VideoListAiCutAdapter extends BaseRecyclerAdapter<VideoListEntity, VideoListAiCutAdapter.AiCutViewHolder> {
    /**
     * item间隔
     */
    public int spacing;
    /**
     * 单个item的宽度
     */
    public int itemWidth;
    /**
     * When false, every selection box is hidden whatever each entity's viewSelect flag says.
     */
    public boolean selectMode;


    /**
     * Passes null as the initial list to the base adapter; rows are read from the inherited
     * dataList during binding.
     */
    protected VideoListAiCutAdapter() {
        super(null);
    }


    @Override
    public void onBindViewHolder(@NonNull VideoListAiCutAdapter.AiCutViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cover image's params are edited and then applied to the root view. The bottom margin
        // is half the spacing, so spacing 20 gives 10 px, and the width is forced to itemWidth.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.getCoverImage().getLayoutParams();
        params.setMargins(0, 0, 0, (int) (spacing*0.5f));
        params.width = itemWidth;
        holder.rootView.setLayoutParams(params);

        final VideoListEntity entity = dataList.get(position);
        // entity is captured at bind time, but the position is read with
        // getAbsoluteAdapterPosition at tap time, so it reflects any later moves of the cell.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null)
                clickListener.onItemClick(holder.getAbsoluteAdapterPosition(),v,entity);
            }
        });

        //封面
        VideoFrameUtils.loadVideoThumbnailRoundedCorners(context,entity.st, 3, holder.getCoverImage(), 6, false, false, new MXPngCallBach() {
            @Override
            public void chatPngReady() {
            }
        });

        holder.getThumbnailView().setImageResource(entity.icon);

        // The box shows only when both selectMode and the entity's viewSelect are true.
        if(selectMode)
            holder.getSelectBox().setVisibility(entity.viewSelect?View.VISIBLE:View.GONE);
        else
            holder.getSelectBox().setVisibility(View.GONE);
        //设置下载标记
        holder.getDownloadIcon().setVisibility(entity.down?View.VISIBLE:View.GONE);

        // Text is set only for a non-empty title. With an empty title a recycled view keeps its
        // old text, but the next line hides it.
        if (!TextUtils.isEmpty(entity.title)) {
            holder.getTitleView().setText(entity.title);
        }
        holder.getTitleView().setVisibility(TextUtils.isEmpty(entity.title) ? View.GONE : View.VISIBLE);

        //关闭视频时长显示
        holder.getDurationView().setVisibility(View.GONE);

        // The mark image is switched on downSelect only while the mark is visible; otherwise the
        // mark was hidden above.
        if(entity.down){
            holder.getDownloadIcon().setImageResource(entity.downSelect?2131689497:2131689495);
        }

    }

    @NonNull
    @Override
    public AiCutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout params are not applied; the width is
        // set during binding instead.
        View itemView = View.inflate(parent.getContext(), 2131558670, null);
        return new AiCutViewHolder(itemView);
    }


    /**
     * Caches the child views of one cell. It is non-static, so each holder keeps a reference to
     * the adapter.
     */
    public class AiCutViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView coverImage;
        public TextView titleView;
        public TextView durationView;
        public ImageView thumbnailView;
        public View selectBox;
        public ImageView downloadIcon;


        public AiCutViewHolder(View view) {
            super(view);
            rootView=view;
            titleView = view.findViewById(R.id.item_recycler_file_name);
            durationView = view.findViewById(R.id.item_recycler_file_duration);
            thumbnailView = view.findViewById(R.id.item_recycler_bg);
            selectBox = view.findViewById(R.id.item_recycler_select_layout);
            coverImage = view.findViewById(R.id.item_recycler_cover);
            downloadIcon = view.findViewById(R.id.item_recycler_down_check);
        }

        public ImageView getCoverImage() {
            return coverImage;
        }

        public TextView getDurationView() {
            return durationView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getThumbnailView() {
            return thumbnailView;
        }

        public View getSelectBox() {
            return selectBox;
        }
        public ImageView getDownloadIcon() {
            return downloadIcon;
        }
    }

    /**
     * Null unless assigned; it is checked on each tap.
     */
    public ItemClickListener clickListener;


    public interface ItemClickListener {

        void onItemClick(int position,View v,VideoListEntity videoListEntity);
    }

}
