/*
 * Wraps a BluetoothDevice together with its scan data and can be passed in a Bundle or Intent as a
 * Parcelable. Name, MAC and key are read live from the wrapped device, each with a fallback when
 * it is null. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them (device, record, RSSI, time), so a new field goes at the same position in both.
 */
package com.xm.ble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scanned or connected BLE device: the platform device plus what the scan saw of it (RSSI,
 * advertising record, time). Name and MAC come from the platform device.
 */
public class BleDevice implements Parcelable {

    private BluetoothDevice mDevice;
    private byte[] mScanRecord;
    private int mRssi;
    private long mTimestampNanos;

    /**
     * For a device known without a scan: RSSI and time stay 0 and the record stays null.
     */
    public BleDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        mDevice = device;
        mScanRecord = scanRecord;
        mRssi = rssi;
        mTimestampNanos = timestampNanos;
    }

    /**
     * Reads back in writeToParcel's order; a change to one side without the other shifts every
     * later field.
     */
    protected BleDevice(Parcel in) {
        mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        mScanRecord = in.createByteArray();
        mRssi = in.readInt();
        mTimestampNanos = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
        // A null record is written as a null array and createByteArray reads it back as null.
        dest.writeByteArray(mScanRecord);
        dest.writeInt(mRssi);
        dest.writeLong(mTimestampNanos);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are needed.
        return 0;
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };

    @SuppressWarnings("MissingPermission")
    public String getName() {
        return mDevice == null ? null : mDevice.getName();
    }

    public String getMac() {
        return mDevice == null ? null : mDevice.getAddress();
    }

    /** Name and MAC together: one device's key in the connection pool and scan lists. */
    public String getKey() {
        // Example: name "Cam" and MAC "AA:BB" give "CamAA:BB"; a null name is joined as the text
        // "null"; with no device the key is empty.
        return mDevice == null ? "" : getName() + getMac();
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public int getRssi() {
        return mRssi;
    }
}
