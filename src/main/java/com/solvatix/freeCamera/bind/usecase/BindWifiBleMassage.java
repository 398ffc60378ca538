/*
 * Bundles a BLE device with the Wi-Fi name and password to send to it, so a Wi-Fi-over-BLE binding
 * request can be passed between components as a Parcelable. writeToParcel writes the name, then
 * the password, then the device as a Parcelable. The Parcel constructor used by CREATOR and
 * readFromParcel both read back in that same order.
 */
package com.solvatix.freeCamera.bind.usecase;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvatix.freeCamera.bind.usecase.ble.MoBleDevice;
import com.xm.ble.data.BleDevice;

public class BindWifiBleMassage implements Parcelable {

    /**
     * Written with writeParcelable, so it may be null; on read it is resolved through the class
     * loader of BleDevice.
     */
    private MoBleDevice bleDevice;
    private String deviceWifiName;
    private String deviceWifiPassword;

    public BindWifiBleMassage() {
    }

    public MoBleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(MoBleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public String getDeviceWifiName() {
        return deviceWifiName;
    }

    public void setDeviceWifiName(String deviceWifiName) {
        this.deviceWifiName = deviceWifiName;
    }

    public String getDeviceWifiPassword() {
        return deviceWifiPassword;
    }

    public void setDeviceWifiPassword(String deviceWifiPassword) {
        this.deviceWifiPassword = deviceWifiPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel source) {
        this.deviceWifiName = source.readString();
        this.deviceWifiPassword = source.readString();
        this.bleDevice = source.readParcelable(BleDevice.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceWifiName);
        dest.writeString(this.deviceWifiPassword);
        dest.writeParcelable(this.bleDevice, flags);
    }

    public BindWifiBleMassage(Parcel in) {
        this.deviceWifiName = in.readString();
        this.deviceWifiPassword = in.readString();
        this.bleDevice = in.readParcelable(BleDevice.class.getClassLoader());
    }

    public static final Creator<BindWifiBleMassage> CREATOR = new Creator<BindWifiBleMassage>() {
        @Override
        public BindWifiBleMassage createFromParcel(Parcel source) {
            return new BindWifiBleMassage(source);
        }

        @Override
        public BindWifiBleMassage[] newArray(int size) {
            return new BindWifiBleMassage[size];
        }
    };
}
