/*
 * Plain mutable holder of a count and a list of DeviceListResponse items, with public fields for
 * direct assignment.
 */
package unnamed;

import java.util.List;

/**
 * The device list seen as a count and the devices' serial numbers and names.
 */
public class DeviceListResult {
    public int total;
    public List<DeviceListResponse.DeviceListItem> device_list;

    @Override
    public String toString() {
        return "DeviceListResult{total=" + total + ", device_list=" + device_list + '}';
    }
}
