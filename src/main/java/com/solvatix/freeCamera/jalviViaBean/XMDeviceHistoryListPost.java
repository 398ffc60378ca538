/*
 * Holds a count, an event date, a search time and a list of camera serial entries, with each entry
 * wrapped in the nested SnListBean.
 */
package com.solvatix.freeCamera.jalviViaBean;

import java.util.List;

public class XMDeviceHistoryListPost {

    /**
     * The wrapper types Integer and Long stay null until they are set, whereas primitives would
     * default to zero.
     */
    private Integer count;
    private String event_date;
    private Long search_time;
    private List<SnListBean> sn_list;

    public Integer getCount() {
        return count;
    }

    public String getEvent_date() {
        return event_date;
    }

    public Long getSearch_time() {
        return search_time;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show up in
     * this object.
     */
    public List<SnListBean> getSn_list() {
        return sn_list;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public void setSearch_time(Long search_time) {
        this.search_time = search_time;
    }

    public void setSn_list(List<SnListBean> sn_list) {
        this.sn_list = sn_list;
    }

    /**
     * Wraps a single camera serial string, so the list holds one object per serial.
     */
    public static class SnListBean {

        private String camera_sn;

        public String getCamera_sn() {
            return camera_sn;
        }

        public void setCamera_sn(String camera_sn) {
            this.camera_sn = camera_sn;
        }
    }
}
