/*
 * Holds the device record and the access-point credentials that a camera reports during AP
 * binding, and carries them between components as Parcelables. ApWifiBinder fills it from JSON
 * with Gson, which matches JSON keys to the field names dev_info, ap, sn, did, server_str,
 * p2ppswd, share_level, ssid and pswd. The outer object writes its two nested beans with
 * writeParcelable, and each bean is rebuilt through its own CREATOR. For each class, the Parcel
 * constructor and readFromParcel must read fields in exactly the order writeToParcel writes them.
 */
package com.solvatix.freeCamera.bind.usecase;

import android.os.Parcel;
import android.os.Parcelable;

public class APDeviceInfo implements Parcelable {
    /**
     * Device identity used to build the stored DeviceInfo; Gson leaves it null when the JSON has
     * no dev_info object.
     */
    public APDeviceInfo.DevInfoBean dev_info;
    public ApBean ap;

    public static class DevInfoBean implements Parcelable {
        public String server_str;
        public String did;
        public String sn;
        public String p2ppswd;
        public int share_level;



        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads sn, did, server_str, p2ppswd, then share_level, matching writeToParcel; swapping
         * any two string reads would put each value into the wrong field.
         */
        public void readFromParcel(Parcel source) {
            this.sn = source.readString();
            this.did = source.readString();
            this.server_str = source.readString();
            this.p2ppswd = source.readString();
            this.share_level = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.sn);
            dest.writeString(this.did);
            dest.writeString(this.server_str);
            dest.writeString(this.p2ppswd);
            dest.writeInt(this.share_level);
        }

        public DevInfoBean() {
        }

        /**
         * Uses the same read order as readFromParcel; CREATOR builds beans through this
         * constructor.
         */
        public DevInfoBean(Parcel in) {
            this.sn = in.readString();
            this.did = in.readString();
            this.server_str = in.readString();
            this.p2ppswd = in.readString();
            this.share_level = in.readInt();
        }

        public static final Creator<DevInfoBean> CREATOR = new Creator<DevInfoBean>() {
            @Override
            public DevInfoBean createFromParcel(Parcel source) {
                return new DevInfoBean(source);
            }

            @Override
            public DevInfoBean[] newArray(int size) {
                return new DevInfoBean[size];
            }
        };
    }

    public static class ApBean implements Parcelable {
        /**
         * Name and password of the camera's own access point, which ApWifiBinder copies into
         * apSsid and apPassword to join it.
         */
        public String ssid;
        public String pswd;

        @Override
        public int describeContents() {
            return 0;
        }

        public void readFromParcel(Parcel source) {
            this.ssid = source.readString();
            this.pswd = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ssid);
            dest.writeString(this.pswd);
        }

        public ApBean() {
        }

        public ApBean(Parcel in) {
            this.ssid = in.readString();
            this.pswd = in.readString();
        }

        public static final Creator<ApBean> CREATOR = new Creator<ApBean>() {
            @Override
            public ApBean createFromParcel(Parcel source) {
                return new ApBean(source);
            }

            @Override
            public ApBean[] newArray(int size) {
                return new ApBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel source) {
        // Each bean is read with its own class loader so the Parcel can resolve its CREATOR; the
        // order, dev_info then ap, matches writeToParcel.
        this.dev_info = source.readParcelable(DevInfoBean.class.getClassLoader());
        this.ap = source.readParcelable(ApBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the data and writes a null marker for a
        // null bean, so either field may be null on both sides.
        dest.writeParcelable(this.dev_info, flags);
        dest.writeParcelable(this.ap, flags);
    }

    public APDeviceInfo() {
    }

    public APDeviceInfo(Parcel in) {
        this.dev_info = in.readParcelable(DevInfoBean.class.getClassLoader());
        this.ap = in.readParcelable(ApBean.class.getClassLoader());
    }

    public static final Creator<APDeviceInfo> CREATOR = new Creator<APDeviceInfo>() {
        @Override
        public APDeviceInfo createFromParcel(Parcel source) {
            return new APDeviceInfo(source);
        }

        @Override
        public APDeviceInfo[] newArray(int size) {
            return new APDeviceInfo[size];
        }
    };
}
