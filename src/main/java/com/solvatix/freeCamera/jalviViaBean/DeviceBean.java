/*
 * Holds one device's identifiers, peer-to-peer credentials, display name, selection flag and share
 * level, and lets the object travel inside an Android Parcel such as an Intent extra.
 * writeToParcel emits the eight fields in a fixed order. The Parcel constructor, used by CREATOR,
 * and readFromParcel consume them in that same order, so all three must change together. The plain
 * constructors and setters only fill fields and check nothing.
 */
package com.solvatix.freeCamera.jalviViaBean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceBean implements Parcelable {
    private String did;
    private String sn;
    private String serviceString;
    private String p2pPassword;
    private String p2pUserId;
    private String device_name;
    /**
     * The seven-argument constructor does not set this, so it starts false there, but it is
     * carried through the Parcel like the other fields.
     */
    private boolean isSelect;
    private int shareLevel;

    /**
     * The argument order puts p2pUserId before p2pPassword, the reverse of the field order, so
     * positional callers must follow this signature.
     */
    public DeviceBean(String did, String sn, String serviceString, String p2pUserId, String p2pPassword, String device_name, int shareLevel) {
        this.did = did;
        this.sn = sn;
        this.serviceString = serviceString;
        this.p2pPassword = p2pPassword;
        this.p2pUserId = p2pUserId;
        this.device_name = device_name;
        this.shareLevel = shareLevel;
    }

    public DeviceBean() {
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getServiceString() {
        return serviceString;
    }

    public void setServiceString(String serviceString) {
        this.serviceString = serviceString;
    }

    public String getP2pPassword() {
        return p2pPassword;
    }

    public void setP2pPassword(String p2pPassword) {
        this.p2pPassword = p2pPassword;
    }

    public String getP2pUserId() {
        return p2pUserId;
    }

    public void setP2pUserId(String p2pUserId) {
        this.p2pUserId = p2pUserId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getShareLevel() {
        return shareLevel;
    }

    public void setShareLevel(int shareLevel) {
        this.shareLevel = shareLevel;
    }

    @Override
    public String toString() {
        // Only did, sn, serviceString and p2pPassword appear in the text; p2pUserId, device_name,
        // isSelect and shareLevel are left out.
        return "DeviceBean{" +
                "did='" + did + '\'' +
                ", sn='" + sn + '\'' +
                ", serviceString='" + serviceString + '\'' +
                ", p2pPassword='" + p2pPassword + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence below is the parcel layout. Each read in the Parcel constructor and in
        // readFromParcel takes the same position, so adding, removing or reordering a write
        // without matching reads shifts every later field.
        dest.writeString(this.did);
        dest.writeString(this.sn);
        dest.writeString(this.serviceString);
        dest.writeString(this.p2pPassword);
        dest.writeString(this.p2pUserId);
        dest.writeString(this.device_name);
        // True is written as byte 1 and false as byte 0. Reading treats any non-zero byte as true.
        dest.writeByte((byte) (this.isSelect ? 1 : 0));
        dest.writeInt(this.shareLevel);
    }

    public DeviceBean(Parcel in) {
        this.did = in.readString();
        this.sn = in.readString();
        this.serviceString = in.readString();
        this.p2pPassword = in.readString();
        this.p2pUserId = in.readString();
        this.device_name = in.readString();
        this.isSelect = in.readByte() != 0;
        this.shareLevel = in.readInt();
    }

    /**
     * Fills an existing instance from the same layout the Parcel constructor reads, and the parcel
     * must be positioned at the start of a DeviceBean record.
     */
    public void readFromParcel(Parcel in) {

        this.did = in.readString();
        this.sn = in.readString();
        this.serviceString = in.readString();
        this.p2pPassword = in.readString();
        this.p2pUserId = in.readString();
        this.device_name = in.readString();
        this.isSelect = in.readByte() != 0;
        this.shareLevel = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild DeviceBean objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<DeviceBean> CREATOR = new Parcelable.Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel source) {
            return new DeviceBean(source);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            return new DeviceBean[size];
        }
    };
}
