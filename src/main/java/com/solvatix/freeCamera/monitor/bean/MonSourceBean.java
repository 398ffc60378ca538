/*
 * Describes one media item as a path, a type code (0 video, 1 image) and an int duration, and
 * carries it across Android Parcels. The fields travel in the order path, type, duration.
 * writeToParcel, readFromParcel and the Parcel constructor must all keep that same order.
 */
package com.solvatix.freeCamera.monitor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MonSourceBean implements Parcelable {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;
    private String path;
    private int type;
    /**
     * Defaults to 0 until setDuration is called.
     */
    private int duration;

    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String first, then the two ints; readers depend on this order.
        dest.writeString(this.path);
        dest.writeInt(this.type);
        dest.writeInt(this.duration);
    }

    public void readFromParcel(Parcel source) {
        this.path = source.readString();
        this.type = source.readInt();
        this.duration = source.readInt();
    }

    public MonSourceBean(Parcel in) {
        this.path = in.readString();
        this.type = in.readInt();
        this.duration = in.readInt();
    }

    public MonSourceBean() {
    }

    /**
     * Rebuilds each instance by reading in the order writeToParcel wrote.
     */
    public static final Creator<MonSourceBean> CREATOR = new Creator<MonSourceBean>() {
        @Override
        public MonSourceBean createFromParcel(Parcel source) {
            return new MonSourceBean(source);
        }

        @Override
        public MonSourceBean[] newArray(int size) {
            return new MonSourceBean[size];
        }
    };
}
