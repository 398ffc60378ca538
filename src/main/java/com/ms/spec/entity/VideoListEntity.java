/*
 * List-row model for a video, holding display text, selection flags, start and end times, type,
 * AI-cut flags and camera angle, sent between Android components as a Parcelable.
 * toVideoListEntity converts an AlbumMediaEntity, and copy duplicates another row. getSortTime
 * derives an ordering key that shifts rows counted as recording and AI-cover rows away from plain
 * rows. writeToParcel and readFromParcel move the same fourteen fields in the same order.
 */
package com.ms.spec.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoListEntity implements Parcelable {

    public String title;        // 标题： 时间， 视频时长
    public String subTitle;
    public int icon;            //aicut 装饰

    public boolean down;        //下载选择
    public boolean downSelect;

    public boolean viewSelect;

    public boolean isAiEnv;     //剪辑封面
    public long aiEnv_st;       //剪辑封面开始时间


    public long st;
    public long et;



    public int tp;            //video_slow | video_faster

    /*aicut*/
    //是否生成剪辑封面 aicut
    public int hac;
    //是否生成aicut
    public boolean isGetAICut = false;
    //拍摄时相机的角度 (0 / 90)
    public int ang;



    //<editor-fold desc="Section 转换">


    public VideoListEntity toVideoListEntity(AlbumMediaEntity mediaEntity){
        // Reads nothing from this instance. Only et, st, tp, hac and the AI-cut flag come from the
        // album item; title, the selection flags and ang keep their defaults.
        VideoListEntity videoListEntity = new VideoListEntity();
        videoListEntity.et = mediaEntity.et;
        videoListEntity.st = mediaEntity.st;
        videoListEntity.tp = mediaEntity.tp;
        videoListEntity.hac = mediaEntity.hac;
        videoListEntity.isGetAICut = mediaEntity.isAicut;
        return videoListEntity;
    }

    public VideoListEntity copy(VideoListEntity mediaEntity){
        // Reads nothing from this instance. Every field of the argument except subTitle is copied,
        // so subTitle is null on the result.
        VideoListEntity videoListEntity = new VideoListEntity();

        videoListEntity.et = mediaEntity.et;
        videoListEntity.st = mediaEntity.st;
        videoListEntity.title = mediaEntity.title;

        videoListEntity.aiEnv_st = mediaEntity.aiEnv_st;
        videoListEntity.tp = mediaEntity.tp;
        videoListEntity.hac = mediaEntity.hac;

        videoListEntity.down = mediaEntity.down;
        videoListEntity.downSelect = mediaEntity.downSelect;
        videoListEntity.viewSelect = mediaEntity.viewSelect;

        videoListEntity.icon = mediaEntity.icon;
        videoListEntity.isAiEnv = mediaEntity.isAiEnv;
        videoListEntity.isGetAICut = mediaEntity.isGetAICut;
        videoListEntity.ang = mediaEntity.ang;
        return videoListEntity;
    }

    public long getDuration() {
        // Example: st 2000 and et 5000 give 3000; if et is at or below st, the result is 0.
        long duration =et - st ;
        return duration < 0 ? 0: duration;
    }

    public boolean isRecording(){
        // A row counts as recording whenever et has not passed st, including a fresh row with both
        // at 0.
        return et <=st;
    }

    public final static String DEF_SUB_TITLE = "AI CUT";
    /**
     * Plain rows sort by et. A recording row uses st doubled, so st 500 gives key 1000. An
     * AI-cover row uses et plus 3, so et 1000 gives 1003, which sits just above a plain row that
     * has the same et.
     */
    public long getSortTime(){
        /*正在录制的短视频时间*/
        long time = et;
        if (isRecording()){
            if (st == 0){
                // Writes the current time into st itself, so after this call getDuration,
                // isRecording and later sort keys all see the new st.
                st = System.currentTimeMillis();
            }
            time = st * 2;
        }else if (isAiEnv){
            time = et + 3;
        }
        return time;
    }
    //</editor-fold>

    public void readFromParcel(Parcel in){
        // Must read in the same order that writeToParcel writes; booleans come back from single
        // bytes, with nonzero meaning true.
        this.title = in.readString();
        this.subTitle = in.readString();
        this.icon = in.readInt();
        this.down = in.readByte() != 0;
        this.downSelect = in.readByte() != 0;
        this.viewSelect = in.readByte() != 0;
        this.st = in.readLong();
        this.et = in.readLong();
        this.tp = in.readInt();
        this.hac = in.readInt();
        this.isAiEnv = in.readByte() != 0;
        this.aiEnv_st = in.readLong();
        this.isGetAICut = in.readByte() != 0;
        this.ang = in.readInt();
    }

    @Override
    public String toString() {
        // ang is not included in this text.
        return "VideoListEntity{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", icon=" + icon +
                ", down=" + down +
                ", downSelect=" + downSelect +
                ", viewSelect=" + viewSelect +

                ", st=" + st +
                ", et=" + et +
                ", tp=" + tp +
                ", hac=" + hac +

                ", isAiEnv=" + isAiEnv +
                ", aiEnv_st=" + aiEnv_st +
                ", isGetAICut=" + isGetAICut +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, from title through ang, is the order that readFromParcel expects.
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeInt(this.icon);

        dest.writeByte((byte) (down ? 1 : 0));
        dest.writeByte((byte) (downSelect ? 1 : 0));
        dest.writeByte((byte) (viewSelect ? 1 : 0));
        dest.writeLong(this.st);
        dest.writeLong(this.et);
        dest.writeInt(this.tp);
        dest.writeInt(this.hac);

        dest.writeByte((byte) (isAiEnv ? 1 : 0));
        dest.writeLong(this.aiEnv_st);
        dest.writeByte((byte) (isGetAICut ? 1 : 0));
        dest.writeInt(this.ang);

    }

    /**
     * Android reads this static field to rebuild rows; createFromParcel calls the Parcel
     * constructor, which runs readFromParcel.
     */
    public static final Parcelable.Creator<VideoListEntity> CREATOR = new Parcelable.Creator<VideoListEntity>() {
        public VideoListEntity createFromParcel(Parcel in) {
            return new VideoListEntity(in);
        }

        @Override
        public VideoListEntity[] newArray(int size) {
            return new VideoListEntity[size];
        }
    };

    public VideoListEntity(Parcel in){
        readFromParcel(in);
    }

    public VideoListEntity(){}
    @Override
    public int describeContents() {
        return 0;
    }
}
