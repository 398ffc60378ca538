/*
 * Model for one album item, a video or a photo, with start and end times, type codes, a list of
 * Els sub-ranges and local download state, passed between Android components as a Parcelable. copy
 * duplicates the item, copyVideoListEntity builds a new item from a VideoListEntity, and
 * getDuration clamps et minus st at zero. writeToParcel and readFromParcel must use the same field
 * order.
 */
package com.ms.spec.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AlbumMediaEntity implements Parcelable {

    /**
     * Type codes stored in tp.
     */
    public static final int TYPE_VIDEO = 0x01;
    public static final int TYPE_PHOTO = 0x02;
    public static final int TYPE_VIDEO_TWO = 0x03;


    /**
     * Speed codes stored in ft.
     */
    public static final int video_slow = 0x00;
    public static final int video_faster = 0x03;

    public long st;
    public long et;
    public int tp;                //TYPE_VIDEO|TYPE_PHOTO
    public int ft;            //video_slow | video_faster
    public List<Els> Els;
    public int hac; //是否有aicut数据

    public boolean isAicut;

    public boolean isSelect;

    public String localPath;
    /**
     * Defaults for an item that has no local file yet: duration 0, localType 1, not downloaded.
     */
    public long localDuration = 0;
    public int localType = 1;
    public boolean isDownload = false;
    public int ang;
    public int width;
    public int height;

    //<editor-fold desc="Section 转换">
    public AlbumMediaEntity copy() {
        // Copies all fifteen instance fields onto a fresh entity.
        AlbumMediaEntity mediaEntity = new AlbumMediaEntity();
        mediaEntity.ft = this.ft;
        mediaEntity.st = this.st;
        mediaEntity.et = this.et;
        mediaEntity.tp = this.tp;
        mediaEntity.hac = this.hac;
        // The copy gets its own ArrayList, so adding or removing entries does not touch the source
        // list, but both lists hold the same Els objects; a null list stays null on the copy.
        if (this.Els != null) {
            mediaEntity.Els = new ArrayList<>(this.Els);
        }
        mediaEntity.isAicut = this.isAicut;
        mediaEntity.isSelect = this.isSelect;
        mediaEntity.localPath = this.localPath;
        mediaEntity.localDuration = this.localDuration;
        mediaEntity.localType = this.localType;
        mediaEntity.isDownload = this.isDownload;
        mediaEntity.ang = this.ang;
        mediaEntity.width = this.width;
        mediaEntity.height = this.height;

        return mediaEntity;
    }

    /**
     * Reads nothing from this instance. Only st, et, tp, hac, the AI-cut flag and ang are taken
     * from the argument; ft, Els, the selection flag and the local fields keep their defaults, for
     * example localType 1.
     */
    public AlbumMediaEntity copyVideoListEntity(VideoListEntity videoListEntity) {
        AlbumMediaEntity mediaEntity = new AlbumMediaEntity();

        mediaEntity.st = videoListEntity.st;
        mediaEntity.et = videoListEntity.et;
        mediaEntity.tp = videoListEntity.tp;
        mediaEntity.hac = videoListEntity.hac;
        mediaEntity.isAicut = videoListEntity.isGetAICut;
        mediaEntity.ang = videoListEntity.ang;

        return mediaEntity;
    }

    public long getDuration() {
        // Example: st 1000 and et 4000 give 3000; any et below st, such as et 0 with st 1000,
        // returns 0 instead of a negative value.
        long duration =et - st ;
        return duration < 0 ? 0: duration;
    }


    /**
     * Time sub-range inside an item, with a start, an end and a type, parcelled in the order st,
     * et, tp.
     */
    public static class Els implements Parcelable {
        public long st;
        public long et;
        public int tp;


        //<editor-fold desc="Section Parcelable">
        public void readFromParcel(Parcel in) {
            // Must read in the same order that writeToParcel below writes.
            this.st = in.readLong();
            this.et = in.readLong();
            this.tp = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flag) {
            out.writeLong(st);
            out.writeLong(et);
            out.writeInt(tp);
        }

        /**
         * Android reads this static field to rebuild Els objects, including the entries that
         * AlbumMediaEntity.readFromParcel restores from its list.
         */
        public static final Creator<Els> CREATOR = new Creator<Els>() {
            public Els createFromParcel(Parcel in) {
                return new Els(in);
            }

            @Override
            public Els[] newArray(int size) {
                return new Els[size];
            }
        };

        public Els(Parcel in) {
            readFromParcel(in);
        }

        public Els() {
        }

        @Override
        public int describeContents() {
            return 0;
        }
        //</editor-fold>
    }


    /**
     * Order must match writeToParcel exactly: st, et, tp, ft, Els, hac, isSelect, localPath,
     * localDuration, localType, isDownload, ang, width, height. isAicut is not written, so it is false after
     * unparcelling.
     */
    public void readFromParcel(Parcel in) {
        this.st = in.readLong();
        this.et = in.readLong();
        this.tp = in.readInt();
        this.ft = in.readInt();

        // A new list is created before readList fills it, so Els is never null after unparcelling
        // even if it was null when written.
        this.Els = new ArrayList<>();
        // Els's class loader lets the parcel find Els.CREATOR for each entry in the list.
        in.readList(this.Els, Els.class.getClassLoader());
        this.hac = in.readInt();
        // Booleans travel as one byte: writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        this.isSelect = in.readByte() != 0;
        this.localPath = in.readString();
        this.localDuration = in.readLong();
        this.localType = in.readInt();
        this.isDownload = in.readByte() != 0;
        this.ang = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public String toString() {
        // Prints only the times, the type codes and the AI-cut flag; the local fields are left
        // out.
        return "AlbumMediaEntity{" +
                "st=" + st +
                ", et=" + et +
                ", tp=" + tp +
                ", ft=" + ft +
                ", isAicut=" + isAicut +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // Writes fourteen values; isAicut is absent, so it is false on the receiving side.
        out.writeLong(st);
        out.writeLong(et);
        out.writeInt(tp);
        out.writeInt(ft);
        out.writeList(this.Els);
        out.writeInt(hac);
        out.writeByte((byte) (isSelect ? 1 : 0));
        out.writeString(localPath);
        out.writeLong(localDuration);
        out.writeInt(localType);
        out.writeByte((byte) (isDownload ? 1 : 0));
        out.writeInt(ang);
        out.writeInt(width);
        out.writeInt(height);
    }


    /**
     * createFromParcel hands off to the Parcel constructor, which calls readFromParcel.
     */
    public static final Parcelable.Creator<AlbumMediaEntity> CREATOR = new Parcelable.Creator<AlbumMediaEntity>() {
        public AlbumMediaEntity createFromParcel(Parcel in) {
            return new AlbumMediaEntity(in);
        }

        @Override
        public AlbumMediaEntity[] newArray(int size) {
            return new AlbumMediaEntity[size];
        }
    };

    public AlbumMediaEntity(Parcel in) {
        readFromParcel(in);
    }

    public AlbumMediaEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //</editor-fold>
}
