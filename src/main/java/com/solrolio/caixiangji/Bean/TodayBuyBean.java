/*
 * Gives the product bean a sale count and a purchase limit, both as strings, plus an end time held
 * as a long.
 */
package com.solrolio.caixiangji.Bean;

import java.io.Serializable;

public class TodayBuyBean extends ProductBean implements Serializable {
    private String salenum;
    private String limitnum;
    /**
     * Defaults to 0 until a caller sets it.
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
