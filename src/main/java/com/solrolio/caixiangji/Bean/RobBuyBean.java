/*
 * Adds a sale count, a purchase limit and an end time to the product bean. The counts are kept as
 * strings and the end time as a long.
 */
package com.solrolio.caixiangji.Bean;

import java.io.Serializable;

public class RobBuyBean extends ProductBean implements Serializable {
    private String salenum;
    private String limitnum;
    /**
     * Stays 0 until set, and nothing here converts it.
     */
    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLimitnum() {
        return limitnum;
    }

    public void setLimitnum(String limitnum) {
        this.limitnum = limitnum;
    }

    public String getSalenum() {
        return salenum;
    }

    public void setSalenum(String salenum) {
        this.salenum = salenum;
    }
}
