/*
 * Catalogue of commands, each identified by a service id (siid), a command number (cid) and one of
 * four method kinds. The same siid/cid pair recurs across kinds, e.g. (3,1) is status_light under
 * set_properties, get_battery_status under get_properties and lowpower under event_occured, so any
 * lookup must include the method. SpecService writes siid and cid into outgoing params and maps
 * replies back to constants through getEnum.
 */
package com.ms.spec;

public enum SpecCmd {
    // set_properties
    status_light(3, 1, "set_properties"),
    set_resolution(3, 3, "set_properties"),
    set_sync_time(3, 10, "set_properties"),
    set_mirror(2, 2, "set_properties"),
    wifi_mode(1, 9, "set_properties"),

    // get_properties
    get_battery_status(3, 1, "get_properties"),
    get_battery(3, 2, "get_properties"),
    get_resolution(3, 3, "get_properties"),
    rssi(3, 4, "get_properties"),
    get_mirror(2, 2, "get_properties"),
    get_on_base(2, 10, "get_properties"),
    get_wifi_mode(1, 9, "get_properties"),
    get_card_status(7, 1, "get_properties"),

    // action
    PTZ_correct(2, 1, "action"),
    PTZ_ctl(2, 2, "action"),
    startPicture(8, 1, "action"),
    downloadImage(8, 2, "action"),
    albumMediaDel(8, 3, "action"),
    albumMediaList(8, 6, "action"),
    albumEventMediaList(8, 7, "action"),
    startVideo(8, 8, "action"),
    stopVideo(8, 9, "action"),
    queryVideoState(8, 10, "action"),
    lapseVideoTime(8, 11, "action"),
    albumDownloadVideo(8, 12, "action"),
    albumDownloadCancel(8, 13, "action"),
    albumPreviewStart(8, 14, "action"),
    albumPreviewStop(8, 15, "action"),
    videoStreamControl(8, 18, "action"),
    test(8, 200, "action"),

    // event_occured
    on_base_event(2, 1, "event_occured"),
    lowpower(3, 1, "event_occured"),
    hightmpt(3, 2, "event_occured"),
    lowtmpt(3, 3, "event_occured"),
    detection(4, 1, "event_occured"),
    be_moved(4, 2, "event_occured"),
    video_event(8, 2, "event_occured"),
    sdcard_full_event(8, 3, "event_occured"),
    ai_scope_event(8, 4, "event_occured"),
    video_state_event(8, 5, "event_occured");
    /**
     * nativeHand switches on these strings, and getEnum compares against each constant's method,
     * so they must equal the method text given to the constants above.
     */
    public final static String set_properties = "set_properties";
    public final static String get_properties = "get_properties";
    public final static String action = "action";
    public final static String event = "event_occured";

    public int siid;
    /**
     * Sent and parsed under piid, aiid or eiid depending on the method kind.
     */
    public int cid;
    public String method;
    /**
     * Mutable field on a singleton constant: SpecService.parse stores the latest reply id here, so
     * every holder of that constant sees the same value until the next reply overwrites it.
     */
    public String id;//request id

    SpecCmd(int siid, int cid, String method) {
        this.siid = siid;
        this.cid = cid;
        this.method = method;
    }

    /**
     * Linear scan over values(); returns the first constant whose method, siid and cid all match,
     * or null, e.g. (8,2,"action") gives downloadImage while (8,2,"event_occured") gives
     * video_event.
     */
    public static SpecCmd getEnum(int siid, int cid, String method) {
        for (SpecCmd v : SpecCmd.values()) {
            if (v.method.equals(method)) {
                if (v.siid == siid && v.cid == cid)
                    return v;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Leaves out id.
        return "SpecCmd{" +
                "siid=" + siid +
                ", cid=" + cid +
                ", method='" + method + '\'' +
                '}';
    }
}
