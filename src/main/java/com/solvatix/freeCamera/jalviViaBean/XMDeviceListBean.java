/*
 * Holds the parsed device-list payload: a total count, a list of Device records each carrying its
 * own Camera list with a CameraCodec, and a list of Layout entries. Fields keep snake_case names
 * while accessors use camelCase, so field-based JSON mapping such as the Gson call in
 * DeviceListActivity reads and writes keys by the field names; renaming a field changes its key.
 * The types hold data only, with no validation: absent values stay null, zero or false.
 * DeviceListActivity reads total, the device list and each device's identity, password, service
 * and time values to build its own records.
 */
package com.solvatix.freeCamera.jalviViaBean;

import java.util.List;

public class XMDeviceListBean {

    /**
     * Used by DeviceListActivity only as a gate that must be above zero; the number of devices it
     * processes comes from the device_list size, not from this count.
     */
    private int total;
    /**
     * Null unless set or mapped; the activity reads its size and its elements by index after
     * checking total.
     */
    private List<Device> device_list;
    private List<Layout> layout;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Device> getDeviceList() {
        return device_list;
    }

    public void setDeviceList(List<Device> device_list) {
        this.device_list = device_list;
    }

    public List<Layout> getLayout() {
        return layout;
    }

    public void setLayout(List<Layout> layout) {
        this.layout = layout;
    }

    @Override
    public String toString() {
        // Concatenates the three fields; the lists print through each element's own toString, so
        // Device, Camera and CameraCodec text nests inside this one.
        return "DeviceListBean{" +
                "total=" + total +
                ", device_list=" + device_list +
                ", layout=" + layout +
                '}';
    }

    /**
     * One device entry; DeviceListActivity copies did, sn, service string, name, share level,
     * password and protected time from it into both a DeviceBean and a DeviceInfo, so changing a
     * getter here affects both.
     */
    public static class Device {

        /**
         * Stored separately from camera_list; nothing in this class keeps the two in step, so the
         * count and the list size can differ.
         */
        private int camera_total;
        private String device_sn;
        private String device_did;
        private String device_model;
        /**
         * Raw int type code, passed through without interpretation here.
         */
        private int device_type;
        /**
         * Forwarded unchanged into DeviceBean and DeviceInfo.setShareLevel.
         */
        private int share_level;
        private String device_name;
        private String encrypt;
        private String service_string;
        private List<Camera> camera_list;
        private String ip_addr;
        /**
         * Copied unchanged into DeviceBean and into DeviceInfo.setP2pPassword.
         */
        private String p2p_password;
        /**
         * A long that the activity maps to DeviceInfo.setLastTime; this class fixes no unit for
         * it.
         */
        private long protected_time;

        public int getCameraTotal() {
            return camera_total;
        }

        public void setCameraTotal(int camera_total) {
            this.camera_total = camera_total;
        }

        public String getDeviceSn() {
            return device_sn;
        }

        public void setDeviceSn(String device_sn) {
            this.device_sn = device_sn;
        }

        public String getDeviceDid() {
            return device_did;
        }

        public void setDeviceDid(String device_did) {
            this.device_did = device_did;
        }

        public String getDeviceModel() {
            return device_model;
        }

        public void setDeviceModel(String device_model) {
            this.device_model = device_model;
        }

        public int getDeviceType() {
            return device_type;
        }

        public void setDeviceType(int device_type) {
            this.device_type = device_type;
        }

        public int getShareLevel() {
            return share_level;
        }

        public void setShareLevel(int share_level) {
            this.share_level = share_level;
        }

        public String getDeviceName() {
            return device_name;
        }

        public void setDeviceName(String device_name) {
            this.device_name = device_name;
        }

        public String getEncrypt() {
            return encrypt;
        }

        public void setEncrypt(String encrypt) {
            this.encrypt = encrypt;
        }

        public String getServiceString() {
            return service_string;
        }

        public void setServiceString(String service_string) {
            this.service_string = service_string;
        }

        public List<Camera> getCameraList() {
            return camera_list;
        }

        public void setCameraList(List<Camera> camera_list) {
            this.camera_list = camera_list;
        }

        public String getIpAddr() {
            return ip_addr;
        }

        public void setIpAddr(String ip_addr) {
            this.ip_addr = ip_addr;
        }

        public String getP2pPassword() {
            return p2p_password;
        }

        public void setP2pPassword(String p2p_password) {
            this.p2p_password = p2p_password;
        }

        public long getProtectedTime() {
            return protected_time;
        }

        public void setProtectedTime(long protected_time) {
            this.protected_time = protected_time;
        }

        @Override
        public String toString() {
            // Prints camera_list first so each Camera and its codec appear inside the Device text;
            // string fields are quoted by hand, and nulls print as the word null.
            return "Device{" +
                    "camera_list=" + camera_list +
                    ", camera_total=" + camera_total +
                    ", device_sn='" + device_sn + '\'' +
                    ", device_did='" + device_did + '\'' +
                    ", device_model='" + device_model + '\'' +
                    ", device_type=" + device_type +
                    ", share_level=" + share_level +
                    ", device_name='" + device_name + '\'' +
                    ", encrypt='" + encrypt + '\'' +
                    ", service_string='" + service_string + '\'' +
                    ", service_string='" + service_string + '\'' +
                    ", protected_time='" + protected_time + '\'' +
                    '}';
        }
    }

    /**
     * One camera under a Device; channel and power are plain ints, and its codec details sit in a
     * nested CameraCodec object, which may be null.
     */
    public static class Camera {

        private int camera_channel;
        private String camera_name;
        private String camera_model;
        private int camera_power;
        private String camera_sn;
        private CameraCodec camera_codec;

        public int getCameraChannel() {
            return camera_channel;
        }

        public void setCameraChannel(int camera_channel) {
            this.camera_channel = camera_channel;
        }

        public String getCameraName() {
            return camera_name;
        }

        public void setCameraName(String camera_name) {
            this.camera_name = camera_name;
        }

        public String getCameraModel() {
            return camera_model;
        }

        public void setCameraModel(String camera_model) {
            this.camera_model = camera_model;
        }

        public int getCameraPower() {
            return camera_power;
        }

        public void setCameraPower(int camera_power) {
            this.camera_power = camera_power;
        }

        public String getCameraSn() {
            return camera_sn;
        }

        public void setCameraSn(String camera_sn) {
            this.camera_sn = camera_sn;
        }

        /**
         * Unlike the other accessors, this pair keeps the snake_case field name, so callers use
         * getCamera_codec and setCamera_codec.
         */
        public CameraCodec getCamera_codec() {
            return camera_codec;
        }

        public void setCamera_codec(CameraCodec camera_codec) {
            this.camera_codec = camera_codec;
        }

        @Override
        public String toString() {
            return "Camera{" +
                    "camera_channel=" + camera_channel +
                    ", camera_name='" + camera_name + '\'' +
                    ", camera_model='" + camera_model + '\'' +
                    ", camera_power=" + camera_power +
                    ", camera_sn='" + camera_sn + '\'' +
                    ", camera_codec=" + camera_codec +
                    '}';
        }
    }

    /**
     * Audio and video codec strings plus channel count and sample rate for one camera;
     * camera_model here is a separate field from Camera's own camera_model and is not synced with
     * it.
     */
    public static class CameraCodec {

        private String camera_model;
        private String audio_codec;
        private String video_codec;
        private int channel_count;
        private int sample_rate;

        public String getCameraModel() {
            return camera_model;
        }

        public void setCameraModel(String camera_model) {
            this.camera_model = camera_model;
        }

        public String getAudioCodec() {
            return audio_codec;
        }

        public void setAudioCodec(String audio_codec) {
            this.audio_codec = audio_codec;
        }

        public String getVideoCodec() {
            return video_codec;
        }

        public void setVideoCodec(String video_codec) {
            this.video_codec = video_codec;
        }

        public int getChannelCount() {
            return channel_count;
        }

        public void setChannelCount(int channel_count) {
            this.channel_count = channel_count;
        }

        public int getSampleRate() {
            return sample_rate;
        }

        public void setSampleRate(int sample_rate) {
            this.sample_rate = sample_rate;
        }

        @Override
        public String toString() {
            return "CameraCodec{" +
                    "camera_model='" + camera_model + '\'' +
                    ", audio_codec='" + audio_codec + '\'' +
                    ", video_codec='" + video_codec + '\'' +
                    ", channel_count=" + channel_count +
                    ", sample_rate=" + sample_rate +
                    '}';
        }
    }

    /**
     * Pairs a long index with the sn string; the class assigns no meaning or ordering to either
     * value.
     */
    public static class Layout {

        private long index;
        private String sn;

        public long getIndex() {
            return index;
        }

        public void setIndex(long index) {
            this.index = index;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        @Override
        public String toString() {
            return "Layout{" +
                    "index=" + index +
                    ", sn='" + sn + '\'' +
                    '}';
        }
    }
}
