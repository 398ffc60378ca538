/*
 * Plain request body with public fields, where each device goes in as its own SnItem.
 */
package unnamed;

import java.util.List;

/**
 * Query of a device's event history: the devices, the day, and a page (count events before
 * search_time).
 */
public class DeviceRequest {
    public List<SnItem> sn_list;
    public int count;
    public long search_time;
    public String event_date;

    public static class SnItem {
        public String camera_sn;
    }
}
