/*
 * Models a list of recorded-video history entries plus a total count. Each HistoryListBean entry
 * describes one recorded file by device, camera serial and channel, time span, frame size, event
 * and thumbnail. The outer class only exposes its two fields for reading, and nothing in it
 * assigns them. Each entry can pass through an Android Parcel. writeToParcel writes fourteen
 * fields in a fixed order that differs from declaration order, and the Parcel constructor and
 * readFromParcel must read them back in exactly that order. Boxed numeric fields go through
 * writeValue and readValue, so null survives the round trip.
 */
package com.solvatix.freeCamera.jalviViaBean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 设备录像文件历史记录列表
 */

public class XMDeviceHistoryList {
    /**
     * Nothing in this class assigns the list, so the getter returns null until something else
     * fills the field.
     */
    private List<HistoryListBean> history_list;
    /**
     * Because the count is boxed it can be null as well as zero, and unboxing a null total throws
     * NullPointerException.
     */
    private Integer total;

    /**
     * Returns the stored list itself rather than a copy, so changes made through it affect this
     * object.
     */
    public List<HistoryListBean> getHistory_list() {
        return history_list;
    }

    public Integer getTotal() {
        return total;
    }

    @Override
    public String toString() {
        // The list is printed with its own toString, which falls back on each HistoryListBean's
        // default Object text because that class does not override toString.
        return "XMDeviceHistoryList{" +
                "history_list=" + history_list +
                ", total=" + total +
                '}';
    }

    /**
     * One recorded-file entry. Unlike the outer class, it is mutable through setters and can be
     * parcelled.
     */
    public static class HistoryListBean implements Parcelable {

        private String device_did;
        private String thumb_url;
        /**
         * The numeric fields use Integer and Long wrappers rather than primitives, so each can
         * hold null, and the Parcel code preserves that null.
         */
        private Integer zone;
        private String event_type;
        private Long event_id;
        private Integer width;
        /**
         * end_time and start_time are plain longs here, and nothing in this class checks that
         * start comes before end.
         */
        private Long end_time;
        private Integer height;
        private Long start_time;
        private String file_name;
        private Integer camera_channel;
        private String file_date;
        private String camera_sn;
        private String service_string;

        public String getDevice_did() {
            return device_did;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public Integer getZone() {
            return zone;
        }

        public String getEvent_type() {
            return event_type;
        }

        public Long getEvent_id() {
            return event_id;
        }

        public Integer getWidth() {
            return width;
        }

        public Long getEnd_time() {
            return end_time;
        }

        public Integer getHeight() {
            return height;
        }

        public Long getStart_time() {
            return start_time;
        }

        public String getFile_name() {
            return file_name;
        }

        public Integer getCamera_channel() {
            return camera_channel;
        }

        public String getFile_date() {
            return file_date;
        }

        public String getCamera_sn() {
            return camera_sn;
        }

        public String getService_string() {
            return service_string;
        }

        public void setDevice_did(String device_did) {
            this.device_did = device_did;
        }

        public void setThumb_url(String thumb_url) {
            this.thumb_url = thumb_url;
        }

        public void setZone(Integer zone) {
            this.zone = zone;
        }

        public void setEvent_type(String event_type) {
            this.event_type = event_type;
        }

        public void setEvent_id(Long event_id) {
            this.event_id = event_id;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        public void setEnd_time(Long end_time) {
            this.end_time = end_time;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public void setStart_time(Long start_time) {
            this.start_time = start_time;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setCamera_channel(Integer camera_channel) {
            this.camera_channel = camera_channel;
        }

        public void setFile_date(String file_date) {
            this.file_date = file_date;
        }

        public void setCamera_sn(String camera_sn) {
            this.camera_sn = camera_sn;
        }

        public void setService_string(String service_string) {
            this.service_string = service_string;
        }

        /**
         * Leaves every field null until the setters fill them one by one.
         */
        public HistoryListBean() {
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is thumb_url, device_did, file_name, camera_sn, end_time,
            // camera_channel, service_string, start_time, file_date, event_id, event_type, zone,
            // width, height. It does not follow declaration order, so a new field must take the
            // same position in this method and in both readers.
            dest.writeString(this.thumb_url);
            dest.writeString(this.device_did);
            dest.writeString(this.file_name);
            dest.writeString(this.camera_sn);
            // writeValue tags each value with its type before the data, so a null Long or Integer
            // is written as a null tag and not unboxed.
            dest.writeValue(this.end_time);
            dest.writeValue(this.camera_channel);
            dest.writeString(this.service_string);
            dest.writeValue(this.start_time);
            dest.writeString(this.file_date);
            dest.writeValue(this.event_id);
            dest.writeString(this.event_type);
            dest.writeValue(this.zone);
            dest.writeValue(this.width);
            dest.writeValue(this.height);
        }

        /**
         * Uses the same sequence as the Parcel constructor and overwrites this instance's fields
         * from the parcel's current position.
         */
        public void readFromParcel(Parcel source) {
            this.thumb_url = source.readString();
            this.device_did = source.readString();
            this.file_name = source.readString();
            this.camera_sn = source.readString();
            // readValue returns an Object typed by the tag written earlier, so this cast holds
            // only while the matching write is a Long or null. A shifted order would throw
            // ClassCastException here.
            this.end_time = (Long) source.readValue(Long.class.getClassLoader());
            this.camera_channel = (Integer) source.readValue(Integer.class.getClassLoader());
            this.service_string = source.readString();
            this.start_time = (Long) source.readValue(Long.class.getClassLoader());
            this.file_date = source.readString();
            this.event_id = (Long) source.readValue(Long.class.getClassLoader());
            this.event_type = source.readString();
            this.zone = (Integer) source.readValue(Integer.class.getClassLoader());
            this.width = (Integer) source.readValue(Integer.class.getClassLoader());
            this.height = (Integer) source.readValue(Integer.class.getClassLoader());
        }

        /**
         * Used by CREATOR, this reads the fourteen values in write order.
         */
        public HistoryListBean(Parcel in) {
            this.thumb_url = in.readString();
            this.device_did = in.readString();
            this.file_name = in.readString();
            this.camera_sn = in.readString();
            this.end_time = (Long) in.readValue(Long.class.getClassLoader());
            this.camera_channel = (Integer) in.readValue(Integer.class.getClassLoader());
            this.service_string = in.readString();
            this.start_time = (Long) in.readValue(Long.class.getClassLoader());
            this.file_date = in.readString();
            this.event_id = (Long) in.readValue(Long.class.getClassLoader());
            this.event_type = in.readString();
            this.zone = (Integer) in.readValue(Integer.class.getClassLoader());
            this.width = (Integer) in.readValue(Integer.class.getClassLoader());
            this.height = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        /**
         * Android finds this field by name when rebuilding HistoryListBean instances or arrays
         * from a Parcel.
         */
        public static final Parcelable.Creator<HistoryListBean> CREATOR = new Parcelable.Creator<HistoryListBean>() {
            @Override
            public HistoryListBean createFromParcel(Parcel source) {
                return new HistoryListBean(source);
            }

            @Override
            public HistoryListBean[] newArray(int size) {
                return new HistoryListBean[size];
            }
        };
    }
}
