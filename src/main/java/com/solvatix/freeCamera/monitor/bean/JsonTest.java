/*
 * Single-field bean that MonitorPresenter fills with a name and serialises with Gson; getInstance
 * returns a fresh object on each call.
 */
package com.solvatix.freeCamera.monitor.bean;

public class JsonTest {

    private String name;

    public JsonTest() {
    }

    public static JsonTest getInstance() {
        JsonTest test = new JsonTest();
        return test;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
