/*
 * Holds one face entry (a path string, a tag string and a selection flag) and carries it across
 * Android Parcels through CREATOR; writeToParcel and the Parcel constructor handle path, faceTag
 * and isSelect in the same order.
 */
package com.solvatix.editvideo.template.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoRoleFace implements Parcelable {
    public static final Creator<VideoRoleFace> CREATOR = new Creator<VideoRoleFace>() {
        public VideoRoleFace createFromParcel(Parcel source) {
            return new VideoRoleFace(source);
        }

        public VideoRoleFace[] newArray(int size) {
            return new VideoRoleFace[size];
        }
    };
    private String faceTag;
    private boolean isSelect;
    private String path;

    public VideoRoleFace() {
    }

    public String getFaceTag() {
        return this.faceTag;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setFaceTag(String faceTag) {
        this.faceTag = faceTag;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order path, faceTag, isSelect must match the Parcel constructor; swapping the two string
     * writes would exchange path and tag on read without any error.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.path);
        parcel.writeString(this.faceTag);
        parcel.writeByte(this.isSelect ? (byte) 1 : 0);
    }

    /**
     * Any non-zero byte restores isSelect as true, matching the 1 or 0 written above.
     */
    public VideoRoleFace(Parcel in) {
        this.path = in.readString();
        this.faceTag = in.readString();
        this.isSelect = in.readByte() != (byte) 0;
    }
}
