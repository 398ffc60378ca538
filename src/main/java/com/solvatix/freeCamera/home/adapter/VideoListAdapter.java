/*
 * Binds VideoListEntity items into rows of R.layout.view_item_video_cut_list through
 * VideoListHolder, showing a rounded thumbnail loaded from each entity's st, a formatted duration
 * and selection markers. Row 0 is styled as the combined entry, with a fixed string and icon.
 * Every later row shows an "AI CUT" label, its position number, and a background and message
 * colour chosen from VideoEventManager's status for that entity and position. Row taps go to the
 * single OnVideoListItem listener, which is read on each click, so it may be set or replaced at
 * any time.
 */
package com.solvatix.freeCamera.home.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.usecase.VideoEventManager;
import com.solvatix.freeCamera.utils.custom_glide.MXPngCallBach;
import com.solvatix.freeCamera.utils.custom_glide.VideoFrameUtils;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.ViewUitls;
import com.ms.spec.entity.VideoListEntity;

import unnamed.DateUtils;

public class VideoListAdapter extends BaseQuickAdapter<VideoListEntity, VideoListHolder> {


    private int scW = ViewUitls.getScreenWidth();

    public VideoListAdapter() {
        super(R.layout.view_item_video_cut_list);
    }


    /**
     * Null until setOnVideoListItem is called; taps are dropped while it is null.
     */
    private OnVideoListItem mOnVideoListItem;

    public void setOnVideoListItem(OnVideoListItem mOnVingMassageItem) {
        this.mOnVideoListItem = mOnVingMassageItem;
    }


    @Override
    public void convert(@NonNull VideoListHolder holder, VideoListEntity entity) {

        // A new listener is attached on every bind because holders are recycled; the position is
        // read when the tap happens, so it reflects moves made after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnVideoListItem!=null){
                    mOnVideoListItem.onVideoItem(holder.getAbsoluteAdapterPosition(),view);
                }
            }
        });

        // The ready callback is empty, so nothing else in this bind waits on the thumbnail.
        VideoFrameUtils.loadVideoThumbnailRoundedCorners(getContext(), entity.st, 3,  holder.img,6, new MXPngCallBach() {
            @Override
            public void chatPngReady() {

            }
        });


        // select_play is shown only when viewSelect is true; the duration is multiplied by
        // 1,000,000 before formatMicros, so 12 becomes 12,000,000.
        if(entity.viewSelect){
            holder.setGone(R.id.select_play,!entity.viewSelect);
            Logcat.i("onVideoItem_position:"+holder.getAbsoluteAdapterPosition());
            holder.setText(R.id.mTextMassage, DateUtils.formatMicros(entity.getDuration()*1000L*1000L));
        }else {
            holder.setGone(R.id.select_play,!entity.viewSelect);
            holder.setText(R.id.mTextMassage,DateUtils.formatMicros(entity.getDuration()*1000L*1000L));
        }



        // The select_wrap icon is visible only in down mode; its checked or unchecked image is set
        // at the end of this method.
        holder.setGone(R.id.select_wrap, !entity.down);

        TextView  mTextTitle=holder.getView(R.id.mTextTitle);
        // Both branches set the title text, size, background and colour, the message colour, and
        // the index background and text, so a recycled holder never keeps the other kind of row's
        // styling.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.setText(R.id.mTextTitle,R.string.video_album_ai_cut_all);
            holder.setTextColorRes(R.id.mTextTitle, R.color.SP_0E0E12);
            holder.setBackgroundResource(R.id.mTextTitle, 0);
            holder.setTextColorRes(R.id.mTextTitle, R.color.SP_666666);
            mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);

            holder.setTextColorRes(R.id.mTextMassage, R.color.SP_666666);
            holder.setBackgroundResource(R.id.mVideoIndex, R.mipmap.icon_video_album_ai_cut_all);
            holder.setText(R.id.mVideoIndex,"");
        } else {

            // A true status gives the normal background and the lighter message colour; false
            // gives the other background and the darker colour.
            if(VideoEventManager.getInstance().getVideoStatus(entity.st, holder.getAbsoluteAdapterPosition())){
                holder.setBackgroundResource(R.id.mTextTitle, R.drawable.bg_background_radius_ai_cut_normal);
                holder.setTextColorRes(R.id.mTextMassage, R.color.SP_BABABA);
            }else {
                holder.setBackgroundResource(R.id.mTextTitle, R.drawable.bg_background_radius_ai_cut);
                holder.setTextColorRes(R.id.mTextMassage, R.color.SP_666666);
            }

            mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,10f);

            holder.setText(R.id.mTextTitle,"AI CUT");
            holder.setTextColorRes(R.id.mTextTitle, R.color.white);
            holder.setBackgroundResource(R.id.mVideoIndex, R.mipmap.ic_clip_video_index_bg);
            // The index text is the adapter position, so the row at position 3 shows "3".
            holder.setText(R.id.mVideoIndex,holder.getAbsoluteAdapterPosition()+"");
        }
        if (entity.down) {
            holder.setImageResource(R.id.select_wrap, entity.downSelect ? R.mipmap.ic_album_selected : R.mipmap.ic_album_select);
        }


    }

    /**
     * Implemented by the host to receive row taps, with the absolute adapter position and the
     * tapped row view.
     */
    public interface OnVideoListItem {

        /** 视频条目点击 */
        void onVideoItem(int position, View view);

    }


}
