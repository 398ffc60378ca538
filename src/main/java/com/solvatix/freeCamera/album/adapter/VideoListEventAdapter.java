/*
 * Binds video list entries into event cells that show a rounded video thumbnail over a
 * placeholder, an icon, a formatted duration, an optional title and an optional subtitle badge.
 * The subtitle badge and the duration text are highlighted when VideoAiClipDataManager reports the
 * entity's st and position as selected, and are set back to the default color otherwise. The
 * selection box follows each entity's viewSelect flag directly, with no select mode.
 */
package com.solvatix.freeCamera.album.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.ms.spec.entity.VideoListEntity;
import com.ixlelio.common.adapter.BaseRecyclerAdapter;

import unnamed.DateUtils;
import unnamed.ImageLoader;
import com.solvatix.freeCamera.utils.custom_glide.MXPngCallBach;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.solvatix.freeCamera.utils.custom_glide.VideoFrameUtils;

public class VideoListEventAdapter extends BaseRecyclerAdapter<VideoListEntity, VideoListEventAdapter.EventViewHolder> {

    public interface EventItemListener {
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListEventAdapter.EventViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final VideoListEntity entity = dataList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //封面
        ImageLoader.loadImage(context,2131689473,6,holder.getCoverImage());
        // The placeholder is drawn first; the thumbnail replaces it when its load finishes.
        VideoFrameUtils.loadVideoThumbnailRoundedCorners(context, entity.st, 3, holder.getCoverImage(),6, false, false, new MXPngCallBach() {
            @Override
            public void chatPngReady() {
            }
        });
        holder.getThumbnailView().setImageResource(entity.icon);

        //时长显示
        holder.getSubTitleView().setText(DateUtils.formatMicros((long) entity.getDuration()*1000*1000));
        // The default color is set first and the subtitle branch below may replace it. This way a
        // recycled cell does not keep a highlight from an earlier bind.
        holder.getSubTitleView().setTextColor(context.getResources().getColor(2131099660));

        //设置选择标记
        holder.getSelectBox().setVisibility(entity.viewSelect?View.VISIBLE:View.GONE);

        //设置下载标记
        holder.getSelectIcon().setVisibility(entity.down?View.VISIBLE:View.GONE);

        if (!TextUtils.isEmpty(entity.title)) {
            holder.getTitleView().setText(entity.title);
        }
        holder.getTitleView().setVisibility(TextUtils.isEmpty(entity.title) ? View.GONE : View.VISIBLE);

        // Despite its name, durationView carries the subtitle text, while subTitleView carries the
        // formatted duration.
        holder.getDurationView().setVisibility(TextUtils.isEmpty(entity.subTitle) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(entity.subTitle)) {
            holder.getDurationView().setText(entity.subTitle);
            // Selection is looked up by both st and the position bound here. The badge background
            // and the duration text color always change together.
            if(VideoAiClipDataManager.getInstance().isSelected(entity.st,position)){
                holder.getDurationView().setBackgroundResource(2131230862);
                holder.getSubTitleView().setTextColor(context.getResources().getColor(2131099665));

            }else {
                holder.getDurationView().setBackgroundResource(2131230861);
                holder.getSubTitleView().setTextColor(context.getResources().getColor(2131099660));

            }
        }

        // The mark image is chosen only while the mark is visible.
        if(entity.down){
            holder.getSelectIcon().setImageResource(entity.downSelect?2131689497:2131689495);
        }
    }

    @NonNull
    @Override
    public VideoListEventAdapter.EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout params are not applied.
        View itemView = View.inflate(parent.getContext(), 2131558671, null);
        return new EventViewHolder(itemView);
    }

    /**
     * Passes null as the initial list to the base adapter.
     */
    protected VideoListEventAdapter() {
        super(null);
    }


    /**
     * Caches the child views of one event cell. It is non-static, so each holder references the
     * adapter.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView subTitleView;
        public TextView titleView;
        public TextView durationView;
        public ImageView thumbnailView;
        public View selectBox;
        public ImageView selectIcon;

        public EventViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_recycler_file_name);
            durationView = view.findViewById(R.id.item_recycler_file_duration);
            subTitleView = view.findViewById(R.id.item_recycler_sub_title);
            thumbnailView = view.findViewById(R.id.item_recycler_bg);
            selectBox = view.findViewById(R.id.item_recycler_select_layout);
            coverImage = view.findViewById(R.id.item_recycler_cover);
            selectIcon = view.findViewById(R.id.item_recycler_down_check);
        }

        public ImageView getCoverImage() {
            return coverImage;
        }

        public TextView getSubTitleView() {
            return subTitleView;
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
        public ImageView getSelectIcon() {
            return selectIcon;
        }
    }

}
