/*
 * Stores courier text, a serial, an int state, and time and roadmap strings, all set and read
 * exactly as given. It is Serializable so that an OrderBean holding one can itself be serialized.
 */
package com.solrolio.caixiangji.Bean;

import java.io.Serializable;

/**
 * 快递：订单的快递公司与单号，或一条物流进度
 */
public class ExpressBean implements Serializable {
    private String company;
    private String serial;
    /**
     * No state codes are defined in this class; what each int means is left to the callers.
     */
    private int state;
    private String time;
    private String roadmap;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRoadmap() {
        return roadmap;
    }

    public void setRoadmap(String roadmap) {
        this.roadmap = roadmap;
    }
}
