/*
 * Wraps one event_date string; the presenter sends the first one in history requests.
 */
package com.solvatix.freeCamera.jalviViaBean;

public class XMEventDate {
    private String event_date;

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }
}
