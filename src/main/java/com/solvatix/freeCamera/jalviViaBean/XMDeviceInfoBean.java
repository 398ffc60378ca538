/*
 * Describes a camera by its status string and serial number, together with a list of Ota entries.
 * Each Ota entry records a version, a serial, a type, a sub type, a build date, a latest flag and
 * an upgrade value. Both the outer class and Ota expose camel-case getters and setters over
 * snake_case fields, and each prints itself through toString.
 */
package com.solvatix.freeCamera.jalviViaBean;

import java.util.List;

public class XMDeviceInfoBean {

    private String camera_status;
    private String camera_sn;
    /**
     * Stays null until setOtaList is called, and getOtaList returns that same list instance rather
     * than a copy.
     */
    private List<Ota> ota_list;

    public String getCameraSn() {
        return camera_sn;
    }

    public String getCameraStatus() {
        return camera_status;
    }

    public List<Ota> getOtaList() {
        return ota_list;
    }

    public void setCameraSn(String camera_sn) {
        this.camera_sn = camera_sn;
    }

    public void setCameraStatus(String camera_status) {
        this.camera_status = camera_status;
    }

    public void setOtaList(List<Ota> ota_list) {
        this.ota_list = ota_list;
    }

    @Override
    public String toString() {
        // ota_list is appended through the list's toString, which for the standard java.util lists
        // prints each Ota through its own toString. A null list prints as null.
        return "DeviceInfo{" +
            "camera_status='" + camera_status + '\'' +
            ", camera_sn='" + camera_sn + '\'' +
            ", ota_list=" + ota_list +
            '}';
    }

    /**
     * One entry of ota_list. Its camera_sn is a separate field from the enclosing device's
     * camera_sn, and nothing in this class keeps the two in step.
     */
    public static class Ota {

        private String version;
        private String camera_sn;
        private String ota_type;
        /**
         * sub_type, build_date and upgrade are primitives, so an unset value reads as 0, and an
         * unset latest reads as false.
         */
        private int sub_type;
        private long build_date;
        private boolean latest;
        private int upgrade;

        public long getBuildDate() {
            return build_date;
        }

        public String getCameraSn() {
            return camera_sn;
        }

        public String getOtaType() {
            return ota_type;
        }

        public int getSubType() {
            return sub_type;
        }

        public int getUpgrade() {
            return upgrade;
        }

        public String getVersion() {
            return version;
        }

        public boolean isLatest() {
            return latest;
        }

        public void setBuildDate(long build_date) {
            this.build_date = build_date;
        }

        public void setCameraSn(String camera_sn) {
            this.camera_sn = camera_sn;
        }

        public void setLatest(boolean latest) {
            this.latest = latest;
        }

        public void setOtaType(String ota_type) {
            this.ota_type = ota_type;
        }

        public void setSubType(int sub_type) {
            this.sub_type = sub_type;
        }

        public void setUpgrade(int upgrade) {
            this.upgrade = upgrade;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "Ota{" +
                "version='" + version + '\'' +
                ", camera_sn='" + camera_sn + '\'' +
                ", ota_type='" + ota_type + '\'' +
                ", sub_type=" + sub_type +
                ", build_date=" + build_date +
                ", latest=" + latest +
                ", upgrade=" + upgrade +
                '}';
        }
    }
}
