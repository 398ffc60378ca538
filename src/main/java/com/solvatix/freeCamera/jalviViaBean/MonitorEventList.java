/*
 * Holds a list of monitor events plus a total count as plain mutable beans, with no validation or
 * logic beyond getters, setters and toString. Each MonitorEvent carries camera, timing, file and
 * size data, and links to two InfoBean objects that each hold a url. Field and accessor names keep
 * their underscores, so a property-based mapper sees names such as history_list and start_time.
 */
package com.solvatix.freeCamera.jalviViaBean;

import java.util.List;

public class MonitorEventList {
  /**
   * The setter stores the given reference without copying or null checking, and the getter returns
   * that same list, so callers can change it in place.
   */
  private List<MonitorEvent> history_list;
  /**
   * Boxed, so it stays null until set; nothing ties it to the size of history_list.
   */
  private Integer total;

  public List<MonitorEvent> getHistory_list() {
    return this.history_list;
  }

  public Integer getTotal() {
    return this.total;
  }

  public void setHistory_list(List<MonitorEvent> history_list) {
    this.history_list = history_list;
  }

  public void setTotal(Integer total) {
    this.total = total;
  }

  public String toString() {
    // Prints the label XMDeviceHistoryList rather than the class name, which matters when
    // searching logs; the list prints through its own toString.
    return "XMDeviceHistoryList{history_list=" + this.history_list + ", total=" + this.total + '}';
  }

  /**
   * Only a public url field and no accessors; the same type backs both cloud_info and thumb_info.
   */
  public static class InfoBean{
    public String url;

    public String toString() {
      return "InfoBean{url='" + this.url + '\'' + '}';
    }
  }

  public static class MonitorEvent {
    private String camera_sn;

    private InfoBean cloud_info;

    /**
     * Times and ids are boxed Longs, so missing values stay null rather than zero.
     */
    private Long end_time;

    private Long event_id;

    private String event_type;

    private String file_date;

    private String file_name;

    private Integer height;

    private Long start_time;

    private InfoBean thumb_info;

    private Integer width;

    public String getCamera_sn() {
      return this.camera_sn;
    }

    public InfoBean getCloud_info() {
      return this.cloud_info;
    }

    public Long getEnd_time() {
      return this.end_time;
    }

    public Long getEvent_id() {
      return this.event_id;
    }

    public String getEvent_type() {
      return this.event_type;
    }

    public String getFile_date() {
      return this.file_date;
    }

    public String getFile_name() {
      return this.file_name;
    }

    public Integer getHeight() {
      return this.height;
    }

    public Long getStart_time() {
      return this.start_time;
    }

    public InfoBean getThumb_info() {
      return this.thumb_info;
    }

    public Integer getWidth() {
      return this.width;
    }

    public void setCamera_sn(String camera_sn) {
      this.camera_sn = camera_sn;
    }

    public void setCloud_info(InfoBean cloud_info) {
      this.cloud_info = cloud_info;
    }

    public void setEnd_time(Long end_time) {
      this.end_time = end_time;
    }

    public void setEvent_id(Long event_id) {
      this.event_id = event_id;
    }

    public void setEvent_type(String event_type) {
      this.event_type = event_type;
    }

    public void setFile_date(String file_date) {
      this.file_date = file_date;
    }

    public void setFile_name(String file_name) {
      this.file_name = file_name;
    }

    public void setHeight(Integer height) {
      this.height = height;
    }

    public void setStart_time(Long start_time) {
      this.start_time = start_time;
    }

    public void setThumb_info(InfoBean thumb_info) {
      this.thumb_info = thumb_info;
    }

    public void setWidth(Integer width) {
      this.width = width;
    }

    public String toString() {
      // Prints fields in a different order from their declaration, and a null cloud_info or
      // thumb_info shows as null.
      return "MonitorEvent{start_time=" + this.start_time + ", file_date='" + this.file_date + '\'' + ", event_id=" + this.event_id + ", event_type='" + this.event_type + '\'' + ", file_name='" + this.file_name + '\'' + ", camera_sn='" + this.camera_sn + '\'' + ", end_time=" + this.end_time + ", width=" + this.width + ", cloud_info=" + this.cloud_info + ", thumb_info=" + this.thumb_info + ", height=" + this.height + '}';
    }
  }
}
