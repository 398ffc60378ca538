/*
 * Device list payload and its item type, filled from the server's JSON. There are no setters, so
 * the fields are set only by the parser, under their snake_case key names.
 */
package unnamed;

import java.util.List;

/**
 * Payload of the device list: the account's devices with what the P2P connection needs.
 */
public class DeviceListResponse {
    private int total;
    /**
     * May be null when the payload carries no list; getDeviceList returns it as is, with no
     * empty-list default.
     */
    private List<DeviceListItem> device_list;

    public int getTotal() {
        return total;
    }

    public List<DeviceListItem> getDeviceList() {
        return device_list;
    }

    @Override
    public String toString() {
        return "DeviceListResponse{total=" + total + ", device_list=" + device_list + '}';
    }

    public static class DeviceListItem {
        private String device_sn;
        private String device_did;
        private String device_name;
        private String p2p_password;
        private String service_string;
        /**
         * DeviceSettings compares this with 1: any other level marks the device as shared to this
         * user.
         */
        private int share_level;
        private long protected_time;

        public String getDeviceSn() {
            return device_sn;
        }

        public String getDeviceDid() {
            return device_did;
        }

        public String getDeviceName() {
            return device_name;
        }

        public String getP2pPassword() {
            return p2p_password;
        }

        public String getServiceString() {
            return service_string;
        }

        public int getShareLevel() {
            return share_level;
        }

        public long getProtectedTime() {
            return protected_time;
        }

        @Override
        public String toString() {
            // Leaves out the DID, password and service string, so logging an item does not print
            // them.
            return "DeviceListItem{device_sn='" + device_sn + "', device_name='" + device_name + "', share_level=" + share_level + '}';
        }
    }
}
