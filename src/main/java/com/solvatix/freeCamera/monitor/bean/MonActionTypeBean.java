/*
 * Holds one monitor action entry (title, subtitle, icon resource int and type code) and carries it
 * across Android Parcels. writeToParcel writes title, subTitle, icon and type in that order. The
 * Parcel constructor and readFromParcel read them back in the same order, so all three must be
 * edited together or fields will be read into the wrong slots.
 */
package com.solvatix.freeCamera.monitor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MonActionTypeBean implements Parcelable {
    /**
     * Type codes stored in type; MonitorActionLayout assigns 0, 1 and 2 to its three default
     * entries in list order.
     */
    public static final int TYPE_KANJIA = 0;
    public static final int TYPE_HUIKAN = 1;
    public static final int TYPE_CUNCHU = 2;
    private String title;
    private String subTitle;
    /**
     * Stays 0 until setIcon is called.
     */
    private int icon;
    private int type;

    public int getIcon() {
        return icon;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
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
        // Write order is the wire format: string, string, int, int.
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeInt(this.icon);
        dest.writeInt(this.type);

    }

    /**
     * Refills an existing instance in place, reading in the same order the constructor uses.
     */
    public void readFromParcel(Parcel source) {
        this.title = source.readString();
        this.subTitle = source.readString();
        this.icon = source.readInt();
        this.type = source.readInt();
    }

    public MonActionTypeBean(Parcel in) {
        this.title = in.readString();
        this.subTitle = in.readString();
        this.icon = in.readInt();
        this.type = in.readInt();
    }

    public MonActionTypeBean() {
    }
    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<MonActionTypeBean> CREATOR = new Parcelable.Creator<MonActionTypeBean>() {
        @Override
        public MonActionTypeBean createFromParcel(Parcel source) {
            return new MonActionTypeBean(source);
        }

        @Override
        public MonActionTypeBean[] newArray(int size) {
            // Returns an array of nulls, which the Parcel machinery fills in.
            return new MonActionTypeBean[size];
        }
    };
}
