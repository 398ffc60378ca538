/*
 * Holds a scanned Bluetooth device's name, key, MAC and signal strength, copied from a BleDevice
 * by setDevice, and lets it pass between Android components as a Parcelable. writeToParcel, the
 * Parcel constructor and readFromParcel all use the same field order: name, key, mac, then rssi.
 * Any new field must be added at the same position in all three, or every later field will read
 * wrong values.
 */
package com.solvatix.freeCamera.bind.usecase.ble;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xm.ble.data.BleDevice;

public class MoBleDevice implements Parcelable {

    public String name;
    public String key;
    public String mac;
    public int rssi;

    public MoBleDevice() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    //蓝牙设备
    public boolean isBleDevice(BleDevice bleDevice) {
        // Matching is by name only. An unset or empty name never matches, and a null name from the
        // scanned device compares unequal.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String deviceName = bleDevice.getName();
        return name.equals(deviceName);
    }

    public void readFromParcel(Parcel parcel){

        name = parcel.readString();
        key = parcel.readString();
        mac = parcel.readString();
        rssi = parcel.readInt();
    }

    public void setDevice(BleDevice bleDevice) {
        name = bleDevice.getName();
        key = bleDevice.getKey();
        mac = bleDevice.getMac();
        rssi  = bleDevice.getRssi();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
        dest.writeString(mac);
        dest.writeInt(rssi);
    }

    public final static Creator<MoBleDevice> CREATOR = new Creator<MoBleDevice>() {
        @Override
        public MoBleDevice createFromParcel(Parcel source) {

            return new MoBleDevice(source);
        }

        @Override
        public MoBleDevice[] newArray(int size) {
            return new MoBleDevice[size];
        }
    };

    public MoBleDevice(Parcel parcel) {
        name = parcel.readString();
        key = parcel.readString();
        mac = parcel.readString();
        rssi = parcel.readInt();
    }
}
